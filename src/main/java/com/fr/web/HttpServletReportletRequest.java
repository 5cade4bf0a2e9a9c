package com.fr.web;

import com.fr.web.core.WebUtils;

import javax.servlet.http.HttpServletRequest;

/**
 * A reportlet request over a servlet request; the parameters are CJK-decoded.
 */
public class HttpServletReportletRequest implements ReportletRequest {

	private HttpServletRequest req;

	public HttpServletReportletRequest(HttpServletRequest req) {
		this.req = req;
	}

	public Object getParameter(String name) {
		return WebUtils.getHTTPRequestParameter(req, name);
	}
}
