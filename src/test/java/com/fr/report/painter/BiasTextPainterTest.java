package com.fr.report.painter;

import com.fr.report.DefaultCellElement;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.core.CellUtils;
import com.fr.report.WorkSheet;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

/**
 * A cell holding a BiasTextPainter reads back from a template with its flag and text, and a
 * back-slash cell paints its outer texts in the top-left and bottom-right corners.
 */
public class BiasTextPainterTest extends TestCase {

	/**
	 * The painter of a cell in a template written and read again.
	 */
	private static BiasTextPainter readBack(BiasTextPainter painter) throws Exception {
		WorkSheet sheet = new WorkSheet();
		sheet.addCellElement(new DefaultCellElement(0, 0, painter));
		WorkBook book = new WorkBook();
		book.addReport("Sheet1", sheet);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new TemplateExporter().export(out, book);
		WorkBook read = (WorkBook) new TemplateImporter().generate(new ByteArrayInputStream(out.toByteArray()));
		return (BiasTextPainter) read.getReport(0).getCellValue(0, 0);
	}

	public void testTemplateRoundTrip() throws Exception {
		BiasTextPainter painter = new BiasTextPainter("Year|Region");
		painter.setIsBackSlash(true);
		assertEquals(painter, readBack(painter));
	}

	public void testTextWithCDATAEndRoundTrip() throws Exception {
		assertEquals("a]]>b|c", readBack(new BiasTextPainter("a]]>b|c")).getText());
	}

	public void testBackSlashOuterTextsInTheirCorners() {
		String[] texts = {"AAA|BBB", "AAA|BBB|CCC"};
		for (int t = 0; t < texts.length; t++) {
			BiasTextPainter painter = new BiasTextPainter(texts[t]);
			painter.setIsBackSlash(true);
			BufferedImage img = (BufferedImage) CellUtils.value2Image(painter, null, 160, 80);
			assertTrue(texts[t], painted(img, 0, 0) && painted(img, 120, 60));
		}
	}

	private static boolean painted(BufferedImage img, int x0, int y0) {
		for (int x = x0; x < x0 + 40; x++) {
			for (int y = y0; y < y0 + 20; y++) {
				if ((img.getRGB(x, y) >>> 24) != 0) {
					return true;
				}
			}
		}
		return false;
	}
}
