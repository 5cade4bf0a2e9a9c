/*
 * Exercises a report executed for writing, obtained by casting report 0 of an `execute4Write`
 * result to FormReport. It covers appending records, building one DML config per record, deleting
 * and undeleting records, running value verifiers, and submitting. Every test except the
 * per-record verifier test starts from the same template built by `executeForWrite` and then calls
 * FormReport methods on the result. RecordingSubmiter keeps the last report and parameter map in
 * static fields, so the submit test can see what the workbook handed over. Those fields are shared
 * by all tests and are overwritten on each submit.
 */
package com.fr.report.core;

import com.fr.base.ColumnRow;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.Report;
import com.fr.report.ReportWriteAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.CellInsertPolicyAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.parameter.Parameter;
import com.fr.report.write.ClassSubmiter;
import com.fr.report.write.Submiter;
import com.fr.report.write.ValueVerifier;
import com.fr.report.write.config.ColumnConfig;
import com.fr.report.write.config.DMLConfig;
import com.fr.report.write.config.DeleteConfig;
import com.fr.report.write.config.InsertConfig;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

public class FormReportTest extends TestCase {

    /** Records the calls the workbook makes; loaded by name through ClassSubmiter. */
    public static class RecordingSubmiter implements Submiter {
        /**
         * Static because ClassSubmiter builds its own instance from the class name, so the test
         * has no reference to that instance and reads what it saw from here instead.
         */
        static Report lastReport;
        static Map lastParameters;

        /**
         * Keeps the references it was given, not copies, so the test can compare the report with
         * `assertSame`.
         */
        public void execute(Report report, Map parameterMap) {
            lastReport = report;
            lastParameters = parameterMap;
        }

        /**
         * The submiter has no settings, so there is nothing to read or write as XML.
         */
        public void readXML(XMLableReader reader) {
        }

        public void writeXML(PrintWriter writer) {
        }
    }

    /**
     * A1 gives two records; B1 has a default insert value; A2 lies after the records.
     */
    private WorkBook executeForWrite(Map params) {
        // After `execute4Write`, A1 expands top to bottom into two records holding 1 and 2. B1
        // ("old") is copied into both record rows, and "after" shifts from row 1 to row 2.
        WorkSheet ws = new WorkSheet();
        DefaultCellElement a1 = new DefaultCellElement(0, 0, new Formula("=RANGE(2)"));
        a1.setCellExpandAttr(new CellExpandAttr());
        ws.addCellElement(a1);
        DefaultCellElement b1 = new DefaultCellElement(1, 0, "old");
        CellInsertPolicyAttr policy = new CellInsertPolicyAttr();
        // With the default insert policy, a newly appended record gets "new" in column B, while
        // column A, which has no policy, stays null.
        policy.setInsertPolicy(CellInsertPolicyAttr.INSERT_POLICY_DEFAULT);
        policy.setDefaultInsertValue("new");
        b1.setCellInsertPolicyAttr(policy);
        ws.addCellElement(b1);
        ws.addCellElement(new DefaultCellElement(0, 1, "after"));
        ReportWriteAttr writeAttr = new ReportWriteAttr();
        // ClassSubmiter instantiates the class by name, so the nested class has to be public and
        // static.
        writeAttr.addSubmiter(new ClassSubmiter(RecordingSubmiter.class.getName()));
        // The three verifiers cover each outcome: a true rule gives SUCCESS, a false one ERROR,
        // and one that cannot be evaluated WARNING.
        writeAttr.addValueVerifier(new ValueVerifier("=1<2", "ok"));
        writeAttr.addValueVerifier(new ValueVerifier("=1>2", "bad"));
        writeAttr.addValueVerifier(new ValueVerifier("=NOSUCHFUNCTION(1)", "broken"));
        ws.setReportWriteAttr(writeAttr);
        // Report 0 of the returned workbook is the FormReport that the tests cast to.
        return (WorkBook)new WorkBook(ws).execute4Write(params);
    }

