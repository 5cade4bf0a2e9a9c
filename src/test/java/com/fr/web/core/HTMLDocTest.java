/*
 * Builds worksheets in memory, gives them a header or footer read from XML, renders the first page
 * through HTMLDoc into a div and checks where the x-hf marked parts fall against the cell text.
 */
package com.fr.web.core;

import com.fr.base.core.html.Tag;
import com.fr.base.xml.XMLableReader;
import com.fr.report.DefaultCellElement;
import com.fr.report.ReportHF;
import com.fr.report.ReportPage;
import com.fr.report.WorkSheet;
import com.fr.web.Repository;
import com.fr.web.core.chwriter.PageCellWriter;

import java.io.StringReader;

import junit.framework.TestCase;

/**
 * A page in the browser shows the header and footer of its report.
 */
public class HTMLDocTest extends TestCase {

	/**
	 * A header or footer holding one centered text.
	 */
	private static ReportHF hf(String text) {
		ReportHF hf = new ReportHF();
		// The text goes into CDATA unescaped, so it must not contain ]]>.
		XMLableReader.createXMLableReader(new StringReader(
				"<Header><CenterList><HFElement className=\"TextHFElement\"><![CDATA[" + text + "]]></HFElement></CenterList></Header>"))
				.readXMLObject(hf);
		return hf;
	}

	/**
	 * The first page of the sheet as the browser gets it.
	 */
	private static String html(WorkSheet ws) throws Exception {
		ReportPage page = ws.generateReportPageIterator().next();
		Repository repo = new Repository(null, null);
		Tag div = new Tag("div");
		// convert writes the page markup into div, which is then returned as HTML.
		new HTMLDoc(page, new PageCellWriter(repo), null, repo, div).convert();
		return div.toHtml();
	}

	public void testHeaderAndFooterAreWritten() throws Exception {
		WorkSheet ws = new WorkSheet();
		ws.addCellElement(new DefaultCellElement(0, 0, "body"));
		ReportHF hf = hf("head");
		ws.setHeader(0, hf);
		ws.setFooter(0, hf);
		ws.getReportSettings().setHeaderHeight(0.3);
		ws.getReportSettings().setFooterHeight(0.3);
		String html = html(ws);
		int header = html.indexOf("x-hf");
		// The same header object serves as footer, so the first x-hf must come before the cell
		// text and the last after it.
		assertTrue(html, header > 0 && header < html.indexOf("body"));
		assertTrue(html, html.lastIndexOf("x-hf") > html.indexOf("body"));
	}

	/**
	 * A sheet with no cells still yields a page, and its footer must be written.
	 */
	public void testFooterIsWrittenOnPageWithoutCells() throws Exception {
		WorkSheet ws = new WorkSheet();
		ws.setFooter(0, hf("foot"));
		ws.getReportSettings().setFooterHeight(0.3);
		String html = html(ws);
		assertTrue(html, html.indexOf("x-hf") > 0);
	}
}
