/*
 * Checks that NameTableData finds the data set Sales by name in the server environment built on
 * the webapp's WEB-INF folder.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.web.core.ServerEnv;

import java.io.File;

import junit.framework.TestCase;

/**
 * A data set named in the server's datasource.xml, on the example H2 database.
 */
public class NameTableDataTest extends TestCase {

    static File webInf() {
        // Uses basedir when it is set, else the working directory; the other data-set tests reuse
        // this path.
        return new File(System.getProperty("basedir", System.getProperty("user.dir")), "src/main/webapp/WEB-INF");
    }

    protected void setUp() {
        FRContext.setCurrentEnv(new ServerEnv(webInf().getAbsolutePath()));
    }

    protected void tearDown() {
        // Clears the current environment so later tests do not see this one.
        FRContext.setCurrentEnv(null);
    }

    public void testDataSetByNameReadsItsRows() throws Exception {
        NameTableData td = new NameTableData("Sales");

        assertEquals(5, td.getColumnCount());
        assertEquals(6, td.getRowCount());
        assertEquals("WEST", td.getValueAt(2, 1));
        td.release();
    }
}
