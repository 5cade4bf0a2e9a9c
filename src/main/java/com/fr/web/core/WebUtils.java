package com.fr.web.core;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONObject;
import com.fr.report.ReportTemplate;
import com.fr.web.ParameterConsts;
import com.fr.web.Reportlet;
import com.fr.web.ReportletRequest;
import com.fr.web.ScheduleReport;
import com.fr.web.TemplateReportlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Helpers for requests and responses of the report server.
 */
public final class WebUtils {

	/**
	 * The key under which the HTTP session keeps the URL asked for before a login.
	 */
	public static final String ORIGINAL_URL = "fr_original_url";

	private WebUtils() {
	}

	/**
	 * A parameter of the request, or else a String attribute of that name, CJK-decoded; null when
	 * neither exists.
	 */
	public static String getHTTPRequestParameter(HttpServletRequest req, String paraName) {
		if (req == null || paraName == null) {
			return null;
		}
		String value = req.getParameter(paraName);
		if (value == null) {
			Object attr = req.getAttribute(paraName);
			if (attr instanceof String) {
				value = (String) attr;
			}
		}
		return cjkDecode(value);
	}

	/**
	 * Undoes CodeUtils.cjkEncode: each "[hex]" becomes its character.
	 */
	public static String cjkDecode(String text) {
		if (text == null || text.indexOf('[') < 0) {
			return text;
		}
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '[') {
				int end = text.indexOf(']', i + 1);
				if (end > i + 1 && end - i <= 5) {
					String hex = text.substring(i + 1, end);
					try {
						sb.append((char) Integer.parseInt(hex, 16));
						i = end + 1;
						continue;
					} catch (NumberFormatException e) {
						// not a code: kept as it is
					}
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	/**
	 * Sets the HTML content type in the server charset and gives the writer.
	 */
	public static PrintWriter createPrintWriter(HttpServletResponse res) throws IOException {
		res.setContentType("text/html;charset=" + FRContext.getConfigManager().getServerCharset());
		return res.getWriter();
	}

	/**
	 * Context path plus servlet path, for example "/WebReport/ReportServer".
	 */
	public static String createServletURL(HttpServletRequest req) {
		return req.getContextPath() + req.getServletPath();
	}

	/**
	 * A new map for page templates: servletURL and, when asked for, the reportlet.
	 */
	public static Map createTemplateMap(HttpServletRequest req) {
		Map map = new HashMap();
		if (req == null) {
			return map;
		}
		map.put("servletURL", createServletURL(req));
		String reportlet = getHTTPRequestParameter(req, ParameterConsts.REPORTLET);
		if (reportlet != null) {
			map.put("reportlet", reportlet);
		}
		return map;
	}

	/**
	 * Keeps the URL of the request in the HTTP session, to come back to after a login, and gives it.
	 */
	public static String getOriginalURL(HttpServletRequest req) {
		StringBuffer url = new StringBuffer(createServletURL(req));
		if (req.getQueryString() != null) {
			url.append('?').append(req.getQueryString());
		}
		HttpSession session = req.getSession(true);
		session.setAttribute(ORIGINAL_URL, url.toString());
		return url.toString();
	}

	/**
	 * The request parameters, CJK-decoded; "__parameters__" becomes a JSONObject.
	 */
	public static Map parameters4SessionIDInfor(HttpServletRequest req) {
		Map map = new HashMap();
		Enumeration en = req.getParameterNames();
		while (en.hasMoreElements()) {
			String name = (String) en.nextElement();
			String value = getHTTPRequestParameter(req, name);
			if (ParameterConsts.__PARAMETERS__.equals(name)) {
				if (StringUtils.isNotBlank(value)) {
					try {
						map.put(name, new JSONObject(value));
					} catch (Exception e) {
						FRContext.getLogger().warning(e.getMessage());
					}
				}
				continue;
			}
			map.put(cjkDecode(name), value);
		}
		return map;
	}

	/**
	 * "schedule" gives the saved run of the request's task and action, a path ending with .cpt a
	 * template, anything else the class of a Reportlet.
	 */
	public static ReportTemplate reportlet2ReportTemplate(String reportletPath, ReportletRequest req) throws Exception {
		if (reportletPath == null) {
			throw new IllegalArgumentException("reportlet is null");
		}
		if ("schedule".equals(reportletPath)) {
			Object task = req.getParameter("task");
			Object action = req.getParameter("action");
			return new ScheduleReport(task == null ? null : task.toString(), action == null ? null : action.toString());
		}
		if (reportletPath.toLowerCase().endsWith(".cpt")) {
			return new TemplateReportlet(reportletPath).createReport(req);
		}
		Class cls = FRCoreContext.classForName(reportletPath);
		if (!Reportlet.class.isAssignableFrom(cls)) {
			throw new IllegalArgumentException(reportletPath + " is not a Reportlet");
		}
		return ((Reportlet) cls.newInstance()).createReport(req);
	}

	/**
	 * The notice shown on every page while the server has no valid registration.
	 */
	public static Tag createRegistrationTag(HttpServletRequest req) {
		return new Tag("div").cls("fr-registration")
				.css("text-align", "center").css("color", "#c00").css("font-size", "12px").css("padding", "4px")
				.sub("This report server is not registered. It is for evaluation only.");
	}
}
