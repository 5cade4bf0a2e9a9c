package com.fr.report.web.ui;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.web.Repository;

/**
 * Label
 */
public class Label extends Widget {
	protected String text;

	public Label() {
		super();
	}

	public String getXType() {
		return "label";
	}

	/**
	 * A label offers no events.
	 */
	public String[] supportedEvents() {
		return new String[0];
	}

	/**
	 * gettext
	 * 
	 * @return the text
	 */
	public String getText() {
		return text;
	}

	/**
	 * settext
	 * 
	 * @param text
	 *            the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}

	public JSONObject createJSONConfig(Object data, Repository repository) throws JSONException {
		JSONObject jo = super.createJSONConfig(data, repository);
		// Every label config carries render=true.
		jo.put("render", true);
		return jo;
	}

	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof Label)) {
			return false;
		}
		// Once the type matches, the superclass and the text field decide equality.
		return super.equals(obj) && ComparatorUtils.equals(text, ((Label) obj).text);
	}
}
