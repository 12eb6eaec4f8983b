/*
 * Hibernate passes every statement it prepares to inspect, which rewrites the SQL with the current
 * data source's dialect unless that data source is SQL Server, logs the final text, and returns it
 * for execution.
 */
package com.af.v4.system.common.jpa.action;

import com.af.v4.system.common.datasource.DynamicDataSource;
import com.af.v4.system.common.datasource.enums.DbType;

import org.hibernate.resource.jdbc.spi.StatementInspector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * JPA 执行的 SQL 打印原生 SQL
 */
@Component
public class MonitorInterceptor implements StatementInspector {
    private static final Logger LOGGER = LoggerFactory.getLogger(MonitorInterceptor.class);

    @Override
    public String inspect(String sql) {
        if (DynamicDataSource.getDbType() != DbType.sqlserver) {
            sql = DynamicDataSource.getDbType().dialect.trans(sql);
        }
        LOGGER.info("执行原生SQL：{\n{}\n}", sql);
        return sql;
    }
}
