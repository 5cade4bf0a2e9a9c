/*
 * Checks that a data table embedded in a template survives being read from XML, written again and
 * read back, keeping its column names, types and values.
 */
package com.fr.data.impl;

import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import junit.framework.TestCase;

public class EmbeddedTableDataTest extends TestCase {

    public void testRowsKeptInTheTemplateReadBack() throws Exception {
        // Two rows: a string with <, & and > inside CDATA beside the integer 3, and an empty cell
        // beside -1; t="I" marks the integer cells.
        String xml = "<TableData class=\"com.fr.data.impl.EmbeddedTableData\">"
                + "<ColumnNames><Column name=\"NAME\" class=\"java.lang.String\"/>"
                + "<Column name=\"QTY\" class=\"java.lang.Integer\"/></ColumnNames>"
                + "<RowData><Row><V><O><![CDATA[a<&>b]]></O></V><V><O t=\"I\"><![CDATA[3]]></O></V></Row>"
                + "<Row><V/><V><O t=\"I\"><![CDATA[-1]]></O></V></Row></RowData></TableData>";
        TableData td = DataXMLUtils.readXMLTableData(XMLableReader.createXMLableReader(new StringReader(xml)));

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
        // The empty <V/> cell comes back as null.
        assertNull(read.getValueAt(1, 0));
        assertEquals(new Integer(-1), read.getValueAt(1, 1));
        // The table written and read back must equal the one first read, not just match the
        // checked cells.
        assertEquals(td, read);
    }
}
