/*
 * Runs WorkSheet and WorkBook execution on small templates and checks the resulting sheet. It
 * covers expansion in both directions with neighbouring cells copied or shifted, formula
 * evaluation against the right expanded instance, and self or mutual references raising
 * DeathCycleException. It also covers highlights changing the style only where their condition
 * holds, parameters reaching formulas, and a dictionary present applied in the page result but not
 * in the write result. Each test builds a template, executes it with a parameter map and reads
 * values through `valueOf`. Several tests also check that the template itself is left unchanged.
 */
package com.fr.report.core.cal;

import com.fr.base.Style;
import com.fr.base.xml.XMLableReader;
import com.fr.data.impl.CustomDictionary;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.DictPresent;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.DeathCycleException;
import com.fr.report.highlight.HighlightGroup;

import java.io.StringReader;
import java.util.HashMap;

import junit.framework.TestCase;

public class SheetExecuterTest extends TestCase {

    /**
     * Unwraps a Formula to its result, so that assertions compare evaluated values. A missing cell
     * fails with its coordinates instead of a NullPointerException.
     */
    private static Object valueOf(WorkSheet ws, int column, int row) {
        CellElement ce = ws.getCellElement(column, row);
        assertNotNull("no cell at " + column + "," + row, ce);
        Object v = ce.getValue();
        return v instanceof Formula ? ((Formula)v).getResult() : v;
    }

