/*
 * Legacy Oracle dialect whose no-argument constructor fixes the database version at major 11.
 */
package com.af.v4.system.common.jpa.dialect;

import org.hibernate.community.dialect.OracleLegacyDialect;
import org.hibernate.dialect.DatabaseVersion;

/**
 * Oracle 11g 方言
 */
public class Oracle11Dialect extends OracleLegacyDialect {
    public Oracle11Dialect() {
        super(DatabaseVersion.make(11));
    }
}
