/*
 * Checks chart data built from a four-row sales table by OneValueCDDefinition, which takes series
 * from a column, and by MoreNameCDDefinition, which gives one series per summary column. It also
 * checks that definitions survive being written as XML and read back. The table comes from the
 * SALES XML through DataXMLUtils, and MoreNameCDDefinition reads that same XML nested in its own,
 * together with the category column and the summary columns.
 */
package com.fr.data.core.define;

import com.fr.base.xml.XMLWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.ChartData;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.util.function.SumFunction;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import junit.framework.TestCase;

/**
 * Chart data built from a data set by the chart definitions, and the definitions saved in a template
 * and read back.
 */
public class ChartDefinitionTest extends TestCase {

    /**
     * Rows 0 to 3: 10 East A, 20 West B, 5 with no region A, and 1 East B.
     */
    private static final String SALES = "<TableData class=\"com.fr.data.impl.EmbeddedTableData\">"
            + "<ColumnNames><Column name=\"AMOUNT\" class=\"java.lang.Integer\"/>"
            + "<Column name=\"REGION\" class=\"java.lang.String\"/>"
            + "<Column name=\"PRODUCT\" class=\"java.lang.String\"/></ColumnNames><RowData>"
            + row("10", "<O><![CDATA[East]]></O>", "<O><![CDATA[A]]></O>")
            + row("20", "<O><![CDATA[West]]></O>", "<O><![CDATA[B]]></O>")
            + row("5", null, "<O><![CDATA[A]]></O>")
            + row("1", "<O><![CDATA[East]]></O>", "<O><![CDATA[B]]></O>")
            + "</RowData></TableData>";

    private static String row(String amount, String region, String product) {
        return "<Row><V><O t=\"I\"><![CDATA[" + amount + "]]></O></V>"
                + (region == null ? "<V/>" : "<V>" + region + "</V>") + "<V>" + product + "</V></Row>";
    }

    private static XMLableReader reader(String xml) {
        return XMLableReader.createXMLableReader(new StringReader(xml));
    }

    private static TableData sales() {
        return DataXMLUtils.readXMLTableData(reader(SALES));
    }

    private static double value(ChartData data, int series, int category) {
        return data.getValueAt(series, category).doubleValue();
    }

    /**
     * Reads the definition from XML holding the SALES table, REGION as the category column and the
     * given summary column elements.
     */
    private static MoreNameCDDefinition summaryOf(String columns) {
        MoreNameCDDefinition more = new MoreNameCDDefinition();
        reader("<MoreNameCDDefinition>" + SALES + "<CategoryName value=\"REGION\"/>" + columns + "</MoreNameCDDefinition>")
                .readXMLObject(more);
        return more;
    }

    private static String summary(String name) {
        // A summary column that sums the named column with SumFunction.
        return "<ChartSummaryColumn name=\"" + name + "\" function=\"com.fr.data.util.function.SumFunction\"/>";
    }

    /**
     * A region left empty in the data is a category of its own; the chart is still built.
     */
    public void testEmptyCategoryCellStillGivesTheChart() {
        // Categories come from REGION in order of first appearance (East, West, empty) and series
        // from PRODUCT (A, B); each cell sums AMOUNT.
        ChartData one = new OneValueCDDefinition(sales(), "REGION", "PRODUCT", "AMOUNT", new SumFunction()).createChartData();
        assertEquals(2, one.getSeriesCount());
        assertEquals(3, one.getCategoryLabelCount());
        assertEquals("A", one.getSeriesLabel(0));
        // The empty region stays a category, with a null label.
        assertNull(one.getCategoryLabel(2));
        assertEquals(10.0, value(one, 0, 0), 0);
        assertEquals(5.0, value(one, 0, 2), 0);
        assertEquals(20.0, value(one, 1, 1), 0);
        // B has no row without a region, so that cell is 0.
        assertEquals(0.0, value(one, 1, 2), 0);

        ChartData more = summaryOf(summary("AMOUNT")).createChartData();
        assertEquals(3, more.getCategoryLabelCount());
        // East sums rows 0 and 3: 10 + 1 = 11.
        assertEquals(11.0, value(more, 0, 0), 0);
        assertEquals(20.0, value(more, 0, 1), 0);
        assertEquals(5.0, value(more, 0, 2), 0);
    }

    /**
     * A summary column the data set does not have shows no amounts, not those of the first column.
     */
    public void testUnknownSummaryColumnShowsNoAmounts() {
        ChartData data = summaryOf(summary("AMOUNT") + summary("PRICE")).createChartData();
        assertEquals(2, data.getSeriesCount());
        // Each summary column gives one series, named by its column, in the order given.
        assertEquals("PRICE", data.getSeriesLabel(1));
        assertEquals(20.0, value(data, 0, 1), 0);
        for (int i = 0; i < 3; i++) {
            // PRICE is not in the data, so every region shows 0 for it.
            assertEquals(0.0, value(data, 1, i), 0);
        }
    }

    /**
     * Writes the definition's own XML to a string for reading back.
     */
    private static String xml(XMLWriter definition) {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        definition.writeXML(writer);
        writer.flush();
        return out.toString();
    }

    /**
     * Names and texts with &amp;, &lt;, &gt; or quotes come back from the saved chart as they were.
     */
    public void testDefinitionTextsReloadAsSaved() {
        SeriesListDefinition list = new SeriesListDefinition();
        list.getCategoryList().add("R&D");
        list.getCategoryList().add("<none>");
        // Category and series names hold &, <, > and quotes, which the XML must escape on writing
        // and restore on reading.
        list.getSeriesList().add(new SeriesListDefinition.SeriesEntry("Plan \"A\"", new Integer(5)));
        SeriesListDefinition readList = new SeriesListDefinition();
        reader(xml(list)).readXMLObject(readList);
        assertEquals(list.getCategoryList(), readList.getCategoryList());
        assertEquals(1, readList.getSeriesList().size());
        assertEquals("Plan \"A\"", ((SeriesListDefinition.SeriesEntry) readList.getSeriesList().get(0)).getSeriesName());

        // There is no data set, so only the three column names are saved and checked.
        OneValueCDDefinition one = new OneValueCDDefinition(null, "R&D", "Type \"B\"", "<Amount>", new SumFunction());
        OneValueCDDefinition readOne = new OneValueCDDefinition();
        reader(xml(one)).readXMLObject(readOne);
        assertEquals("R&D", readOne.getCategoryName());
        assertEquals("Type \"B\"", readOne.getSeriesColumnName());
        assertEquals("<Amount>", readOne.getValueColumnName());

        ReportDataDefinition report = new ReportDataDefinition();
        // Formula texts with quotes, & and < are kept as plain strings and must come back
        // unchanged.
        report.setCategoryNameString("=IF(A1=\"x\",B1,C1)");
        report.setSeriesNameString("=\"Q1 & Q2\"");
        report.setSeriesValueString("=B2<C2");
        ReportDataDefinition readReport = new ReportDataDefinition();
        reader(xml(report)).readXMLObject(readReport);
        assertEquals(report.getCategoryNameString(), readReport.getCategoryNameString());
        assertEquals(report.getSeriesNameString(), readReport.getSeriesNameString());
        assertEquals(report.getSeriesValueString(), readReport.getSeriesValueString());
    }
}
