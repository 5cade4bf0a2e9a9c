/*
 * Checks the formula calculator. The cases cover operators and precedence, widening of numbers,
 * names resolved through a stack of name spaces, function calls, and cell references against a
 * current report. They also cover conditions on single values and table rows, dependency lists,
 * shifting references, binding a static calculator to the thread, and serialising primitive
 * singletons. Each test creates its own calculator, so name spaces pushed in one test never reach
 * another; only the static one is tied to the thread and must be released.
 */
package com.fr.report.script;

import com.fr.base.ColumnRow;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.condition.FormulaCondition;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ScriptUtils;
import com.fr.report.script.core.FArray;
import com.fr.report.script.core.parser.UtilEvalError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

public class CalculatorTest extends TestCase {

    public void testOperatorsAndPrecedence() throws Exception {
        Calculator c = Calculator.createCalculator();
        // A leading '=' is optional. Dividing the integers 10 and 4 gives Double 2.5, not 2.
        assertEquals(new Integer(7), c.eval("=1+2*3"));
        assertEquals(new Integer(9), c.eval("(1+2)*3"));
        assertEquals(new Integer(-1), c.eval("-2+1"));
        assertEquals(new Integer(2), c.eval("7 % 5"));
        assertEquals(new Double(2.5), c.eval("10/4"));
        assertEquals(new Double(2.5), c.eval("1.5+1"));
        // '+' with a string on the left concatenates left to right, so "a"+1+2 is "a12", not "a3".
        assertEquals("a12", c.eval("\"a\"+1+2"));
        // '=' binds tighter than '||', and a non-zero number counts as true, so false || 3 is
        // true.
        assertEquals(Boolean.TRUE, c.eval("\"a\"=\"b\"||1+2"));
        assertEquals(Boolean.TRUE, c.eval("1+2=3 && !(2>=3) && 2<>3"));
        // Single and double quotes both delimit strings, and '==' compares like '='.
        assertEquals(Boolean.FALSE, c.eval("1 < 2 && 'x' == \"y\""));
        // Blank input evaluates to null rather than raising an error.
        assertNull(c.eval("  "));
    }

    public void testLongProductBeyondLongRangeGivesDouble() throws Exception {
        Calculator c = Calculator.createCalculator();
        // 1e10 times 1e10 is 1e20, past Long.MAX_VALUE (about 9.22e18), so the product becomes a
        // Double. 1e10 times 10 is 1e11, which fits and stays a Long.
        assertEquals(new Double(1e20), c.eval("=10000000000*10000000000"));
        assertEquals(new Double(-1e20), c.eval("=-10000000000*10000000000"));
        assertEquals(new Long(100000000000L), c.eval("=10000000000*10"));
    }

    public void testParameterFromParameterMapNameSpace() throws Exception {
        Map params = new HashMap();
        params.put("area", "North");
        params.put("n", new Integer(20));
        Calculator c = Calculator.createCalculator();
        ParameterMapNameSpace ns = new ParameterMapNameSpace(params);
        c.pushNameSpace(ns);
        // $AREA finds the key "area", so parameter names match regardless of case. $n+1 adds
        // Integer 20 and 1 to get 21 before the string join.
        assertEquals("North-21", c.eval("$AREA + \"-\" + ($n + 1)"));
        c.removeNameSpace(ns);
        // Once the name space is removed, an unknown parameter gives null rather than an error.
        assertNull("a parameter not given is empty", c.eval("$n"));
    }

    public void testFunctionCallByName() throws Exception {
        Calculator c = Calculator.createCalculator();
        assertEquals(new Integer(1024), c.eval("=POWER(2, 10)"));
        // NVL treats the empty string as missing. The lower-case replace is still found, so
        // function names ignore case.
        assertEquals("x", c.eval("=NVL(\"\", \"x\")"));
        assertEquals("aXcaXc", c.eval("=replace(\"abcabc\", \"b\", \"X\")"));
        assertEquals(Boolean.TRUE, c.eval("=REGEXP(\"abc123\", \"[a-z]+\\d+\")"));
        // RANGE(6, 1, -2) counts down by 2 while staying at or above 1: 6, 4, 2.
        assertEquals(new FArray(new Integer[]{new Integer(6), new Integer(4), new Integer(2)}),
                c.eval("=RANGE(6, 1, -2)"));
    }

