/*
 * JUnit 3 test that opens a connection from a JDBCDatabaseConnection using an ODBC bridge driver,
 * runs one insert as a batch, commits, and closes the statement and connection in finally blocks.
 */
package com.fr.data.core.db;

import com.fr.data.impl.DatabaseConnection;
import com.fr.data.impl.JDBCDatabaseConnection;

import java.sql.Connection;
import java.sql.Statement;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class DBUtilsTest extends TestCase {
    public static Test suite() {
        // Loads the test class by name through class$ instead of a class literal.
        return new TestSuite(class$("com.fr.data.core.db.DBUtilsTest"));
    }

    /**
     * There are no assertions. Any exception, including a missing driver or data source, is
     * printed and swallowed, so the test passes even when nothing reaches the database.
     */
    public void testRollback2() {
        DatabaseConnection conn = new JDBCDatabaseConnection("sun.jdbc.odbc.JdbcOdbcDriver", "jdbc:odbc:FRDemo", "", "");
        try {
            Connection connection = conn.createConnection();
            try {
                Statement statement = connection.createStatement();
                try {
                    statement.addBatch("insert into same (amount, signdate, customer_name) values (\"111\",\"222\",\"333\")");
                    statement.executeBatch();
                } finally {
                    statement.close();
                }
                connection.commit();
            } finally {
                connection.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps Class.forName and turns ClassNotFoundException into NoClassDefFoundError, so callers
     * need not handle a checked exception.
     */
    static Class class$(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
