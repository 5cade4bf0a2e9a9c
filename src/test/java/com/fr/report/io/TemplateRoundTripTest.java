/*
 * Each test builds a workbook, writes it with TemplateExporter to a byte stream, reads it back
 * with TemplateImporter, and compares what it can through getters. Parts with no getter compared
 * here, such as the highlight and header texts, are checked by exporting the read workbook again
 * and requiring the exact same XML text. The tests share no state; each works on its own objects.
 */
package com.fr.report.io;

import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.ChartCollection;
import com.fr.chart.ChartFactory;
import com.fr.chart.plot.PiePlot;
import com.fr.data.impl.DBTableData;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.ReportParameterAttr;
import com.fr.report.ReportSettings;
import com.fr.report.ReportWebAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.parameter.CustomParameterUI;
import com.fr.report.parameter.Parameter;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.web.WebPage;
import com.fr.report.web.event.Listener;
import com.fr.report.web.ui.Button;
import com.fr.report.web.ui.CustomComposite;
import com.fr.report.web.ui.FileEditor;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import junit.framework.TestCase;

/**
 * A workbook written by TemplateExporter reads back through TemplateImporter with the same cells,
 * styles, spans, sizes, cell attributes and highlights, page settings, header, data set, parameter
 * and parameter form.
 */
public class TemplateRoundTripTest extends TestCase {

