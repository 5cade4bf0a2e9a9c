/*
 * Writes workbooks with ExcelExporter and reads them back with ExcelImporter. The first test
 * checks sheet names, cell values and their types, spans, alignment and column width. The second
 * test exports a page iterator instead of a book and checks that each page becomes a separate
 * sheet starting at that page's first row.
 */
package com.fr.report.io;

import com.fr.base.Style;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.PageIterator;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

public class ExcelExporterTest extends TestCase {

	public void testExportThenImport() throws Exception {
		WorkBook book = new WorkBook();
		WorkSheet sheet = new WorkSheet();
		sheet.addCellElement(new DefaultCellElement(0, 0, "text"));
		sheet.addCellElement(new DefaultCellElement(1, 0, new Double(3.25)));
		sheet.addCellElement(new DefaultCellElement(2, 0, Boolean.TRUE));
		// Arguments are column, row, column span, row span and value, so this cell spans 3 columns
		// and 2 rows from A2.
		DefaultCellElement span = new DefaultCellElement(0, 1, 3, 2, "span");
		span.setStyle(Style.DEFAULT_STYLE.deriveHorizontalAlignment(0));
		sheet.addCellElement(span);
		sheet.setColumnWidth(0, 100);
		book.addReport("Data", sheet);
		// An empty sheet is still exported and read back, giving two sheets.
		book.addReport("Second", new WorkSheet());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ExcelExporter().export(out, book);

		WorkBook read = (WorkBook) new ExcelImporter().generate(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(2, read.getReportCount());
		assertEquals("Data", read.getReportName(0));
		assertEquals("Second", read.getReportName(1));
		Report report = read.getReport(0);
		assertEquals("text", report.getCellValue(0, 0));
		// The number comes back as a Double equal to the one written.
		assertEquals(new Double(3.25), report.getCellValue(1, 0));
		assertEquals(Boolean.TRUE, report.getCellValue(2, 0));
		CellElement readSpan = report.getCellElement(0, 1);
		assertEquals("span", readSpan.getValue());
		assertEquals(3, readSpan.getColumnSpan());
		assertEquals(2, readSpan.getRowSpan());
		assertEquals(0, readSpan.getStyle().getHorizontalAlignment());
		assertEquals(100, report.getColumnWidth(0));
	}

	/**
	 * Page export: each page of a tall sheet on a sheet of its own, holding that page's rows.
	 */
	public void testPagesEachOnASheet() throws Exception {
		WorkSheet sheet = new WorkSheet();
		for (int r = 0; r < 100; r++) {
			sheet.addCellElement(new DefaultCellElement(0, r, "r" + r));
		}
		WorkBook book = new WorkBook();
		book.addReport("Data", sheet);
		PageIterator pages = book.generateReportPageIterator();
		// `hasNext` is called before `next`, the order in which the iterator is used everywhere
		// else in these tests.
		pages.hasNext();
		// `to` of the first row block is where page 2 starts. For example, if it is 50, the second
		// sheet begins with "r50" and the first sheet has 50 rows.
		int secondPageStart = pages.next().getRowBlocks()[0].to;

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A fresh iterator is used because the first one has already been advanced.
		new ExcelExporter().export(out, book.generateReportPageIterator());

		WorkBook read = (WorkBook) new ExcelImporter().generate(new ByteArrayInputStream(out.toByteArray()));
		assertTrue(read.getReportCount() > 1);
		assertEquals("r0", read.getReport(0).getCellValue(0, 0));
		assertEquals("r" + secondPageStart, read.getReport(1).getCellValue(0, 0));
		assertEquals(secondPageStart, read.getReport(0).getRowCount());
	}
}
