/*
 * Community-module legacy SQL Server dialect whose no-argument constructor fixes the planned
 * database version at major 10.
 */
package com.af.v4.system.common.jpa.dialect;

import org.hibernate.community.dialect.SQLServerLegacyDialect;
import org.hibernate.dialect.DatabaseVersion;

/**
 * SQL Server 2008（版本 10）方言
 */
public class SQLServer2008Dialect extends SQLServerLegacyDialect {
    public SQLServer2008Dialect() {
        super(DatabaseVersion.make(10));
    }
}
