/*
 * Unit tests that feed MyDialectResolver mocked connection descriptions and check which dialect
 * class comes back for each database, and that an unknown database is refused with a
 * ServiceException carrying code 506.
 */
package com.af.v4.system.common.jpa.dialect;

import com.af.v4.system.common.core.exception.ServiceException;

import java.sql.DatabaseMetaData;

import org.hibernate.dialect.Dialect;
import org.hibernate.dialect.DmDialect;
import org.hibernate.dialect.H2Dialect;
import org.hibernate.engine.jdbc.dialect.spi.DialectResolutionInfo;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

class MyDialectResolverTest {
    private final MyDialectResolver resolver = new MyDialectResolver();

    private Dialect resolve(String name, int majorVersion, String version, DatabaseMetaData metaData) {
        // With CALLS_REAL_METHODS, interface default methods run for real on top of the four
        // stubbed getters, while other unstubbed methods give Mockito defaults.
        DialectResolutionInfo info = mock(DialectResolutionInfo.class, CALLS_REAL_METHODS);
        when(info.getDatabaseName()).thenReturn(name);
        when(info.getDatabaseMajorVersion()).thenReturn(majorVersion);
        when(info.getDatabaseVersion()).thenReturn(version);
        when(info.getDatabaseMetadata()).thenReturn(metaData);
        return resolver.resolveDialect(info);
    }

    private Dialect resolve(String name, int majorVersion, String version) {
        // Used where the metadata object plays no part in the choice.
        return resolve(name, majorVersion, version, mock(DatabaseMetaData.class));
    }

    @Test
    void resolvesEachDatabase() {
        assertInstanceOf(MyClickHouseDialect.class, resolve("ClickHouse", 23, "23.8"));
        assertInstanceOf(DmDialect.class, resolve("DmServer", 8, "8.1"));
        // The major version picks the SQL Server dialect: 10 gives the 2008 class, 13 the 2016
        // class.
        assertInstanceOf(SQLServer2008Dialect.class, resolve("Microsoft SQL Server", 10, "10.50.1600"));
        assertInstanceOf(SQLServer2016Dialect.class, resolve("Microsoft SQL Server", 13, "13.0.1601"));
        assertInstanceOf(Oracle11Dialect.class, resolve("Oracle", 11, "Oracle Database 11g Release 11.2.0.4.0"));
        DatabaseMetaData openGauss = mock(DatabaseMetaData.class);
        // openGauss reports its name as PostgreSQL, so the metadata's toString, naming the
        // openGauss driver class, is what is expected to set it apart.
        when(openGauss.toString()).thenReturn("org.opengauss.jdbc.PgDatabaseMetaData@1");
        assertInstanceOf(MyOpenGaussDialect.class, resolve("PostgreSQL", 9, "9.2.4", openGauss));
        // H2 is expected to get Hibernate's stock H2Dialect.
        assertInstanceOf(H2Dialect.class, resolve("H2", 2, "2.3.232"));
    }

    @Test
    void refusesUnknownDatabase() {
        ServiceException ex = assertThrows(ServiceException.class, () -> resolve("UnknownDB", 1, "1.0"));
        assertEquals(506, ex.getCode());
    }
}
