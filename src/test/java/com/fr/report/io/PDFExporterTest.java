package com.fr.report.io;

import com.fr.report.DefaultCellElement;
import com.fr.report.PageIterator;
import com.fr.report.WorkSheet;
import com.lowagie.text.pdf.PdfReader;

import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

public class PDFExporterTest extends TestCase {

	public void testOnePdfPagePerReportPage() throws Exception {
		WorkSheet sheet = new WorkSheet();
		// 150 rows of the default height do not fit on one A4 page
		for (int row = 0; row < 150; row++) {
			sheet.addCellElement(new DefaultCellElement(0, row, "row " + row));
		}
		int pageCount = 0;
		PageIterator pages = sheet.generateReportPageIterator();
		while (pages.hasNext()) {
			pages.next();
			pageCount++;
		}
		assertTrue(pageCount > 1);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new PDFExporter(false).export(out, sheet);

		PdfReader reader = new PdfReader(out.toByteArray());
		assertEquals(pageCount, reader.getNumberOfPages());
		reader.close();
	}
}
