/*
 * Picks the handler for a failed request, and supplies a default one that writes an HTML error
 * page. getErrorHandler reads errorHandlerPath from the config on each call and, when it is set,
 * creates a new instance of that class by reflection. A load failure is logged. A blank path, an
 * absent config manager or an object that is not an ErrorHandler all fall back to the shared
 * default.
 */
package com.fr.web.core;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.core.FRCoreContext;

import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Finds the handler that answers a failed request: the class named by the config's
 * errorHandlerPath, or the default one that writes an error page.
 */
public class ErrorHandlerHelper {

	/**
	 * Answers a request whose handling failed.
	 */
	public static interface ErrorHandler {
		public void error(HttpServletRequest req, HttpServletResponse res, Exception e);
	}

	private static final ErrorHandler DEFAULT = new DefaultErrorHandler();

	private ErrorHandlerHelper() {
	}

	public static ErrorHandler getErrorHandler() {
		String path = FRContext.getConfigManager() == null ? null : FRContext.getConfigManager().getErrorHandlerPath();
		if (StringUtils.isNotBlank(path)) {
			try {
				Object handler = FRCoreContext.classForName(path).newInstance();
				if (handler instanceof ErrorHandler) {
					return (ErrorHandler) handler;
				}
			} catch (Exception e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
		}
		return DEFAULT;
	}

	/**
	 * Writes an HTML page with the escaped message.
	 */
	public static class DefaultErrorHandler implements ErrorHandler {
		public void error(HttpServletRequest req, HttpServletResponse res, Exception e) {
			try {
				// A committed response can no longer be reset or given a status, so in that case
				// the page is only appended to what was already sent.
				if (!res.isCommitted()) {
					res.reset();
					res.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				}
				PrintWriter writer = WebUtils.createPrintWriter(res);
				// Without a message the class name is shown; a null exception gives an empty
				// paragraph.
				String message = e == null ? "" : (e.getMessage() == null ? e.getClass().getName() : e.getMessage());
				writer.println("<html><head><title>" + CodeUtils.htmlEncode(Inter.getLocText("Error")) + "</title></head>");
				writer.println("<body><div class=\"fr-error\" style=\"margin:20px;font:14px sans-serif;\">");
				writer.println("<h3>" + CodeUtils.htmlEncode(Inter.getLocText("Error")) + "</h3>");
				writer.println("<p id=\"fr-error-message\">" + CodeUtils.htmlEncode(message) + "</p>");
				writer.println("</div></body></html>");
				writer.flush();
			} catch (Exception ex) {
				FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
			}
		}
	}
}
