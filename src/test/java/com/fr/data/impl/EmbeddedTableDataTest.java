package com.fr.data.impl;

import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import junit.framework.TestCase;

public class EmbeddedTableDataTest extends TestCase {

    public void testRowsKeptInTheTemplateReadBack() throws Exception {
        EmbeddedTableData td = new EmbeddedTableData();
        td.addColumn("NAME", String.class);
        td.addColumn("QTY", Integer.class);
        td.addRow(Arrays.asList(new Object[]{"a<&>b", new Integer(3)}));
        td.addRow(Arrays.asList(new Object[]{null, new Integer(-1)}));

        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        DataXMLUtils.writeXMLTableData(writer, td);
        writer.flush();
        TableData read = DataXMLUtils.readXMLTableData(XMLableReader.createXMLableReader(new StringReader(out.toString())));

        assertTrue(read instanceof EmbeddedTableData);
        assertEquals(2, read.getColumnCount());
        assertEquals("QTY", read.getColumnName(1));
        assertEquals(2, read.getRowCount());
        assertEquals("a<&>b", read.getValueAt(0, 0));
        assertEquals(new Integer(3), read.getValueAt(0, 1));
        assertNull(read.getValueAt(1, 0));
        assertEquals(new Integer(-1), read.getValueAt(1, 1));
        assertEquals(td, read);
    }
}
