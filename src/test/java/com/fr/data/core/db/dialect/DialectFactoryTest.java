/*
 * Checks that DialectFactory picks the SQL dialect from a live connection or from a product name
 * and major version, and falls back to one shared default dialect.
 */
package com.fr.data.core.db.dialect;

import java.sql.Connection;
import java.sql.DriverManager;

import junit.framework.TestCase;

public class DialectFactoryTest extends TestCase {

    public void testH2ConnectionGetsTheH2Dialect() throws Exception {
        Class.forName("org.h2.Driver");
        Connection conn = DriverManager.getConnection("jdbc:h2:mem:dialecttest", "sa", "");
        try {
            assertTrue(DialectFactory.generateDialect(conn) instanceof H2Dialect);
        } finally {
            conn.close();
        }
    }

    public void testProductNamesMapToTheirDialects() {
        assertTrue(DialectFactory.generateDialect("Oracle", 19) instanceof OracleDialect);
        assertTrue(DialectFactory.generateDialect("Microsoft SQL Server", 15) instanceof MSSQL2005Dialect);
        // SQL Server splits on the major version: 15 gets the 2005 dialect, 8 the 2000 one.
        assertTrue(DialectFactory.generateDialect("Microsoft SQL Server", 8) instanceof MSSQL2000Dialect);
        assertTrue(DialectFactory.generateDialect("MariaDB", 10) instanceof MySQLDialect);
        assertTrue(DialectFactory.generateDialect("HSQL Database Engine", 2) instanceof HSQLDialect);
        assertTrue(DialectFactory.generateDialect("DB2/LINUXX8664", 11) instanceof DB2Dialect);
        // assertSame: an unknown product and a null connection both get the very same default
        // instance, not a fresh one.
        assertSame(DialectFactory.getDefaultDialect(), DialectFactory.generateDialect("SQLite", 3));
        assertSame(DialectFactory.getDefaultDialect(), DialectFactory.generateDialect((Connection) null));
    }

    public void testMySQLQuotesNamesAsIdentifiers() {
        // The lower-case name comes back upper-cased inside backquotes.
        assertEquals("`QTY`", new MySQLDialect().column2SQL("qty"));
    }
}
