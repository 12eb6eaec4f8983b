/*
 * Uses Hibernate's core, non-legacy SQL Server dialect, with the no-argument constructor fixing
 * major version 13.
 */
package com.af.v4.system.common.jpa.dialect;

import org.hibernate.dialect.DatabaseVersion;
import org.hibernate.dialect.SQLServerDialect;

/**
 * SQL Server 2016（版本 13）方言
 */
public class SQLServer2016Dialect extends SQLServerDialect {
    public SQLServer2016Dialect() {
        super(DatabaseVersion.make(13));
    }
}