    /**
     * `appendData(origin, cursor, before, count)` with the cursor at B2 and before=false adds one
     * record after row 1. The returned cursor moves one row down to B3. The new cell at B3 records
     * template B1 as its ORIGIN, and "after" is pushed from row 2 to row 3.
     */
    public void testAppendDataInsertsRecordWithPolicyValues() throws Exception {
        FormReport fr = (FormReport)executeForWrite(new HashMap()).getReport(0);
        ColumnRow cursor = fr.appendData(ColumnRow.valueOf(0, 0), ColumnRow.valueOf(1, 1), false, 1);
        assertEquals(ColumnRow.valueOf(1, 2), cursor);
        assertNull(fr.getCellElement(0, 2).getValue());
        assertEquals("new", fr.getCellElement(1, 2).getValue());
        assertEquals("old", fr.getCellElement(1, 1).getValue());
        assertEquals("after", fr.getCellElement(0, 3).getValue());
        assertEquals(ColumnRow.valueOf(1, 0), fr.getCellElement(1, 2).getAttribute(CellElementAttribute.ORIGIN));
    }

    /**
     * With before=true and count 2 at A1, two records are inserted above the first one, so rows 0
     * and 1 are new. The old first record (value 1) moves to row 2, "after" moves from row 2 to
     * row 4, and the cursor stays at A1.
     */
    public void testAppendDataBeforeKeepsCursorRow() throws Exception {
        FormReport fr = (FormReport)executeForWrite(new HashMap()).getReport(0);
        ColumnRow cursor = fr.appendData(ColumnRow.valueOf(0, 0), ColumnRow.valueOf(0, 0), true, 2);
        assertEquals(ColumnRow.valueOf(0, 0), cursor);
        assertEquals("new", fr.getCellElement(1, 1).getValue());
        assertEquals(1, ((Number)fr.getCellElement(0, 2).getValue()).intValue());
        assertEquals("after", fr.getCellElement(0, 4).getValue());
    }

    /**
     * Row 9 holds no record expanded from A1, so appending there throws FormException.
     */
    public void testAppendOnEmptyRowFails() {
        FormReport fr = (FormReport)executeForWrite(new HashMap()).getReport(0);
        try {
            fr.appendData(ColumnRow.valueOf(0, 0), ColumnRow.valueOf(0, 9), false, 1);
            fail("no record in row 10");
        } catch (FormException e) {
            // expected
        }
    }

    /**
     * One DML config per record, a delete by key for a deleted one; cell references take the record's value, parameters
     * their value.
     */
    public void testDealWithDMLConfigPerRecord() throws Exception {
        // The "user" parameter passed to `execute4Write` is what the Parameter column value
        // resolves to.
        Map params = new HashMap();
        params.put("user", "tom");
        FormReport fr = (FormReport)executeForWrite(params).getReport(0);
        InsertConfig config = new InsertConfig();
        // Only id has the third flag set; it is the value the DeleteConfig carries later.
        config.addColumnConfig(new ColumnConfig("id", ColumnRow.valueOf(0, 0), true, false));
        config.addColumnConfig(new ColumnConfig("who", new Parameter("user"), false, false));

        // Two records give two configs. In the second config, id is taken from that record's own A
        // cell (2), not from the template's.
        DMLConfig[] configs = fr.dealWithDMLConfig(config);
        assertEquals(2, configs.length);
        assertEquals(2, ((Number)((InsertConfig)configs[1]).getColumnConfig(0).getColumnValue()).intValue());
        assertEquals("tom", ((InsertConfig)configs[1]).getColumnConfig(1).getColumnValue());

        // Deleting the first record turns its config into a DeleteConfig holding id 1. The count
        // stays 2 and the other record is still an insert with id 2.
        fr.deleteData(ColumnRow.valueOf(0, 0), ColumnRow.valueOf(0, 0));
        configs = fr.dealWithDMLConfig(config);
        assertEquals(2, configs.length);
        assertTrue(configs[0] instanceof DeleteConfig);
        assertEquals(1, ((Number)((DeleteConfig)configs[0]).getColumnConfig(0).getColumnValue()).intValue());
        assertEquals(2, ((Number)((InsertConfig)configs[1]).getColumnConfig(0).getColumnValue()).intValue());

        // After the undelete there are still two configs, one per record.
        fr.unDeleteData(ColumnRow.valueOf(0, 0));
        assertEquals(2, fr.dealWithDMLConfig(config).length);
    }

