/*
 * Builds a widget's option list from column 2 of the named data set Region, writes it as XML and
 * reads it back through DataXMLUtils, then collects the option keys. setUp sets the server
 * environment the name is looked up in, and tearDown clears it.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataList;
import com.fr.data.core.DataXMLUtils;
import com.fr.web.core.ServerEnv;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;

/**
 * The options of a widget from a column of a named data set, the list saved and read back as XML.
 */
public class TableDataDataListTest extends TestCase {

    protected void setUp() {
        FRContext.setCurrentEnv(new ServerEnv(NameTableDataTest.webInf().getAbsolutePath()));
    }

    protected void tearDown() {
        FRContext.setCurrentEnv(null);
    }

    public void testOptionsAreTheKeyColumnOfTheDataSet() throws Exception {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        DataXMLUtils.writeXMLDataList(writer, new TableDataDataList(new NameTableData("Region"), 2));
        writer.flush();

        XMLableReader reader = XMLableReader.createXMLableReader(new StringReader(out.toString()));
        DataList list = DataXMLUtils.readDataList(reader);

        List keys = new ArrayList();
        for (Iterator it = list.entrys(); it.hasNext();) {
            keys.add(((DataList.Sentry) it.next()).getKey());
        }
        // Region has four rows, and the keys are its display texts, just as the dictionary test
        // maps WEST to West Coast from this same column 2.
        assertEquals(4, keys.size());
        assertTrue(keys.contains("West Coast"));
        assertTrue(keys.contains("North"));
    }
}
