/*
 * Checks that a dictionary over the named data set Region maps the values of column 1 to those of
 * column 2.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.data.Dictionary;
import com.fr.web.core.ServerEnv;

import java.util.Iterator;

import junit.framework.TestCase;

public class TableDataDictionaryTest extends TestCase {

    protected void setUp() {
        FRContext.setCurrentEnv(new ServerEnv(NameTableDataTest.webInf().getAbsolutePath()));
    }

    protected void tearDown() {
        FRContext.setCurrentEnv(null);
    }

    public void testKeysMapToDisplayValues() {
        TableDataDictionary dict = new TableDataDictionary(new NameTableData("Region"), 1, 2);

        assertEquals("West Coast", dict.get("WEST"));
        assertEquals("North", dict.get("NORTH"));
        // A key that is not in the data gives null.
        assertNull(dict.get("MARS"));

        int count = 0;
        // The loop advances in its update part; the body only counts.
        for (Iterator it = dict.entrys(); it.hasNext(); it.next()) {
            count++;
        }
        assertEquals(4, count);
    }
}
