/*
 * Exports a workbook to Word and checks where the RTF page break falls among the data rows. The
 * sheet's one cell expands the product column of a demo table downward. The book is executed with
 * no parameters and exported to an in-memory stream. The global context is pointed at the web
 * app's WEB-INF so the named demo connection resolves, and it is reset in the finally block so
 * later tests do not inherit it.
 */
package com.fr.report.io;

import com.fr.base.FRContext;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.Formula;
import com.fr.web.core.ServerEnv;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import junit.framework.TestCase;

public class WordExporterTest extends TestCase {

	public void testPagesAsTablesWithPageBreak() throws Exception {
		FRContext.setCurrentEnv(new ServerEnv(new File(System.getProperty("basedir", System.getProperty("user.dir")),
				"src/main/webapp/WEB-INF").getAbsolutePath()));
		try {
			WorkSheet sheet = new WorkSheet();
			DefaultCellElement product = new DefaultCellElement(0, 0, new Formula("=RECORDS(\"FRDemo\", \"SALES\", \"PRODUCT\")"));
			CellExpandAttr expand = new CellExpandAttr();
			expand.setDirection(CellExpandAttr.TOP_TO_BOTTOM);
			product.setCellExpandAttr(expand);
			sheet.addCellElement(product);
			// six rows of 300 pixels need two A4 pages
			sheet.setRowHeight(0, 300);
			WorkBook book = new WorkBook();
			book.addReport(sheet);

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Executing the book runs the RECORDS formula so each product gets its own row; the
			// exporter receives that result book, not the template.
			new WordExporter().export(out, (WorkBook) book.execute(new HashMap()));

			// ISO-8859-1 maps every byte to one char, so the indexOf positions below are byte
			// positions in the RTF stream.
			String rtf = out.toString("ISO-8859-1");
			assertTrue(rtf.startsWith("{\\rtf1"));
			// Pear must come before the first \page and Plum after it, so the expanded rows keep
			// table order across the break.
			int pageBreak = rtf.indexOf("\\page");
			assertTrue(rtf.indexOf("Plum") > pageBreak);
			assertTrue(rtf.indexOf("Pear") < pageBreak);
		} finally {
			FRContext.setCurrentEnv(null);
		}
	}
}
