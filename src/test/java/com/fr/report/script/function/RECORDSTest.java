/*
 * Runs RECORDS and RECORDARRAY against an in-memory H2 table registered as the named connection
 * "rec". setUp points the context at WEB-INF, creates and fills table T, and registers the
 * connection. tearDown closes the setup connection and resets the context. The functions take
 * their arguments in opposite orders: RECORDS takes connection, table and column, while
 * RECORDARRAY takes column, table and connection.
 */
package com.fr.report.script.function;

import com.fr.base.FRContext;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.report.script.Calculator;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;
import com.fr.web.core.ServerEnv;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import junit.framework.TestCase;

/*
 * RECORDS and RECORDARRAY read a column of a table through a named connection.
 */
public class RECORDSTest extends TestCase {
    /**
     * H2's DB_CLOSE_DELAY=-1 keeps the named in-memory database for the life of the JVM, so the
     * connection the formula engine opens separately sees the same table.
     */
    private static final String URL = "jdbc:h2:mem:records;DB_CLOSE_DELAY=-1";
    /**
     * The connection used to build the table, closed in tearDown.
     */
    private Connection keeper;

    protected void setUp() throws Exception {
        File webInf = new File(System.getProperty("basedir", System.getProperty("user.dir")), "src/main/webapp/WEB-INF");
        FRContext.setCurrentEnv(new ServerEnv(webInf.getAbsolutePath()));
        Class.forName("org.h2.Driver");
        keeper = DriverManager.getConnection(URL, "sa", "");
        Statement st = keeper.createStatement();
        // The database outlives each test, so T is dropped first; otherwise a second setUp would
        // fail on CREATE.
        st.execute("DROP TABLE IF EXISTS T");
        st.execute("CREATE TABLE T (ID INT, NAME VARCHAR(20))");
        st.execute("INSERT INTO T VALUES (1, 'a'), (2, 'b')");
        st.close();
        FRContext.getDatasourceManager().putConnection("rec",
                new JDBCDatabaseConnection("org.h2.Driver", URL, "sa", ""));
    }

    protected void tearDown() throws Exception {
        keeper.close();
        FRContext.setCurrentEnv(null);
    }

    public void testColumnOfATable() throws Exception {
        Calculator c = Calculator.createCalculator();
        FArray names = new FArray(new Object[]{"a", "b"});
        assertEquals(names, c.eval("=RECORDS(\"rec\", \"T\", \"NAME\")"));
        assertEquals(names, c.eval("=RECORDARRAY(\"NAME\", \"T\", \"rec\")"));
        // Giving column 2 (NAME) and row 2 by 1-based number yields the single value "b" instead
        // of an array.
        assertEquals("b", c.eval("=RECORDS(\"rec\", \"T\", 2, 2)"));
        // An unknown table or column yields Primitive.NULL rather than an error.
        assertSame(Primitive.NULL, c.eval("=RECORDS(\"rec\", \"NOPE\", \"NAME\")"));
        assertSame(Primitive.NULL, c.eval("=RECORDARRAY(\"NOPE\", \"T\", \"rec\")"));
    }
}
