/*
 * Chooses the Hibernate dialect for a connection from its reported database name, version and
 * metadata. ClickHouse and Dm are checked by name first; then Hibernate's Database entries are
 * walked in declaration order and the first match wins. With no match, it throws a
 * ServiceException with code 506 that names the current data source.
 */
package com.af.v4.system.common.jpa.dialect;

import com.af.v4.system.common.core.exception.ServiceException;
import com.af.v4.system.common.datasource.DynamicDataSource;

import org.hibernate.dialect.Database;
import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.DmDialect;
import org.hibernate.engine.jdbc.dialect.spi.DialectResolutionInfo;
import org.hibernate.engine.jdbc.dialect.spi.DialectResolver;

public final class MyDialectResolver implements DialectResolver {
    @Override
    public Dialect resolveDialect(DialectResolutionInfo info) {
        if (info.getDatabaseName().contains("ClickHouse")) {
            return new MyClickHouseDialect();
        }
        if (info.getDatabaseName().contains("Dm")) {
            return new DmDialect();
        }
        for (Database database : Database.values()) {
            if (database == Database.SQLSERVER && database.matchesResolutionInfo(info)) {
                // Major version 10 or lower gets the 2008 dialect; for example, major version 13
                // gets the 2016 dialect.
                if (info.getDatabaseMajorVersion() <= 10) {
                    return new SQLServer2008Dialect();
                }
                return new SQLServer2016Dialect();
            }
            // The Oracle and PostgreSQL entries return only on their own checks, the version text
            // or openGauss metadata, and never fall back to matchesResolutionInfo.
            if (database == Database.ORACLE) {
                if (info.getDatabaseVersion().startsWith("Oracle Database")) {
                    return new Oracle11Dialect();
                }
            } else if (database == Database.POSTGRESQL) {
                if (info.getDatabaseMetadata().toString().contains("org.opengauss")) {
                    return new MyOpenGaussDialect();
                }
            } else if (database.matchesResolutionInfo(info)) {
                return database.createDialect(info);
            }
        }
        throw new ServiceException("数据源[" + DynamicDataSource.getDataSource() + "]方言不支持！", 506);
    }
}
