package com.fr.report.io;

import com.fr.base.Style;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkSheet;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;

import junit.framework.TestCase;

public class CSVExporterTest extends TestCase {

	/**
	 * A text holding a comma, a quote or a line break stays one field, so the columns after it
	 * keep their place.
	 */
	public void testFieldsWithSeparatorsStayInTheirColumn() throws Exception {
		WorkSheet sheet = new WorkSheet();
		sheet.addCellElement(new DefaultCellElement(0, 0, "Smith, John"));
		DefaultCellElement amount = new DefaultCellElement(1, 0, new Double(1234.5));
		amount.setStyle(Style.DEFAULT_STYLE.deriveFormat(new DecimalFormat("#,##0.00")));
		sheet.addCellElement(amount);
		sheet.addCellElement(new DefaultCellElement(2, 0, "say \"hi\"\nthere"));
		sheet.addCellElement(new DefaultCellElement(3, 0, "end"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new CSVExporter().export(out, sheet);

		assertEquals("\"Smith, John\",\"1,234.50\",\"say \"\"hi\"\"\nthere\",end",
				out.toString().replaceAll("\r?\n$", ""));
	}
}
