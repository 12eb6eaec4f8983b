package org.hibernate.dialect;

/**
 * 替身：达梦数据库方言（DmDialect.jar 无法获取）
 */
public class DmDialect extends Dialect {
}
