package com.af.v4.system.common.datasource.enums;

/**
 * 替身：af-system-common-datasource 的数据库类型，SQL 方言转换原样返回 SQL（不做真实转换）
 */
public enum DbType {
    sqlserver(sql -> sql),
    h2(sql -> sql);

    public final Dialect dialect;

    DbType(Dialect dialect) {
        this.dialect = dialect;
    }

    /**
     * 把 SQL Server 写法的 SQL 转为当前数据库的 SQL
     */
    public interface Dialect {
        String trans(String sql);
    }
}
