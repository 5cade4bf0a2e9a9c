package com.fr.report.js;

import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.Parameter;
import com.fr.web.Repository;

import junit.framework.TestCase;

public class HyperlinkTest extends TestCase {

	public void testReportletURLCarriesParameters() {
		ReportletHyperlink link = new ReportletHyperlink("/demo/a.cpt");
		Formula f = new Formula("=1+1");
		f.setResult(new Integer(2));
		link.setParameters(new Parameter[]{new Parameter("area", "north"), new Parameter("n", f)});
		String url = link.createURL(new Repository(null, null));
		assertEquals("?reportlet=%2Fdemo%2Fa.cpt&area=north&n=2&__pi__=" + link.isShowParameterInterface(), url);
	}

	public void testWebLinkOpensTargetFrame() {
		WebHyperlink link = new WebHyperlink();
		link.setURL("page.jsp?k=v");
		link.setUseCJK(false);
		link.setParameters(new Parameter[]{new Parameter("x", "1"), new Parameter("y", null)});
		link.setTargetFrame("_blank");
		assertEquals("page.jsp?k=v&x=1", link.createURL(null));
		assertTrue(link.createJS(null).startsWith("window.open('page.jsp?k=v&x=1','_blank','"));
	}
}
