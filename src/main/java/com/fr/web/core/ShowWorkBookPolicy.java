/*
 * Three shared instances, one per view type, decide both how a session's template workbook is
 * executed and which toolbars and web settings configure the page script. show runs execute for
 * "page" and execute4Write for the other two, then turns a plain report into a workbook. map4Tpl
 * fills the repository's template context and a JSON config from those toolbars and listeners.
 * readResolve maps a deserialized policy back to the constant with the same type string, so after
 * deserialization a policy is still one of PAGE, WRITE and FORM.
 */
package com.fr.web.core;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.report.ReportTemplate;
import com.fr.report.ReportWebAttr;
import com.fr.report.WorkBook;
import com.fr.report.web.ToolBarManager;
import com.fr.report.web.WebContent;
import com.fr.web.Repository;

import java.io.Serializable;
import java.util.Map;
import java.util.logging.Level;

/**
 * How a session builds the workbook it shows from its template: executed for a page view,
 * executed for writing for the write and form views.
 */
public abstract class ShowWorkBookPolicy implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final ShowWorkBookPolicy PAGE = new Policy("page");
	public static final ShowWorkBookPolicy WRITE = new Policy("write");
	public static final ShowWorkBookPolicy FORM = new Policy("form");

	/**
	 * The workbook shown for the template book with the parameters params.
	 */
	public abstract WorkBook show(String bookPath, WorkBook book, Map params);

	/**
	 * "page", "write" or "form".
	 */
	public abstract String getXType();

	protected abstract ToolBarManager[] getToolBarManagers(SessionIDInfor sto);

	/**
	 * The values tpl_script.js is rendered with: sessionID, servletURL, type and config, the
	 * last a JSON object with the toolbars.
	 */
	public Map map4Tpl(Repository repo) {
		// The map from checkoutTplContext is filled in place; the type goes both into the map and
		// into config.
		Map map = repo.checkoutTplContext();
		map.put("type", getXType());
		JSONObject config = new JSONObject();
		try {
			config.put("type", getXType());
			config.put("sessionID", repo.getSessionIDInfor().getSessionID());
			config.put("servletURL", repo.getServletURL());
			JSONArray toolbars = new JSONArray();
			ToolBarManager[] managers = getToolBarManagers(repo.getSessionIDInfor());
			// A null manager array, null managers and managers without a toolbar are skipped, so
			// toolbars may be an empty array.
			for (int i = 0; managers != null && i < managers.length; i++) {
				if (managers[i] != null && managers[i].getToolBar() != null) {
					toolbars.put(managers[i].toJSONConfig(repo));
				}
			}
			config.put("toolbars", toolbars);
			JSONArray listeners = new JSONArray();
			WebContent content = webContent(repo.getSessionIDInfor());
			for (int i = 0; content != null && i < content.getListenerSize(); i++) {
				listeners.put(content.getListener(i).createJSONConfig(repo));
			}
			config.put("listeners", listeners);
		} catch (JSONException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		map.put("config", config.toString());
		return map;
	}

	/**
	 * The web settings of this view: the workbook's, else the server's.
	 */
	private WebContent webContent(SessionIDInfor sto) {
		ReportWebAttr[] attrs = new ReportWebAttr[]{
				sto.getWorkBook() == null ? null : sto.getWorkBook().getReportWebAttr(),
				FRContext.getConfigManager().getReportWebAttr()};
		for (int i = 0; i < attrs.length; i++) {
			WebContent content = attrs[i] == null ? null : getWebContent(attrs[i]);
			if (content != null) {
				return content;
			}
		}
		// Null when neither the workbook nor the server has settings for this view.
		return null;
	}

	protected abstract WebContent getWebContent(ReportWebAttr attr);

	protected Object readResolve() {
		// Any type other than "write" or "form", unknown ones included, resolves to PAGE.
		if ("write".equals(getXType())) {
			return WRITE;
		} else if ("form".equals(getXType())) {
			return FORM;
		}
		return PAGE;
	}

	private static class Policy extends ShowWorkBookPolicy {
		private static final long serialVersionUID = 1L;

		private String xtype;

		Policy(String xtype) {
			this.xtype = xtype;
		}

		public WorkBook show(String bookPath, WorkBook book, Map params) {
			if (book == null) {
				return null;
			}
			// A null book gives null; execute or execute4Write may give a plain Report, which
			// toWorkBook wraps.
			return toWorkBook("page".equals(xtype) ? book.execute(params) : book.execute4Write(params));
		}

		public String getXType() {
			return xtype;
		}

		protected ToolBarManager[] getToolBarManagers(SessionIDInfor sto) {
			if ("page".equals(xtype)) {
				return sto.getToolBarManagers4Page();
			}
			// Any type that is neither "page" nor "write" gets the form toolbars, as in
			// getWebContent below.
			return "write".equals(xtype) ? sto.getToolBarManagers4Write() : sto.getToolBarManagers4Form();
		}

		protected WebContent getWebContent(ReportWebAttr attr) {
			if ("page".equals(xtype)) {
				return attr.getWebPage();
			}
			return "write".equals(xtype) ? attr.getWebWrite() : attr.getWebForm();
		}
	}

	/**
	 * A WorkBook comes back as it is, a Report is wrapped with createWorkBook, and any other
	 * template type gives null.
	 */
	private static WorkBook toWorkBook(ReportTemplate t) {
		if (t instanceof WorkBook) {
			return (WorkBook) t;
		}
		if (t instanceof com.fr.report.Report) {
			return WorkBook.createWorkBook((com.fr.report.Report) t);
		}
		return null;
	}
}
