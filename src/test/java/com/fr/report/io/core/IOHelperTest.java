/*
 * Checks that text export places each cell by its column and row and joins columns with the given
 * separator.
 */
package com.fr.report.io.core;

import com.fr.report.DefaultCellElement;
import com.fr.report.WorkSheet;

import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

public class IOHelperTest extends TestCase {

	public void testTextExportKeepsRowsAndColumns() throws Exception {
		WorkSheet sheet = new WorkSheet();
		sheet.addCellElement(new DefaultCellElement(0, 0, "a"));
		sheet.addCellElement(new DefaultCellElement(2, 0, "b"));
		sheet.addCellElement(new DefaultCellElement(1, 1, "\u4e2d"));
		sheet.addCellElement(new DefaultCellElement(0, 3, "d"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		IOHelper.innerExportReport(sheet, out, ';', "UTF-8");
		// Row 0 has cells in columns 0 and 2, giving one empty field between a and b. Row 1 stops
		// at its last filled cell without padding. Empty row 2 becomes a blank line.
		assertEquals("a;;b\n;\u4e2d\n\nd", out.toString("UTF-8").replace("\r\n", "\n"));
	}
}