	public void testWorkBookRoundTrip() throws Exception {
		WorkBook book = new WorkBook();
		WorkSheet sheet = new WorkSheet();
		// The text contains `&` and `<`, which must be escaped in the XML and come back unchanged.
		sheet.addCellElement(new DefaultCellElement(0, 0, "name & <value>"));
		sheet.addCellElement(new DefaultCellElement(1, 0, new Integer(12)));
		sheet.addCellElement(new DefaultCellElement(2, 0, new Double(2.5)));
		// The formula cell spans 2 columns and 3 rows starting at A2.
		DefaultCellElement formulaCell = new DefaultCellElement(0, 1, 2, 3, new Formula("=B1*2"));
		// The style changes alignment, font and colour, background, number format and borders at
		// once, and is compared as a whole at the end.
		Style style = Style.DEFAULT_STYLE.deriveHorizontalAlignment(0)
				.deriveFRFont(FRFont.getInstance("Arial", Font.BOLD, 14).applyForeground(Color.red))
				.deriveBackground(ColorBackground.getInstance(Color.yellow))
				.deriveFormat(new DecimalFormat("#,##0.00"))
				.deriveBorder(1, Color.blue, 2, Color.green, 0, Color.black, 3, Color.red);
		formulaCell.setStyle(style);
		sheet.addCellElement(formulaCell);
		DefaultCellElement plain = new DefaultCellElement(2, 1, "plain");
		// This style differs from the default only in its text style and is compared separately,
		// so a single derived attribute must survive too.
		plain.setStyle(Style.DEFAULT_STYLE.deriveTextStyle(Style.TEXTSTYLE_SINGLELINE));
		sheet.addCellElement(plain);
		ChartCollection charts = new ChartCollection();
		// The chart collection must come back holding one chart whose plot is a PiePlot.
		charts.addChart(ChartFactory.createPieChart(10));
		sheet.addCellElement(new DefaultCellElement(3, 0, charts));
		DefaultCellElement range = new DefaultCellElement(4, 0, new Formula("=RANGE(3)"));
		CellExpandAttr expand = new CellExpandAttr();
		expand.setDirection(CellExpandAttr.LEFT_TO_RIGHT);
		range.setCellExpandAttr(expand);
		// Print border is switched off while print content is left as it was; both flags are
		// checked after reading.
		CellGUIAttr gui = new CellGUIAttr();
		gui.setPrintBorder(false);
		range.setCellGUIAttr(gui);
		HighlightGroup group = new HighlightGroup();
		// This highlight is never compared through getters. Its name, condition, padding and scope
		// are found in the written XML text instead.
		XMLableReader.createXMLableReader(new StringReader("<HighlightList><Highlight name=\"big\">"
				+ "<Condition class=\"com.fr.data.condition.FormulaCondition\"><Formula><![CDATA[$$$ > 3]]></Formula></Condition>"
				+ "<HighlightAction class=\"com.fr.report.highlight.PaddingHighlightAction\">"
				+ "<Padding left=\"9\" right=\"7\" /><Scope val=\"1\" /></HighlightAction></Highlight></HighlightList>"))
				.readXMLObject(group);
		range.setHighlightGroup(group);
		sheet.addCellElement(range);
		sheet.setColumnWidth(1, 123);
		sheet.setRowHeight(2, 45);
		sheet.getReportSettings().setOrientation(ReportSettings.LANDSCAPE);
		sheet.getReportSettings().getMargin().setLeft(1.5);
		// The header is read from XML with a centred text element "head", which is later looked
		// for in the written XML.
		ReportHF header = new ReportHF();
		XMLableReader.createXMLableReader(new StringReader(
				"<Header><CenterList><HFElement className=\"TextHFElement\"><![CDATA[head]]></HFElement></CenterList></Header>"))
				.readXMLObject(header);
		sheet.setHeader(0, header);
		book.addReport("First", sheet);

		DBTableData tableData = new DBTableData();
		// The query and its parameter p = "v1" must both come back with the data set.
		tableData.setQuery("select * from t where a = '${p}'");
		tableData.setParameters(new Parameter[]{new Parameter("p", "v1")});
		book.putTableData("ds1", tableData);

		WorkSheet form = new WorkSheet();
		form.addCellElement(new DefaultCellElement(0, 0, "Area:"));
		form.addCellElement(new DefaultCellElement(1, 2, "form end"));
		ReportParameterAttr parameterAttr = new ReportParameterAttr();
		// The parameter form is a sheet of its own. It is read back by building the panel from the
		// read workbook.
		parameterAttr.setParameterUI(new CustomParameterUI(form));
		book.setReportParameterAttr(parameterAttr);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new TemplateExporter().export(out, book);

		WorkBook read = (WorkBook) new TemplateImporter().generate(new ByteArrayInputStream(out.toByteArray()));

		// Only "First" counts as a report; the data set and the parameter form do not add reports.
		assertEquals(1, read.getReportCount());
		assertEquals("First", read.getReportName(0));
		Report report = read.getReport(0);
		assertEquals("name & <value>", report.getCellValue(0, 0));
		assertEquals(new Integer(12), report.getCellValue(1, 0));
		assertEquals(new Double(2.5), report.getCellValue(2, 0));
		// The template keeps the formula unevaluated, so a new Formula with the same text equals
		// the one read.
		assertEquals(new Formula("=B1*2"), report.getCellValue(0, 1));

		ChartCollection readCharts = (ChartCollection) report.getCellValue(3, 0);
		assertEquals(1, readCharts.getChartSize());
		assertTrue(readCharts.getSelectedChart().getPlot() instanceof PiePlot);

		CellElement readFormula = report.getCellElement(0, 1);
		assertEquals(2, readFormula.getColumnSpan());
		assertEquals(3, readFormula.getRowSpan());
		assertEquals(style, readFormula.getStyle());
		assertEquals(plain.getStyle(), report.getCellElement(2, 1).getStyle());
		// A cell that never had a style set reads back with the default style.
		assertEquals(Style.DEFAULT_STYLE, report.getCellElement(1, 0).getStyle());

		assertEquals(123, report.getColumnWidth(1));
		assertEquals(45, report.getRowHeight(2));

		DBTableData readData = (DBTableData) read.getTableData("ds1");
		assertEquals(tableData.getQuery(), readData.getQuery());
		Parameter[] parameters = readData.getParameters();
		assertEquals(1, parameters.length);
		assertEquals("p", parameters[0].getName());
		assertEquals("v1", parameters[0].getValue());

		CellElement readRange = report.getCellElement(4, 0);
		assertEquals(CellExpandAttr.LEFT_TO_RIGHT, readRange.getCellExpandAttr().getDirection());
		assertFalse(readRange.getCellGUIAttr().isPrintBorder());
		assertTrue(readRange.getCellGUIAttr().isPrintContent());
		ReportSettings settings = ((WorkSheet) report).getReportSettings();
		assertEquals(ReportSettings.LANDSCAPE, settings.getOrientation());
		// The margin is a double, so it is compared with a small tolerance.
		assertEquals(1.5, settings.getMargin().getLeft(), 1e-9);

		// the highlight (name, condition, padding action) and the header text are written again as read
		ByteArrayOutputStream again = new ByteArrayOutputStream();
		new TemplateExporter().export(again, read);
		// `out` is the first export. It must contain the highlight and header parts and be
		// identical to the export of the read workbook.
		String xml = out.toString("UTF-8");
		assertTrue(xml, xml.indexOf("<Highlight name=\"big\">") >= 0 && xml.indexOf("$$$ > 3") >= 0
				&& xml.indexOf("left=\"9\"") >= 0 && xml.indexOf("<Scope val=\"1\"") >= 0 && xml.indexOf("[CDATA[head]]") >= 0);
		assertEquals(xml, again.toString("UTF-8"));

		WorkSheet readForm = read.getReportParameterAttr().getParameterUI().createParameterPanel(read);
		assertEquals("Area:", readForm.getCellValue(0, 0));
		// The form sheet keeps its cells, including the one at B3.
		assertEquals("form end", readForm.getCellValue(1, 2));
	}