    public void testSyntaxErrorsAndUnknownNamesGiveUtilEvalError() {
        // These inputs have a dangling operator, an unclosed bracket or string, two adjacent
        // numbers, an unknown function, or a bare unknown name. RANGETEST only begins with a real
        // function name and must still fail, so prefix matches do not count.
        String[] bad = {"1+", "POWER(2", "\"open", "1 2", "NOSUCHFUNCTION(1)", "RANGETEST()", "UNKNOWN"};
        Calculator c = Calculator.createCalculator();
        for (int i = 0; i < bad.length; i++) {
            try {
                c.eval(bad[i]);
                fail(bad[i]);
            } catch (UtilEvalError e) {
                // expected
            }
        }
    }

    public void testCellFormulaReadsCellsRangesAndFormulaCells() throws Exception {
        WorkSheet sheet = new WorkSheet();
        sheet.addCellElement(new DefaultCellElement(0, 0, new Integer(2)));
        sheet.addCellElement(new DefaultCellElement(1, 0, new Integer(3)));
        sheet.addCellElement(new DefaultCellElement(0, 1, new Formula("=A1*B1")));
        sheet.addCellElement(new DefaultCellElement(0, 2, new Formula("=B3")));
        sheet.addCellElement(new DefaultCellElement(1, 2, new Formula("=A3")));
        Calculator c = Calculator.createCalculator();
        ColumnRow here = ColumnRow.valueOf(2, 2);
        // B2 is empty and counts as 1 in PRODUCT
        assertEquals(new Integer(42), ScriptUtils.executeFormula(c, new Formula("=A2+PRODUCT(A1:B2)"), sheet, here));
        // executeFormula leaves the calculator's position and report set to those passed in, which
        // lets the bare eval of A3 below resolve against the sheet.
        assertEquals(here, c.getCurrentColumnRow());
        assertSame(sheet, c.getCurrentReport());
        // A3 and B3 refer to each other: the cycle ends in an error value
        assertSame(Primitive.ERROR_NAME, c.eval("A3"));
    }

    public void testNewestNameSpaceAnswersFirst() throws Exception {
        Calculator c = Calculator.createCalculator();
        c.set("$$$", "set");
        c.set("VALUE", new Integer(4));
        CurrentValueNameSpace outer = new CurrentValueNameSpace("outer");
        CurrentValueNameSpace inner = new CurrentValueNameSpace(null);
        c.pushNameSpace(outer);
        c.pushNameSpace(inner);
        // Name spaces are searched newest first: inner answers $$$ with its null value, and
        // joining that with "" gives "".
        assertEquals("", c.eval("$$$ + \"\""));
        c.removeNameSpace(outer);
        // Removing outer, which is not the newest, leaves inner in place, and inner still answers
        // $$$ with Primitive.NULL.
        assertSame(Primitive.NULL, c.eval("$$$"));
        c.removeNameSpace(inner);
        // With both removed, the value stored by set is found again. VALUE is found as "value", so
        // set names also ignore case.
        assertEquals("set", c.eval("$$$"));
        assertEquals(new Integer(8), c.eval("value*2"));
    }

    public void testFormulaConditionSeesCurrentValue() {
        Calculator c = Calculator.createCalculator();
        FormulaCondition condition = new FormulaCondition("$$$ > 3 && $$$ <= 10");
        // condition.eval binds the given value as $$$: 5 lies in (3, 10], and 2 does not.
        assertTrue(condition.eval(new Integer(5), c));
        assertFalse(condition.eval(new Integer(2), c));
    }

