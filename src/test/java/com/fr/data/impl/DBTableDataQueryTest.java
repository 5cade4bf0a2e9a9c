/*
 * Runs DBTableData queries, a stored procedure and the forward-reading UnCacheAdapter against an
 * in-memory H2 copy of the demo database, loaded from a script on the class path, and checks the
 * rows they give.
 */
package com.fr.data.impl;

import com.fr.report.parameter.Parameter;

import junit.framework.TestCase;

/**
 * SQL data sets on the example H2 database that ships with the server.
 */
public class DBTableDataQueryTest extends TestCase {
    /**
     * DB_CLOSE_DELAY=-1 keeps the database for the whole JVM run; H2 runs the INIT script each
     * time a connection opens.
     */
    static final String URL = "jdbc:h2:mem:dbtabledatatest;DB_CLOSE_DELAY=-1;"
            + "INIT=RUNSCRIPT FROM 'classpath:com/fr/data/demo/frdemo.sql'";

    private static JDBCDatabaseConnection demo() {
        return new JDBCDatabaseConnection("org.h2.Driver", URL, "sa", "");
    }

    public void testQueryWithParameterGivesItsRows() throws Exception {
        DBTableData td = new DBTableData(demo(),
                "SELECT ID, PRODUCT FROM SALES WHERE REGION = '[?region|WEST?]' ORDER BY ID");
        // The region parameter set here fills the [?region|WEST?] marker in the SQL text.
        td.setParameters(new Parameter[]{new Parameter("region", "EAST")});

        assertEquals(2, td.getColumnCount());
        assertEquals("PRODUCT", td.getColumnName(1));
        assertEquals(2, td.getRowCount());
        assertEquals("Apple", td.getValueAt(0, 1));
        assertEquals("Pear", td.getValueAt(1, 1));
        // hasRow is false just past the last row: index 2 of 2 rows.
        assertFalse(td.hasRow(2));
        td.release();
    }

    public void testRowsSpooledToDiskReadBackInAnyOrder() throws Exception {
        DBTableData td = new DBTableData(demo(), "SELECT ID, PRODUCT FROM SALES ORDER BY ID");
        // at most one row in memory: the disk cache takes the query.
        td.setMaxMemRowCount(1);

        assertEquals(6, td.getRowCount());
        // Reads row 5, then 0, then 3, so the spooled rows must be reachable backward as well as
        // forward.
        assertEquals("Apple", td.getValueAt(5, 1));
        assertEquals(new Integer(1), td.getValueAt(0, 0));
        assertEquals("Plum", td.getValueAt(3, 1));
        // Past the last row (index 6 of 6 rows) the value is null, not an error.
        assertNull(td.getValueAt(6, 0));
        td.release();
    }

    public void testStoredProcedureAsDataSet() throws Exception {
        // In JDBC call escape syntax, the procedure's result set becomes the data set.
        DBTableData td = new DBTableData(demo(), "{call SALES_OF_REGION('WEST')}");

        assertEquals(3, td.getColumnCount());
        assertEquals(2, td.getRowCount());
        assertEquals("Plum", td.getValueAt(1, 1));
        td.release();
    }

    public void testUnCachedRowsReadBackAfterASkip() throws Exception {
        UnCacheAdapter adapter = new UnCacheAdapter(demo(), "SELECT ID, PRODUCT FROM SALES ORDER BY ID");
        try {
            assertEquals("Apple", adapter.getValueAt(0, 1));
            // rows 1 to 3 are skipped on the way to row 4
            assertEquals("Pear", adapter.getValueAt(4, 1));
            // Rows 1 to 3 are still readable after row 4 was read, so the skipped rows were kept;
            // row 3 holds ID 4 because the rows follow ID order.
            assertEquals(new Integer(4), adapter.getValueAt(3, 0));
            assertEquals("Plum", adapter.getValueAt(3, 1));
        } finally {
            // tryDestroy in finally releases the adapter even when an assertion fails.
            adapter.tryDestroy();
        }
    }
}
