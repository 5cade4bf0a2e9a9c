/*
 * Checks row filtering on a five-row sales table held in memory. A ListCondition chains
 * CommonConditions by join types, and evalTableData returns the indices of the matching rows.
 */
package com.fr.data.condition;

import com.fr.data.core.Compare;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.impl.EmbeddedTableData;

import java.io.StringReader;
import java.util.Arrays;

import junit.framework.TestCase;

public class ListConditionTest extends TestCase {

    /**
     * Builds the table from template XML, giving rows 0 to 4 as EAST 120, EAST 80, WEST 200, WEST
     * 45 and NORTH 60; the AMOUNT cells carry t="I" so they load as integers.
     */
    private static EmbeddedTableData sales() throws Exception {
        String[][] rows = {{"EAST", "120"}, {"EAST", "80"}, {"WEST", "200"}, {"WEST", "45"}, {"NORTH", "60"}};
        StringBuffer xml = new StringBuffer("<TableData class=\"com.fr.data.impl.EmbeddedTableData\"><ColumnNames>"
                + "<Column name=\"REGION\" class=\"java.lang.String\"/><Column name=\"AMOUNT\" class=\"java.lang.Integer\"/>"
                + "</ColumnNames><RowData>");
        for (int i = 0; i < rows.length; i++) {
            xml.append("<Row><V><O>").append(rows[i][0]).append("</O></V><V><O t=\"I\">").append(rows[i][1]).append("</O></V></Row>");
        }
        xml.append("</RowData></TableData>");
        return (EmbeddedTableData)DataXMLUtils.readXMLTableData(XMLableReader.createXMLableReader(new StringReader(xml.toString())));
    }

    public void testAndOrChainFiltersRows() throws Exception {
        ListCondition list = new ListCondition();
        list.addCondition(new CommonCondition("REGION", Compare.EQUALS, "EAST"));
        // Only join type 1 here and 0 below gives [0, 1]: EAST or over 100 keeps rows 0, 1 and 2,
        // and under 150 then drops row 2 (200). The other pairings give [0], all rows, or [0, 1,
        // 3, 4].
        list.addJoinCondition(1, new CommonCondition("AMOUNT", Compare.GREATER, "100"));
        list.addJoinCondition(0, new CommonCondition("AMOUNT", Compare.LESS, "150"));

        int[] rows = list.evalTableData(sales(), null, null);

        assertEquals("[0, 1]", Arrays.toString(rows));
    }

    public void testNumericTextComparesAsNumber() throws Exception {
        // as text "80" > "100"; as numbers it is not.
        int[] rows = new CommonCondition("amount", Compare.GREATER, "100").evalTableData(sales(), null, null);

        // The lower-case name still finds AMOUNT, and only 120 and 200 exceed 100; compared as
        // text, all five rows would pass, since "80", "45" and "60" sort after "100".
        assertEquals("[0, 2]", Arrays.toString(rows));
    }
}
