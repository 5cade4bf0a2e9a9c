/*
 * Checks that `importExcel2Book` fills an existing book from an uploaded Excel file only in cells
 * that carry a widget. B1, which has a TextEditor, takes the uploaded "typed value", while the
 * plain label A1 keeps "Name:" even though the upload has text there.
 */
package com.fr.report.io;

import com.fr.report.DefaultCellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.web.ui.TextEditor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

public class ExcelImporterTest extends TestCase {

	public void testUploadFillsOnlyWidgetCells() throws Exception {
		WorkSheet upload = new WorkSheet();
		upload.addCellElement(new DefaultCellElement(0, 0, "label from excel"));
		upload.addCellElement(new DefaultCellElement(1, 0, "typed value"));
		ByteArrayOutputStream xls = new ByteArrayOutputStream();
		// The upload is made with ExcelExporter, so its A1 and B1 line up with the shown sheet's
		// cells.
		new ExcelExporter().export(xls, upload);

		WorkSheet shown = new WorkSheet();
		shown.addCellElement(new DefaultCellElement(0, 0, "Name:"));
		DefaultCellElement editorCell = new DefaultCellElement(1, 0, "");
		editorCell.setWidget(new TextEditor());
		shown.addCellElement(editorCell);
		WorkBook book = new WorkBook(shown);

		// The import changes `shown` in place, so the assertions read that sheet.
		ExcelImporter.importExcel2Book(book, new ByteArrayInputStream(xls.toByteArray()));

		assertEquals("Name:", shown.getCellValue(0, 0));
		assertEquals("typed value", shown.getCellValue(1, 0));
	}
}
