/*
 * Checks the parameter UIs that build a workbook's parameter panel. bookWithParameter supplies a
 * book whose query data set declares one parameter, area, defaulting to north. The default UI lays
 * out a label, an editor bound to the parameter and a submit button. A custom UI returns its own
 * form sheet, and a linked UI loads its form from a template under the current environment's
 * reportlets folder. In every case checked, the returned panel carries the book's table data so
 * its editors can use ds1.
 */
package com.fr.report.parameter;

import com.fr.base.FRContext;
import com.fr.base.dav.Env;
import com.fr.base.xml.XMLableReader;
import com.fr.data.impl.DBTableData;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.ReportParameterAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.io.TemplateExporter;
import com.fr.report.web.ui.FieldEditor;
import com.fr.report.web.ui.impl.form.FormSubmitButton;
import com.fr.web.core.ServerEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import junit.framework.TestCase;

public class ParameterUITest extends TestCase {

	/**
	 * The ${area} placeholder and the declared parameter make this data set the source of the
	 * panel's only field.
	 */
	private static WorkBook bookWithParameter() {
		WorkBook book = new WorkBook(new WorkSheet());
		DBTableData tableData = new DBTableData();
		tableData.setQuery("select * from t where area = '${area}'");
		tableData.setParameters(new Parameter[]{new Parameter("area", "north")});
		book.putTableData("ds1", tableData);
		return book;
	}

	public void testDefaultPanelHasLabelEditorAndQueryButton() {
		WorkBook book = bookWithParameter();
		// The label is the parameter name plus a colon, and the editor cell starts with the
		// parameter's default value and is bound to its name.
		WorkSheet panel = new DefaultParameterUI(book.getReport(0)).createParameterPanel(book);

		assertEquals("area:", panel.getCellValue(0, 1));
		CellElement editorCell = panel.getCellElement(1, 1);
		assertEquals("north", editorCell.getValue());
		assertEquals("area", ((FieldEditor) editorCell.getWidget()).getFieldName());
		assertTrue(panel.getCellElement(1, 3).getWidget() instanceof FormSubmitButton);
		assertNotNull(panel.getTableData("ds1"));
	}

	/**
	 * A default UI written to XML and read back holds no stored form, so the panel is built from
	 * the book's parameters when asked for, giving the same label as a fresh default UI.
	 */
	public void testStoredDefaultUIWithoutFormBuildsPanelFromParameters() {
		ReportParameterAttr attr = new ReportParameterAttr();
		attr.setParameterUI(new DefaultParameterUI());
		StringWriter xml = new StringWriter();
		PrintWriter writer = new PrintWriter(xml);
		attr.writeXML(writer);
		writer.flush();

		ReportParameterAttr read = new ReportParameterAttr();
		XMLableReader.createXMLableReader(new StringReader(xml.toString())).readXMLObject(read);
		WorkSheet panel = read.getParameterUI().createParameterPanel(bookWithParameter());
		assertEquals("area:", panel.getCellValue(0, 1));
	}

	public void testCustomPanelGetsTableDataAndNoFormGivesNoPanel() {
		WorkBook book = bookWithParameter();
		WorkSheet form = new WorkSheet();
		form.addCellElement(new DefaultCellElement(0, 0, "custom"));
		WorkSheet panel = new CustomParameterUI(form).createParameterPanel(book);
		// The form sheet itself is returned, not a copy, so the table data is attached to the
		// caller's own form.
		assertSame(form, panel);
		assertNotNull(panel.getTableData("ds1"));

		// Without a form, the custom UI returns null rather than an empty sheet.
		assertNull(new CustomParameterUI().createParameterPanel(book));
	}

	public void testLinkedPanelReadsTheLinkedTemplate() throws Exception {
		// createTempFile reserves a unique name; deleting the file frees that name so mkdirs can
		// create it as a directory holding reportlets.
		File webInf = File.createTempFile("webinf", "");
		webInf.delete();
		File reportlets = new File(webInf, "reportlets");
		reportlets.mkdirs();
		WorkSheet form = new WorkSheet();
		form.addCellElement(new DefaultCellElement(0, 0, "linked form"));
		// The template lands at reportlets/filter.cpt under the environment root, the place the
		// relative path set below is looked up in.
		new TemplateExporter().export(new FileOutputStream(new File(reportlets, "filter.cpt")), form);

		// The previous environment is saved and restored in finally, so the temporary root never
		// stays current after the test.
		Env old = FRContext.getCurrentEnv();
		FRContext.setCurrentEnv(new ServerEnv(webInf.getAbsolutePath()));
		try {
			CustomLinkedParameterUI ui = new CustomLinkedParameterUI();
			ui.setPath("filter.cpt");
			WorkBook book = bookWithParameter();
			WorkSheet panel = ui.createParameterPanel(book);
			assertEquals("linked form", panel.getCellValue(0, 0));
			assertNotNull(panel.getTableData("ds1"));
		} finally {
			FRContext.setCurrentEnv(old);
		}
	}
}
