/*
 * Runs a one-cell sheet whose dictionary present maps H to High through write execution, then
 * renders that cell with WriteCellWriter and checks that the shown text is High while the cv
 * attribute keeps the raw H.
 */
package com.fr.web.core.chwriter;

import com.fr.data.impl.CustomDictionary;
import com.fr.report.DefaultCellElement;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.DictPresent;
import com.fr.web.Repository;

import java.awt.Rectangle;
import java.util.HashMap;

import junit.framework.TestCase;

/**
 * The write view shows a cell's present of its value and keeps the value in cv.
 */
public class WriteCellWriterTest extends TestCase {

	public void testPresentShownOnLoad() throws Exception {
		WorkSheet ws = new WorkSheet();
		DefaultCellElement ce = new DefaultCellElement(0, 0, "H");
		ce.setPresent(new DictPresent(new CustomDictionary(new Object[]{"H"}, new Object[]{"High"})));
		ws.addCellElement(ce);
		Report result = ((WorkBook) new WorkBook(ws).execute4Write(new HashMap())).getReport(0);

		String html = new WriteCellWriter(0, new Repository(null, null))
				.cell2Tag(result.getCellElement(0, 0), result, new Rectangle(0, 0, 1, 1)).toHtml();

		// cv holds H in quotes, escaped as &quot; inside the attribute.
		assertTrue(html, html.indexOf(">High<") > 0 && html.indexOf("cv=\"&quot;H&quot;\"") > 0);
	}
}
