/*
 * A FieldEditor shown as a radio button; it adds the "statechange" event and sends its group name
 * to the client when one is set.
 */
package com.fr.report.web.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.web.Repository;

/**
 * Radio, <br>
 * 
 */
public class Radio extends FieldEditor {

	// 公用的组名
	private String groupName;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * getXtype
	 * 
	 * @return this is a radio
	 */
	public String getXType() {
		return "radio";
	}

	private static final String EVENT_STATECHANGE = "statechange";

	/**
	 * supportedEvents
	 * 
	 * @return the events of the field editor plus statechange
	 */
	public String[] supportedEvents() {
		// Appends "statechange" after the field editor's own events.
		return (String[]) ArrayUtils.addAll(super.supportedEvents(), new String[] {
			EVENT_STATECHANGE
		});
	}

	public JSONObject createJSONConfig(Object data, Repository repository) throws JSONException {
		JSONObject jo = super.createJSONConfig(data, repository);
		// A null group name is left out of the config rather than sent as null.
		if (groupName != null) {
			jo.put("groupName", groupName);
		}
		return jo;
	}

	public boolean equals(Object obj) {
		// Group names are compared null-safely through ComparatorUtils.
		return obj instanceof Radio && super.equals(obj)
				&& ComparatorUtils.equals(this.groupName, ((Radio)obj).groupName);
	}
}