    /**
     * A plain value, a formula on another cell and a cell giving three values expanded top to
     * bottom: the cells beside it are copied down, a formula beside it sees its own instance, the
     * cells after it shift.
     */
    public void testExecuteExpandsAndEvaluates() {
        WorkSheet ws = new WorkSheet();
        ws.addCellElement(new DefaultCellElement(0, 0, "Title"));
        // B1 is C1*2 with C1 = 21, so it evaluates to 42.
        ws.addCellElement(new DefaultCellElement(1, 0, new Formula("=C1*2")));
        ws.addCellElement(new DefaultCellElement(2, 0, new Integer(21)));
        // A2 gives the values 1, 2 and 3 and fills rows 1 to 3 of the result.
        DefaultCellElement range = new DefaultCellElement(0, 1, new Formula("=RANGE(3)"));
        range.setCellExpandAttr(new CellExpandAttr());
        ws.addCellElement(range);
        ws.addCellElement(new DefaultCellElement(1, 1, "beside"));
        // C2 refers to A2, and each copy sees the A value of its own row, giving 10, 20 and 30.
        ws.addCellElement(new DefaultCellElement(2, 1, new Formula("=A2*10")));
        ws.addCellElement(new DefaultCellElement(0, 2, "end"));
        // Each row created by the expansion takes the height of the template row, 30.
        ws.setRowHeight(1, 30);

        WorkBook book = new WorkBook(ws);
        WorkBook result = (WorkBook)book.execute(new HashMap());
        WorkSheet rs = (WorkSheet)result.getReport(0);

        assertEquals("Title", valueOf(rs, 0, 0));
        assertEquals(42, ((Number)valueOf(rs, 1, 0)).intValue());
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, ((Number)valueOf(rs, 0, 1 + i)).intValue());
            assertEquals("beside", valueOf(rs, 1, 1 + i));
            assertEquals((i + 1) * 10, ((Number)valueOf(rs, 2, 1 + i)).intValue());
            assertEquals(30, rs.getRowHeight(1 + i));
        }
        // "end" is pushed down by the two added rows, from row 2 to row 4, so the result has 5
        // rows.
        assertEquals("end", valueOf(rs, 0, 4));
        assertEquals(5, rs.getRowCount());
        // The result sheet belongs to the result workbook, not to the template book.
        assertSame(result, rs.getWorkBook());
        // the template keeps its own formulas unevaluated
        assertNull(((Formula)ws.getCellElement(1, 0).getValue()).getResult());
    }

    /**
     * Left to right: one column per value, the cells below copied across, later columns shifted.
     */
    public void testExecuteExpandsLeftToRight() {
        WorkSheet ws = new WorkSheet();
        DefaultCellElement range = new DefaultCellElement(0, 0, new Formula("=RANGE(2)"));
        CellExpandAttr expand = new CellExpandAttr();
        // Expanding left to right puts 1 in A1 and 2 in B1, copies "below" from A2 to B2, and
        // moves "right" from B1 to C1.
        expand.setDirection(CellExpandAttr.LEFT_TO_RIGHT);
        range.setCellExpandAttr(expand);
        ws.addCellElement(range);
        ws.addCellElement(new DefaultCellElement(0, 1, "below"));
        ws.addCellElement(new DefaultCellElement(1, 0, "right"));

        // A sheet can also be executed directly, without going through a workbook.
        WorkSheet rs = (WorkSheet)ws.execute(new HashMap());
        assertEquals(1, ((Number)valueOf(rs, 0, 0)).intValue());
        assertEquals(2, ((Number)valueOf(rs, 1, 0)).intValue());
        assertEquals("below", valueOf(rs, 0, 1));
        assertEquals("below", valueOf(rs, 1, 1));
        assertEquals("right", valueOf(rs, 2, 0));
    }

    public void testSelfReferenceIsDeathCycle() {
        WorkSheet ws = new WorkSheet();
        // A formula that refers to its own cell can never be resolved, so execution throws.
        ws.addCellElement(new DefaultCellElement(0, 0, new Formula("=A1+1")));
        try {
            ws.execute(new HashMap());
            fail("a formula on itself must be a death cycle");
        } catch (DeathCycleException e) {
            // expected
        }
    }

    public void testIndirectCycleIsDeathCycle() {
        WorkSheet ws = new WorkSheet();
        // A1 needs B1 and B1 needs A1; this indirect loop is detected in the same way.
        ws.addCellElement(new DefaultCellElement(0, 0, new Formula("=B1")));
        ws.addCellElement(new DefaultCellElement(1, 0, new Formula("=A1")));
        try {
            ws.execute(new HashMap());
            fail("A1 and B1 refer to each other");
        } catch (DeathCycleException e) {
            // expected
        }
    }

    /**
     * The padding highlight applies where its condition holds on the cell value, and only there.
     */
    public void testHighlightChangesStyleWhereConditionHolds() {
        WorkSheet ws = new WorkSheet();
        HighlightGroup group = new HighlightGroup();
        // Reads the highlight from XML. The condition `$$$ > 3` tests the cell's own value, and
        // the action sets left padding 9 and right padding 7.
        XMLableReader.createXMLableReader(new StringReader("<HighlightList><Highlight name=\"big\">"
                + "<Condition class=\"com.fr.data.condition.FormulaCondition\"><Formula><![CDATA[$$$ > 3]]></Formula></Condition>"
                + "<HighlightAction class=\"com.fr.report.highlight.PaddingHighlightAction\">"
                + "<Padding left=\"9\" right=\"7\" /><Scope val=\"0\" /></HighlightAction></Highlight></HighlightList>"))
                .readXMLObject(group);
        // 5 > 3, so this cell gets the padding; 1 is not, so its cell keeps the default style.
        DefaultCellElement big = new DefaultCellElement(0, 0, new Integer(5));
        big.setHighlightGroup(group);
        DefaultCellElement small = new DefaultCellElement(0, 1, new Integer(1));
        small.setHighlightGroup(group);
        ws.addCellElement(big);
        ws.addCellElement(small);

        WorkSheet rs = (WorkSheet)ws.execute(new HashMap());
        Style bigStyle = rs.getCellElement(0, 0).getStyle();
        assertEquals(9, bigStyle.getPaddingLeft());
        assertEquals(7, bigStyle.getPaddingRight());
        assertEquals(Style.DEFAULT_STYLE, rs.getCellElement(0, 1).getStyle());
        // the template cell keeps its style
        assertEquals(Style.DEFAULT_STYLE, ws.getCellElement(0, 0).getStyle());
    }

    public void testParametersReachFormulas() {
        WorkSheet ws = new WorkSheet();
        // `$n` is read from the parameter map, so 4 + 1 gives 5.
        ws.addCellElement(new DefaultCellElement(0, 0, new Formula("=$n + 1")));
        HashMap params = new HashMap();
        params.put("n", new Integer(4));
        WorkSheet rs = (WorkSheet)ws.execute(params);
        assertEquals(5, ((Number)valueOf(rs, 0, 0)).intValue());
    }

    /**
     * The page result shows a cell's present of its value; the write result keeps the key.
     */
    public void testPresentInPageResultOnly() {
        WorkSheet ws = new WorkSheet();
        DefaultCellElement ce = new DefaultCellElement(0, 0, "E");
        // The dictionary maps the key "E" to "East". `execute` shows "East", while `execute4Write`
        // keeps "E".
        ce.setPresent(new DictPresent(new CustomDictionary(new Object[]{"E"}, new Object[]{"East"})));
        ws.addCellElement(ce);
        WorkBook book = new WorkBook(ws);
        assertEquals("East", valueOf((WorkSheet)((WorkBook)book.execute(new HashMap())).getReport(0), 0, 0));
        assertEquals("E", valueOf((WorkSheet)((WorkBook)book.execute4Write(new HashMap())).getReport(0), 0, 0));
    }
}
