/*
 * Binds a JavaScript action to a named event, optionally on a target widget and optionally to run
 * once. Every constructor chains to the four-argument one, which goes through the setters.
 * writeXML emits a Listener element with target, event and once attributes and a nested JavaScript
 * element. readXML takes the attributes on the attribute pass and the action from the JavaScript
 * child node. createJSONConfig turns the same fields into the client config; equals compares all
 * four fields, and clone gives the copy its own action.
 */
package com.fr.report.web.event;

import com.fr.base.Nameable;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONFunction;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.json.JSONVariable;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.js.JavaScript;
import com.fr.web.Repository;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * 控件事件监听，事件触发时执行对应的JavaScript。
 */
public class Listener implements XMLReadable, Serializable, Nameable, Cloneable {
	public static final String XML_TAG = "Listener";

	private String targetWidget;
	private String eventName;
	/**
	 * Written to XML only when true, so a missing once attribute leaves this false on a new
	 * Listener.
	 */
	private boolean invokeOnce = false;
	private JavaScript action;

	public Listener() {

	}

	public Listener(String eventName) {
		this(eventName, null);
	}

	public Listener(String eventName, JavaScript action) {
		this(eventName, action, false);
	}

	public Listener(String eventName, JavaScript action, boolean invokeOnce) {
		this(null, eventName, action, invokeOnce);
	}

	public Listener(String targetWidget, String eventName, JavaScript action) {
		this(targetWidget, eventName, action, false);
	}

	public Listener(String targetWidget, String eventName, JavaScript action,
			boolean invokeOnce) {
		setTargetWidget(targetWidget);
		setName(eventName);
		setAction(action);
		setInvokeOnce(invokeOnce);
	}

	public String getTargetWidget() {
		return targetWidget;
	}

	public void setTargetWidget(String targetWidget) {
		this.targetWidget = targetWidget;
	}

	public String getName() {
		return eventName;
	}

	public void setName(String eventName) {
		this.eventName = eventName;
	}

	public boolean isInvokeOnce() {
		return invokeOnce;
	}

	public void setInvokeOnce(boolean invokeOnce) {
		this.invokeOnce = invokeOnce;
	}

	public JavaScript getAction() {
		return action;
	}

	public void setAction(JavaScript action) {
		this.action = action;
	}

	public JSONObject createJSONConfig(Repository repository)
			throws JSONException {
		JSONObject jo = new JSONObject();
		String controlWidget = getTargetWidget();
		// A blank or null target is left out, and the client config then has no target key.
		if (StringUtils.isNotBlank(controlWidget)) {
			jo.put("target", new JSONVariable(controlWidget));
		}

		jo.put("eventName", getName());
		jo.put("once", isInvokeOnce());

		// Needs a non-null action: its createJS output is wrapped in a JSONFunction with the
		// single parameter e.
		jo.put("action",
				new JSONFunction(new String[] { "e" }, getAction().createJS(
						repository)));

		return jo;
	}

	public void readXML(XMLableReader reader) {
		// Attributes missing from the element keep whatever values are already set.
		if (reader.isAttr()) {

			String tgWidget = reader.getAttr("target");
			if (tgWidget != null) {
				this.setTargetWidget(tgWidget);
			}

			String evName = reader.getAttr("event");
			if (evName != null) {
				this.setName(evName);
			}

			String once = reader.getAttr("once");
			if (once != null) {
				// Boolean.valueOf is true only for "true" in any letter case.
				this.setInvokeOnce(Boolean.valueOf(once));
			}
		}

		if (reader.isChildNode() && reader.getTagName().equals(
				"JavaScript")) {
			JavaScript js = ReportXMLUtils.readJavaScript(reader);
			this.setAction(js);
		}

	}

	/**
	 * Example output is <Listener event="click" once="true"> followed by the JavaScript element
	 * and </Listener>. A blank target or name is skipped, and so is a false once.
	 */
	public void writeXML(PrintWriter writer) {
		writer.print("<" + XML_TAG);
		if (StringUtils.isNotBlank(this.getTargetWidget())) {
			writer.print(" target=\"" + this.getTargetWidget() + "\"");
		}
		if (StringUtils.isNotBlank(this.getName())) {
			writer.print(" event=\"" + this.getName() + "\"");
		}
		if (this.isInvokeOnce()) {
			writer.print(" once=\"" + this.isInvokeOnce() + "\"");
		}
		writer.print(">");
		if (this.getAction() != null) {
			ReportXMLUtils.writeXMLable(writer, this.getAction(),
					"JavaScript");
		}
		writer.println("</" + XML_TAG + ">");
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof Listener)) {
			return false;
		}

		return (ComparatorUtils.equals(this.getTargetWidget(), ((Listener) obj)
				.getTargetWidget())
				&& ComparatorUtils.equals(this.getName(), ((Listener) obj)
						.getName())
				&& ComparatorUtils.equals(this.getAction(), ((Listener) obj)
						.getAction()) && this.isInvokeOnce() == ((Listener) obj)
				.isInvokeOnce());

	}

	/**
	 * super.clone shares the string fields, which cannot change. The action is cloned so that
	 * edits to the copy's action do not reach this listener.
	 */
	public Object clone() throws CloneNotSupportedException {
		Listener listener = (Listener) super.clone();
		if (action != null) {
			listener.action = (JavaScript) action.clone();
		}
		return listener;
	}
}
