package com.fr.report.io;

import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.chart.ChartCollection;
import com.fr.chart.ChartFactory;
import com.fr.chart.plot.PiePlot;
import com.fr.data.impl.DBTableData;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.Report;
import com.fr.report.ReportParameterAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.CustomParameterUI;
import com.fr.report.parameter.Parameter;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;

import junit.framework.TestCase;

/**
 * A workbook written by TemplateExporter reads back through TemplateImporter with the same cells,
 * styles, spans, sizes, data set, parameter and parameter form.
 */
public class TemplateRoundTripTest extends TestCase {

	public void testWorkBookRoundTrip() throws Exception {
		WorkBook book = new WorkBook();
		WorkSheet sheet = new WorkSheet();
		sheet.addCellElement(new DefaultCellElement(0, 0, "name & <value>"));
		sheet.addCellElement(new DefaultCellElement(1, 0, new Integer(12)));
		sheet.addCellElement(new DefaultCellElement(2, 0, new Double(2.5)));
		DefaultCellElement formulaCell = new DefaultCellElement(0, 1, 2, 3, new Formula("=B1*2"));
		Style style = Style.DEFAULT_STYLE.deriveHorizontalAlignment(0)
				.deriveFRFont(FRFont.getInstance("Arial", Font.BOLD, 14).applyForeground(Color.red))
				.deriveBackground(ColorBackground.getInstance(Color.yellow))
				.deriveFormat(new DecimalFormat("#,##0.00"))
				.deriveBorder(1, Color.blue, 2, Color.green, 0, Color.black, 3, Color.red);
		formulaCell.setStyle(style);
		sheet.addCellElement(formulaCell);
		DefaultCellElement plain = new DefaultCellElement(2, 1, "plain");
		plain.setStyle(Style.DEFAULT_STYLE.deriveTextStyle(Style.TEXTSTYLE_SINGLELINE));
		sheet.addCellElement(plain);
		ChartCollection charts = new ChartCollection();
		charts.addChart(ChartFactory.createPieChart(10));
		sheet.addCellElement(new DefaultCellElement(3, 0, charts));
		sheet.setColumnWidth(1, 123);
		sheet.setRowHeight(2, 45);
		book.addReport("First", sheet);

		DBTableData tableData = new DBTableData();
		tableData.setQuery("select * from t where a = '${p}'");
		tableData.setParameters(new Parameter[]{new Parameter("p", "v1")});
		book.putTableData("ds1", tableData);

		WorkSheet form = new WorkSheet();
		form.addCellElement(new DefaultCellElement(0, 0, "Area:"));
		form.addCellElement(new DefaultCellElement(1, 2, "form end"));
		ReportParameterAttr parameterAttr = new ReportParameterAttr();
		parameterAttr.setParameterUI(new CustomParameterUI(form));
		book.setReportParameterAttr(parameterAttr);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new TemplateExporter().export(out, book);

		WorkBook read = (WorkBook) new TemplateImporter().generate(new ByteArrayInputStream(out.toByteArray()));

		assertEquals(1, read.getReportCount());
		assertEquals("First", read.getReportName(0));
		Report report = read.getReport(0);
		assertEquals("name & <value>", report.getCellValue(0, 0));
		assertEquals(new Integer(12), report.getCellValue(1, 0));
		assertEquals(new Double(2.5), report.getCellValue(2, 0));
		assertEquals(new Formula("=B1*2"), report.getCellValue(0, 1));

		ChartCollection readCharts = (ChartCollection) report.getCellValue(3, 0);
		assertEquals(1, readCharts.getChartSize());
		assertTrue(readCharts.getSelectedChart().getPlot() instanceof PiePlot);

		CellElement readFormula = report.getCellElement(0, 1);
		assertEquals(2, readFormula.getColumnSpan());
		assertEquals(3, readFormula.getRowSpan());
		assertEquals(style, readFormula.getStyle());
		assertEquals(plain.getStyle(), report.getCellElement(2, 1).getStyle());
		assertEquals(Style.DEFAULT_STYLE, report.getCellElement(1, 0).getStyle());

		assertEquals(123, report.getColumnWidth(1));
		assertEquals(45, report.getRowHeight(2));

		DBTableData readData = (DBTableData) read.getTableData("ds1");
		assertEquals(tableData.getQuery(), readData.getQuery());
		Parameter[] parameters = readData.getParameters();
		assertEquals(1, parameters.length);
		assertEquals("p", parameters[0].getName());
		assertEquals("v1", parameters[0].getValue());

		WorkSheet readForm = read.getReportParameterAttr().getParameterUI().createParameterPanel(read);
		assertEquals("Area:", readForm.getCellValue(0, 0));
		assertEquals("form end", readForm.getCellValue(1, 2));
	}
}
