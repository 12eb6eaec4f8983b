package com.af.v4.system.common.datasource;

import com.af.v4.system.common.datasource.enums.DbType;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import javax.sql.DataSource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 替身：af-system-common-datasource 的动态路由数据源，按线程当前数据源名称取连接
 */
public class DynamicDataSource extends AbstractRoutingDataSource {
    private static final ThreadLocal<String> CURRENT = new ThreadLocal<>();
    private static final Map<String, DbType> DB_TYPES = new HashMap<>();
    private static String defaultName;

    /**
     * @param sources 各数据源，第一个为默认数据源
     */
    public DynamicDataSource(Source... sources) {
        Map<Object, Object> targets = new HashMap<>();
        for (Source source : sources) {
            targets.put(source.name(), source.dataSource());
            DB_TYPES.put(source.name(), source.dbType());
        }
        defaultName = sources[0].name();
        setTargetDataSources(targets);
        afterPropertiesSet();
    }

    public static String getDataSource() {
        String name = CURRENT.get();
        return name != null ? name : defaultName;
    }

    public static DbType getDbType() {
        return DB_TYPES.get(getDataSource());
    }

    /**
     * 在指定数据源（null 为默认）下执行，结束后恢复原数据源
     */
    public static <T> T withDataSource(String name, Supplier<T> supplier) {
        String previous = CURRENT.get();
        CURRENT.set(name);
        try {
            return supplier.get();
        } finally {
            CURRENT.set(previous);
        }
    }

    @Override
    protected Object determineCurrentLookupKey() {
        return getDataSource();
    }

    public record Source(String name, DbType dbType, DataSource dataSource) {
    }
}
