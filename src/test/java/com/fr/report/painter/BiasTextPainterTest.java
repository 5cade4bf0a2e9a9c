package com.fr.report.painter;

import com.fr.report.DefaultCellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

/**
 * A cell holding a BiasTextPainter reads back from a template with its flag and text.
 */
public class BiasTextPainterTest extends TestCase {

	public void testTemplateRoundTrip() throws Exception {
		BiasTextPainter painter = new BiasTextPainter("Year|Region");
		painter.setIsBackSlash(true);
		WorkSheet sheet = new WorkSheet();
		sheet.addCellElement(new DefaultCellElement(0, 0, painter));
		WorkBook book = new WorkBook();
		book.addReport("Sheet1", sheet);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new TemplateExporter().export(out, book);

		WorkBook read = (WorkBook) new TemplateImporter().generate(new ByteArrayInputStream(out.toByteArray()));

		assertEquals(painter, read.getReport(0).getCellValue(0, 0));
	}
}