    public void testSkipUnmodifiedCell() {
        FormReport fr = (FormReport)executeForWrite(new HashMap()).getReport(0);
        CellElement edited = fr.getCellElement(1, 1);
        // Storing the old value under ORIGINAL before changing it is what marks B2 as edited.
        edited.setAttribute(CellElementAttribute.ORIGINAL, edited.getValue());
        edited.setValue("changed");
        InsertConfig config = new InsertConfig();
        // The fourth flag set on column b makes an unedited cell give `ColumnConfig.SKIP`. Record
        // 1's B1 was not touched, so it skips; record 2's B2 gives "changed".
        config.addColumnConfig(new ColumnConfig("b", ColumnRow.valueOf(1, 0), false, true));
        config.addColumnConfig(new ColumnConfig("a", ColumnRow.valueOf(0, 0), true, false));

        DMLConfig[] configs = fr.dealWithDMLConfig(config);
        assertTrue(((InsertConfig)configs[0]).getColumnConfig(0).getColumnValue() instanceof ColumnConfig.SKIP);
        assertEquals("changed", ((InsertConfig)configs[1]).getColumnConfig(0).getColumnValue());
    }

    public void testCheckValueVerifiersSetsTypes() {
        FormReport fr = (FormReport)executeForWrite(new HashMap()).getReport(0);
        // Verifiers come back in the order they were added, each with its type set by evaluating
        // its formula.
        ValueVerifier[] vvs = fr.checkValueVerifiers();
        assertEquals(3, vvs.length);
        assertEquals(ValueVerifier.SUCCESS, vvs[0].getType());
        assertEquals(ValueVerifier.ERROR, vvs[1].getType());
        assertEquals(ValueVerifier.WARNING, vvs[2].getType());
    }

    /**
     * A rule over an expanded cell holds for each record: one negative record fails it, unless it is deleted.
     */
    public void testValueVerifierChecksEachRecord() throws Exception {
        WorkSheet ws = new WorkSheet();
        // Three records with values 1, 2 and 3, all of which satisfy `A1 >= 0` at first.
        DefaultCellElement a1 = new DefaultCellElement(0, 0, new Formula("=RANGE(3)"));
        a1.setCellExpandAttr(new CellExpandAttr());
        ws.addCellElement(a1);
        ReportWriteAttr writeAttr = new ReportWriteAttr();
        writeAttr.addValueVerifier(new ValueVerifier("=A1 >= 0", "negative"));
        ws.setReportWriteAttr(writeAttr);
        FormReport fr = (FormReport)((WorkBook)new WorkBook(ws).execute4Write(new HashMap())).getReport(0);
        assertEquals(ValueVerifier.SUCCESS, fr.checkValueVerifiers()[0].getType());
        // Only the second record is made negative. The rule is checked on each record, so this one
        // record turns the result to ERROR.
        fr.getCellElement(0, 1).setValue("-5");
        assertEquals(ValueVerifier.ERROR, fr.checkValueVerifiers()[0].getType());
        // A deleted record is not checked, so the rule passes again.
        fr.deleteData(ColumnRow.valueOf(0, 1), ColumnRow.valueOf(0, 1));
        assertEquals(ValueVerifier.SUCCESS, fr.checkValueVerifiers()[0].getType());
    }

    public void testSubmitRunsSubmitersWithExecuteParameters() throws Exception {
        Map params = new HashMap();
        params.put("p", "v");
        WorkBook book = executeForWrite(params);
        // With the single ClassSubmiter added in `executeForWrite`, submit is expected to return
        // 1.
        assertEquals(1, book.submit());
        // The submiter receives the executed report itself and the same parameter map that was
        // passed to `execute4Write`.
        assertSame(book.getReport(0), RecordingSubmiter.lastReport);
        assertEquals("v", RecordingSubmiter.lastParameters.get("p"));
    }
}
