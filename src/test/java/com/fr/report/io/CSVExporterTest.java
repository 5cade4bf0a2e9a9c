package com.fr.report.io;

import com.fr.base.Style;
import com.fr.report.DefaultCellElement;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.HashMap;

import junit.framework.TestCase;

public class CSVExporterTest extends TestCase {

	public void testExportExecutedSheet() throws Exception {
		WorkSheet sheet = new WorkSheet();
		sheet.addCellElement(new DefaultCellElement(0, 0, "a"));
		sheet.addCellElement(new DefaultCellElement(1, 0, new Formula("=1+2")));
		DefaultCellElement number = new DefaultCellElement(2, 0, new Double(1234.5));
		number.setStyle(Style.DEFAULT_STYLE.deriveFormat(new DecimalFormat("0.00")));
		sheet.addCellElement(number);
		// spans two columns: its text is written once, at its left position
		sheet.addCellElement(new DefaultCellElement(0, 1, 2, 1, "wide"));
		sheet.addCellElement(new DefaultCellElement(2, 1, "end"));

		Report result = (Report) sheet.execute(new HashMap());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new CSVExporter().export(out, result);

		String[] lines = out.toString().split("\r?\n");
		assertEquals(2, lines.length);
		assertEquals("a,3,1234.50", lines[0]);
		assertEquals("wide,,end", lines[1]);
	}

	public void testPagesExportTheirReportOnce() throws Exception {
		WorkSheet sheet = new WorkSheet();
		// enough rows for more than one page
		for (int row = 0; row < 80; row++) {
			sheet.addCellElement(new DefaultCellElement(0, row, "r" + row));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new CSVExporter().export(out, sheet.generateReportPageIterator());

		String[] lines = out.toString().split("\r?\n");
		assertEquals(80, lines.length);
		assertEquals("r79", lines[79]);
	}
}
