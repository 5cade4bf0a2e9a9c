/*
 * Checks how hyperlinks build URLs and scripts and how they survive XML. A reportlet link turns
 * its path and parameters into a query string, and a web link appends parameters to its own URL
 * and wraps it in window.open for the target frame. A named group of reportlet, web and e-mail
 * links written as XML reads back with the same names and scripts in the same order.
 */
package com.fr.report.js;

import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.Parameter;
import com.fr.web.Repository;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import junit.framework.TestCase;

public class HyperlinkTest extends TestCase {

	public void testReportletURLCarriesParameters() {
		ReportletHyperlink link = new ReportletHyperlink("/demo/a.cpt");
		Formula f = new Formula("=1+1");
		f.setResult(new Integer(2));
		link.setParameters(new Parameter[]{new Parameter("area", "north"), new Parameter("n", f)});
		// The URL starts at '?' with the path's slashes percent-encoded, and the formula parameter
		// contributes its set result 2, not its text. The __pi__ value is read from the link
		// itself, so the check holds whatever that flag defaults to.
		String url = link.createURL(new Repository(null, null));
		assertEquals("?reportlet=%2Fdemo%2Fa.cpt&area=north&n=2&__pi__=" + link.isShowParameterInterface(), url);
	}

	public void testWebLinkOpensTargetFrame() {
		WebHyperlink link = new WebHyperlink();
		link.setURL("page.jsp?k=v");
		link.setUseCJK(false);
		// Parameter y has a null value and is left out, while the existing k=v query is extended
		// with '&' rather than a second '?'.
		link.setParameters(new Parameter[]{new Parameter("x", "1"), new Parameter("y", null)});
		link.setTargetFrame("_blank");
		assertEquals("page.jsp?k=v&x=1", link.createURL(null));
		assertTrue(link.createJS(null).startsWith("window.open('page.jsp?k=v&x=1','_blank','"));
	}

	public void testLinksReadBackFromXML() {
		ReportletHyperlink reportlet = new ReportletHyperlink("/demo/a.cpt", "_blank");
		reportlet.setParameters(new Parameter[]{new Parameter("area", "north")});
		NameJavaScriptGroup group = new NameJavaScriptGroup(new NameJavaScript[]{
				new NameJavaScript("r", reportlet), new NameJavaScript("w", new WebHyperlink("page.jsp")),
				new NameJavaScript("m", new EmailHyperlink("a@b.c"))});
		StringWriter xml = new StringWriter();
		PrintWriter writer = new PrintWriter(xml);
		group.writeXML(writer);
		writer.flush();

		NameJavaScriptGroup read = new NameJavaScriptGroup();
		// readXMLObject fills the empty group from the written XML; comparing by index below
		// checks order as well as content.
		XMLableReader.createXMLableReader(new StringReader(xml.toString())).readXMLObject(read);
		assertEquals(3, read.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(group.getNameHyperlink(i).getName(), read.getNameHyperlink(i).getName());
			assertEquals(group.getNameHyperlink(i).getJavaScript(), read.getNameHyperlink(i).getJavaScript());
		}
	}
}
