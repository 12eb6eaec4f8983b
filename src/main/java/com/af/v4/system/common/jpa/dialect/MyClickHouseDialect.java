package com.af.v4.system.common.jpa.dialect;

import org.hibernate.dialect.Dialect;

/**
 * ClickHouse 方言（Hibernate 无内置 ClickHouse 方言）
 */
public class MyClickHouseDialect extends Dialect {
}
