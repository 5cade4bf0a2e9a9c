package com.fr.web;

import com.fr.web.core.WebUtils;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * A reportlet request over a servlet request; the parameters are CJK-decoded.
 */
public class HttpServletReportletRequest implements ReportletRequest {

	private HttpServletRequest req;

	public HttpServletReportletRequest(HttpServletRequest req) {
		this.req = req;
	}

	public HttpServletRequest getHttpServletRequest() {
		return req;
	}

	public Object getParameter(String name) {
		return WebUtils.getHTTPRequestParameter(req, name);
	}

	public Map getParameterMap() {
		Map map = new HashMap();
		Enumeration en = req.getParameterNames();
		while (en.hasMoreElements()) {
			String name = (String) en.nextElement();
			map.put(name, WebUtils.getHTTPRequestParameter(req, name));
		}
		return map;
	}
}
