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

	public static final ShowWorkBookPolicy PAGE = new PagePolicy();
	public static final ShowWorkBookPolicy WRITE = new WritePolicy();
	public static final ShowWorkBookPolicy FORM = new FormPolicy();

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
		Map map = repo.checkoutTplContext();
		map.put("type", getXType());
		JSONObject config = new JSONObject();
		try {
			config.put("type", getXType());
			config.put("sessionID", repo.getSessionIDInfor().getSessionID());
			config.put("servletURL", repo.getServletURL());
			JSONArray toolbars = new JSONArray();
			ToolBarManager[] managers = getToolBarManagers(repo.getSessionIDInfor());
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
		return null;
	}

	protected abstract WebContent getWebContent(ReportWebAttr attr);

	protected Object readResolve() {
		if (this instanceof WritePolicy) {
			return WRITE;
		} else if (this instanceof FormPolicy) {
			return FORM;
		}
		return PAGE;
	}

	private static class PagePolicy extends ShowWorkBookPolicy {
		private static final long serialVersionUID = 1L;

		public WorkBook show(String bookPath, WorkBook book, Map params) {
			return book == null ? null : toWorkBook(book.execute(params));
		}

		public String getXType() {
			return "page";
		}

		protected ToolBarManager[] getToolBarManagers(SessionIDInfor sto) {
			return sto.getToolBarManagers4Page();
		}

		protected WebContent getWebContent(ReportWebAttr attr) {
			return attr.getWebPage();
		}
	}

	private static class WritePolicy extends ShowWorkBookPolicy {
		private static final long serialVersionUID = 1L;

		public WorkBook show(String bookPath, WorkBook book, Map params) {
			return book == null ? null : toWorkBook(book.execute4Write(params));
		}

		public String getXType() {
			return "write";
		}

		protected ToolBarManager[] getToolBarManagers(SessionIDInfor sto) {
			return sto.getToolBarManagers4Write();
		}

		protected WebContent getWebContent(ReportWebAttr attr) {
			return attr.getWebWrite();
		}
	}

	private static class FormPolicy extends WritePolicy {
		private static final long serialVersionUID = 1L;

		public String getXType() {
			return "form";
		}

		protected ToolBarManager[] getToolBarManagers(SessionIDInfor sto) {
			return sto.getToolBarManagers4Form();
		}

		protected WebContent getWebContent(ReportWebAttr attr) {
			return attr.getWebForm();
		}
	}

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
