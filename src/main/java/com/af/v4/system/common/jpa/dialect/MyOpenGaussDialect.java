package com.af.v4.system.common.jpa.dialect;

import org.hibernate.dialect.PostgreSQLDialect;

/**
 * openGauss 方言（兼容 PostgreSQL）
 */
public class MyOpenGaussDialect extends PostgreSQLDialect {
}