	/**
	 * Texts holding markup characters or "]]>", and a decimal beyond double precision, read back
	 * as they were written: formula text and result, a cell script and a header text.
	 */
	public void testMarkupTextsAndLongDecimalRoundTrip() throws Exception {
		WorkSheet sheet = new WorkSheet();
		// Formula text containing "]]>" would end a CDATA section if it were written out raw.
		Formula text = new Formula("=\"a]]>b\"");
		// The result holds `<`, `&` and "]]>" and must still be read back exactly.
		text.setResult("x < y & ]]> z");
		sheet.addCellElement(new DefaultCellElement(0, 0, text));
		Formula decimal = new Formula("=A1");
		// This value has more digits than a double can hold. BigDecimal equality also compares
		// scale, so the value must come back with all 20 decimal places.
		decimal.setResult(new BigDecimal("1.00000000000000000001"));
		sheet.addCellElement(new DefaultCellElement(1, 0, decimal));
		DefaultCellElement scripted = new DefaultCellElement(2, 0, "s");
		// The script also contains "]]>" (in `b[0]]>`), so it needs the same care as the formula
		// text.
		scripted.setScript("if (a[b[0]]>1) {go();}");
		sheet.addCellElement(scripted);
		ReportHF header = new ReportHF();
		// The escaped `&gt;` gives the header text "head ]]> tail". It has no getter compared
		// here, so the second export must match the first.
		XMLableReader.createXMLableReader(new StringReader(
				"<Header><CenterList><HFElement className=\"TextHFElement\">head ]]&gt; tail</HFElement></CenterList></Header>"))
				.readXMLObject(header);
		sheet.setHeader(0, header);
		WorkBook book = new WorkBook();
		book.addReport("First", sheet);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new TemplateExporter().export(out, book);
		WorkBook read = (WorkBook) new TemplateImporter().generate(new ByteArrayInputStream(out.toByteArray()));

		Report report = read.getReport(0);
		Formula readText = (Formula) report.getCellValue(0, 0);
		assertEquals(text, readText);
		assertEquals("x < y & ]]> z", readText.getResult());
		assertEquals(new BigDecimal("1.00000000000000000001"), ((Formula) report.getCellValue(1, 0)).getResult());
		assertEquals("if (a[b[0]]>1) {go();}", ((DefaultCellElement) report.getCellElement(2, 0)).getScript());
		// the header text comes back whole: the template written again is the same
		ByteArrayOutputStream again = new ByteArrayOutputStream();
		new TemplateExporter().export(again, read);
		assertEquals(out.toString("UTF-8"), again.toString("UTF-8"));
	}

	/**
	 * Cell widgets and page listeners of a template are read back as they were saved: texts and
	 * urls with & and <, a composite without a report, and the email listeners.
	 */
	public void testWidgetsAndWebListenersRoundTrip() throws Exception {
		WorkBook book = new WorkBook();
		WorkSheet sheet = new WorkSheet();
		DefaultCellElement buttonCell = new DefaultCellElement(0, 0, "b");
		// Button takes the text and the icon name, both containing XML markup characters that must
		// be escaped.
		Button button = new Button("Save & <Close>", "r&d");
		buttonCell.setWidget(button);
		sheet.addCellElement(buttonCell);
		DefaultCellElement fileCell = new DefaultCellElement(1, 0, "f");
		FileEditor fileEditor = new FileEditor();
		// The `&` in the url must survive the round trip.
		fileEditor.setUrl("upload?a=1&b=2");
		fileEditor.setAllowTypes(".xls;.doc");
		fileCell.setWidget(fileEditor);
		sheet.addCellElement(fileCell);
		DefaultCellElement compositeCell = new DefaultCellElement(2, 0, "c");
		// A composite with no report set must read back with a null report.
		compositeCell.setWidget(new CustomComposite());
		sheet.addCellElement(compositeCell);
		book.addReport("Widgets", sheet);
		ReportWebAttr webAttr = new ReportWebAttr();
		WebPage webPage = new WebPage();
		// Both listeners must come back in the order they were added.
		webPage.addListener(new Listener("beforeemail", new JavaScriptImpl("return true;")));
		webPage.addListener(new Listener("afteremail", new JavaScriptImpl("done();")));
		webAttr.setWebPage(webPage);
		book.setReportWebAttr(webAttr);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new TemplateExporter().export(out, book);
		WorkBook read = (WorkBook) new TemplateImporter().generate(new ByteArrayInputStream(out.toByteArray()));

		Report report = read.getReport(0);
		Button readButton = (Button) report.getCellElement(0, 0).getWidget();
		assertEquals("Save & <Close>", readButton.getText());
		assertEquals("r&d", readButton.getIconName());
		FileEditor readFile = (FileEditor) report.getCellElement(1, 0).getWidget();
		assertEquals("upload?a=1&b=2", readFile.getUrl());
		assertEquals(".xls;.doc", readFile.getAllowTypes());
		CustomComposite readComposite = (CustomComposite) report.getCellElement(2, 0).getWidget();
		assertNull(readComposite.getReport());
		WebPage readPage = read.getReportWebAttr().getWebPage();
		assertEquals(2, readPage.getListenerSize());
		assertEquals("beforeemail", readPage.getListener(0).getName());
		assertEquals("afteremail", readPage.getListener(1).getName());
	}
}
