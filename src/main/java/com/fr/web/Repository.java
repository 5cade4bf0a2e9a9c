package com.fr.web;

import com.fr.base.CodeUtils;
import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONObject;
import com.fr.privilege.authentication.Authentication;
import com.fr.web.core.AttachmentDealWith;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;

import java.awt.Image;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The context of one request while a report is written as HTML.
 */
public class Repository {

	/**
	 * The key under which the HTTP session keeps the user's Authentication.
	 */
	public static final String AUTHENTICATION_KEY = "fr_authentication";

	// client browser types
	public static final int IE_OLD = 0;
	public static final int IE = 1;
	public static final int FIREFOX = 2;
	public static final int OTHER = 3;

	private HttpServletRequest req;
	private SessionIDInfor sessionIDInfor;
	private String servletURL;

	public Repository(HttpServletRequest req, SessionIDInfor sessionIDInfor) {
		this.req = req;
		this.sessionIDInfor = sessionIDInfor;
		this.servletURL = req == null ? "" : WebUtils.createServletURL(req);
	}

	public SessionIDInfor getSessionIDInfor() {
		return sessionIDInfor;
	}

	public String getServletURL() {
		return servletURL;
	}

	/**
	 * 0 for Internet Explorer up to 6, 1 for a later Internet Explorer, 2 for Firefox, 3 for others.
	 */
	public int getClientBrowser() {
		String ua = req == null ? null : req.getHeader("user-agent");
		if (ua == null) {
			return OTHER;
		}
		int i = ua.indexOf("MSIE ");
		if (i >= 0) {
			int major = 0;
			for (int j = i + 5; j < ua.length() && Character.isDigit(ua.charAt(j)); j++) {
				major = major * 10 + (ua.charAt(j) - '0');
			}
			return major > 0 && major <= 6 ? IE_OLD : IE;
		}
		if (ua.indexOf("Trident/") >= 0) {
			return IE;
		}
		if (ua.indexOf("Firefox/") >= 0) {
			return FIREFOX;
		}
		return OTHER;
	}

	/**
	 * A new map for rendering templates: servletURL and the session id.
	 */
	public Map checkoutTplContext() {
		Map map = WebUtils.createTemplateMap(req);
		if (sessionIDInfor != null) {
			map.put("sessionID", sessionIDInfor.getSessionID());
		}
		return map;
	}

	/**
	 * Keeps the image until the pages of the session are cleared, and gives its URL.
	 */
	public String checkoutImage(Image image) {
		String id;
		if (sessionIDInfor != null) {
			id = sessionIDInfor.addReportPageImage(image);
		} else {
			id = AttachmentDealWith.addAttachment(image).getID();
		}
		return servletURL + "?op=attach_image&id=" + CodeUtils.encodeURIComponent(id);
	}

	public Tag checkoutImageTag(Image image, int width, int height) {
		return new Tag("img").attr("src", checkoutImage(image))
				.attr("width", width + "").attr("height", height + "");
	}

	public String checkoutReportletPath(String reportletPath) {
		return servletURL + "?reportlet=" + CodeUtils.encodeURIComponent(reportletPath);
	}

	public String checkoutWidgetUrl(JSONObject location, String fType) {
		StringBuffer sb = new StringBuffer(servletURL);
		sb.append("?op=widget");
		if (sessionIDInfor != null) {
			sb.append("&sessionID=").append(CodeUtils.encodeURIComponent(sessionIDInfor.getSessionID()));
		}
		sb.append("&location=").append(CodeUtils.encodeURIComponent(location.toString()));
		if (fType != null) {
			sb.append("&ftype=").append(CodeUtils.encodeURIComponent(fType));
		}
		return sb.toString();
	}

	/**
	 * The user of the HTTP session, or null when nobody logged in.
	 */
	public Authentication getCurrentAuthentication() {
		if (req == null) {
			return null;
		}
		HttpSession session = req.getSession(false);
		if (session == null) {
			return null;
		}
		Object auth = session.getAttribute(AUTHENTICATION_KEY);
		return auth instanceof Authentication ? (Authentication) auth : null;
	}

	public void writeTagBackground(Tag tag, Image image) {
		if (image == null) {
			return;
		}
		tag.css("background", "url(" + checkoutImage(image) + ") no-repeat");
	}
}
