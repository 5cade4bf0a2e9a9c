package com.fr.data.condition;

import com.fr.data.core.Compare;
import com.fr.data.impl.EmbeddedTableData;

import java.util.Arrays;

import junit.framework.TestCase;

public class ListConditionTest extends TestCase {

    private static EmbeddedTableData sales() {
        EmbeddedTableData td = new EmbeddedTableData();
        td.addColumn("REGION", String.class);
        td.addColumn("AMOUNT", Integer.class);
        Object[][] rows = {{"EAST", new Integer(120)}, {"EAST", new Integer(80)}, {"WEST", new Integer(200)},
                {"WEST", new Integer(45)}, {"NORTH", new Integer(60)}};
        for (int i = 0; i < rows.length; i++) {
            td.addRow(Arrays.asList(rows[i]));
        }
        return td;
    }

    public void testAndOrChainFiltersRows() {
        ListCondition list = new ListCondition();
        list.addCondition(new CommonCondition("REGION", Compare.EQUALS, "EAST"));
        list.addJoinCondition(1, new CommonCondition("AMOUNT", Compare.GREATER, "100"));
        list.addJoinCondition(0, new CommonCondition("AMOUNT", Compare.LESS, "150"));

        int[] rows = list.evalTableData(sales(), null, null);

        assertEquals("[0, 1]", Arrays.toString(rows));
    }

    public void testNumericTextComparesAsNumber() {
        // as text "80" > "100"; as numbers it is not.
        int[] rows = new CommonCondition("amount", Compare.GREATER, "100").evalTableData(sales(), null, null);

        assertEquals("[0, 2]", Arrays.toString(rows));
    }
}
