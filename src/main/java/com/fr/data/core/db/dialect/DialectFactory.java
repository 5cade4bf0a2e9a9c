/*
 * Maps a JDBC connection to a Dialect. The public method reads the product name and major version
 * from the driver metadata. The package-level overload then matches the trimmed, lower-cased name
 * against known databases by prefix, substring or exact name. Anything unmatched falls back to one
 * shared default dialect.
 */
package com.fr.data.core.db.dialect;

import com.fr.base.FRContext;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.util.logging.Level;

/**
 * Picks the dialect of a connection from the database product name its driver reports.
 */
public class DialectFactory {
    /**
     * One shared instance is returned for every fallback, so callers get the same object each
     * time.
     */
    private static final Dialect DEFAULT_DIALECT = new AbstractDialect();

    private DialectFactory() {
    }

    /**
     * The plain dialect: names go into SQL unquoted.
     */
    public static Dialect getDefaultDialect() {
        return DEFAULT_DIALECT;
    }

    /**
     * A null connection, a metadata failure or an unknown product gives the default dialect.
     */
    public static Dialect generateDialect(Connection conn) {
        if (conn == null) {
            return getDefaultDialect();
        }
        String product;
        int majorVersion = 0;
        try {
            DatabaseMetaData metaData = conn.getMetaData();
            product = metaData.getDatabaseProductName();
            // A driver that cannot report its version still gets a dialect by name; version 0
            // sends SQL Server to the generic MSSQLDialect.
            try {
                majorVersion = metaData.getDatabaseMajorVersion();
            } catch (Throwable e) {
                majorVersion = 0;
            }
        } catch (Throwable e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return getDefaultDialect();
        }
        return generateDialect(product, majorVersion);
    }

    static Dialect generateDialect(String product, int majorVersion) {
        if (product == null) {
            return getDefaultDialect();
        }
        // Matching ignores case and surrounding spaces. For example, "Microsoft SQL Server" with
        // major version 10 gives MSSQL2005Dialect, with 8 MSSQL2000Dialect, and with 7
        // MSSQLDialect.
        String name = product.trim().toLowerCase();
        if (name.startsWith("oracle")) {
            return new OracleDialect();
        } else if (name.indexOf("microsoft sql server") >= 0 || name.equals("sql server")) {
            if (majorVersion >= 9) {
                return new MSSQL2005Dialect();
            } else if (majorVersion == 8) {
                return new MSSQL2000Dialect();
            }
            return new MSSQLDialect();
        } else if (name.startsWith("db2")) {
            return new DB2Dialect();
        } else if (name.startsWith("mysql") || name.startsWith("mariadb")) {
            return new MySQLDialect();
        } else if (name.startsWith("postgresql")) {
            return new PostgreSQLDialect();
        } else if (name.equals("h2")) {
            return new H2Dialect();
        } else if (name.startsWith("hsql")) {
            return new HSQLDialect();
        } else if (name.startsWith("informix")) {
            return new InformixDialect();
        } else if (name.startsWith("sybase") || name.startsWith("adaptive server") || name.equals("ase")) {
            return new SybaseDialect();
        }
        return getDefaultDialect();
    }
}