    public void testFormulaConditionKeepsRowsByColumnNames() throws Exception {
        TableData td = DataXMLUtils.readXMLTableData(XMLableReader.createXMLableReader(new StringReader(
                "<TableData class=\"com.fr.data.impl.EmbeddedTableData\"><ColumnNames>"
                + "<Column name=\"ID\" class=\"java.lang.Integer\"/><Column name=\"Name\" class=\"java.lang.String\"/>"
                + "</ColumnNames><RowData><Row><V><O t=\"I\">1</O></V><V><O>a</O></V></Row>"
                + "<Row><V><O t=\"I\">2</O></V><V><O>b</O></V></Row>"
                + "<Row><V><O t=\"I\">3</O></V><V><O>c</O></V></Row></RowData></TableData>")));
        // Column names match regardless of case, with or without '$'.
        FormulaCondition condition = new FormulaCondition("$name = 'b' || id > 2");
        int[] rows = condition.evalTableData(td, null, Calculator.createCalculator());
        // Row indexes are zero-based: row 1 has Name b and row 2 has ID 3, above 2.
        assertEquals("[1, 2]", Arrays.toString(rows));
    }

    public void testDependenciesOfAFormula() {
        String[] dep = ScriptUtils.getDependenceByFormula("=PRODUCT(A1:B2, A1) + $x + $$$ + LOG10(2) + \"C3\"");
        // The range expands to its cells row by row, and the repeated A1 appears once. $x is kept,
        // while $$$, function names and quoted text are left out.
        assertEquals(Arrays.asList(new String[]{"A1", "B1", "A2", "B2", "$x"}), Arrays.asList(dep));
        // A formula that cannot be parsed gives an empty array instead of an exception.
        assertEquals(0, ScriptUtils.getDependenceByFormula("1+").length);
    }

    public void testMoveRowShiftsOnlyReferencesFromTheOrigin() {
        // References move down by 5-3 = 2 rows: B5 becomes B7 and C7 becomes C9. A1, C2 and the
        // quoted "B5" stay, and the leading '=' is dropped. moveColumn likewise turns C into D and
        // leaves A.
        assertEquals("A1+B7*SUM(C2:C9)+\"B5\"", ScriptUtils.moveRow("=A1+B5*SUM(C2:C7)+\"B5\"", 3, 5));
        assertEquals("D1+A2", ScriptUtils.moveColumn("C1+A2", 1, 2));
    }

    public void testStaticCalculatorIsBoundToTheThreadUntilReleased() {
        // createStaticCalculator binds the calculator to the current thread. Releasing some other
        // calculator keeps that binding, and releasing the bound one clears it.
        Calculator c = Calculator.createStaticCalculator();
        assertSame(c, Calculator.currentCalculator());
        Calculator.createCalculator().release();
        assertSame(c, Calculator.currentCalculator());
        c.release();
        assertNull(Calculator.currentCalculator());
    }

    public void testPrimitiveKeepsIdentityAfterSerialisation() throws Exception {
        // Primitive constants deserialise to the very same instances, so identity comparisons like
        // assertSame keep working after a round trip.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(Primitive.NULL);
        out.writeObject(Primitive.ERROR_VALUE);
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertSame(Primitive.NULL, in.readObject());
        assertSame(Primitive.ERROR_VALUE, in.readObject());
    }

    public void testRelatedColumnRowArrayIsNullSafe() throws Exception {
        // A null range gives an empty array. "B2:A1", written in reverse, still yields the four
        // cells of the 2x2 block with A1 first.
        assertEquals(0, Calculator.relatedColumnRowArray(null).length);
        ColumnRow[] crs = Calculator.relatedColumnRowArray("B2:A1");
        assertEquals(4, crs.length);
        assertEquals(ColumnRow.valueOf(0, 0), crs[0]);
    }
}
