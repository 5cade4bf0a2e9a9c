/*
 * Builds a client script that submits a form. createJS assembles a config object from the action
 * URL, the asynchronous flag, the parameters as JSON data and a callback string. It passes that
 * object to this.options.form.formSubmit or to the session widget's buttonSubmit, depending on the
 * constructor flag. The whole text is then rendered as a template against the repository context,
 * which fills placeholders such as ${sessionID}. XML output keeps only non-default values: Action
 * and CallBack when non-empty, and Asyn only when asynchronous is false.
 */
package com.fr.report.js;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.parameter.Parameter;
import com.fr.web.Repository;

import java.io.PrintWriter;
import java.util.Map;
import java.util.logging.Level;

public class FormSubmitJavaScript extends AbstractJavaScript {

	private String action = "";

	/**
	 * readXML only ever sets this to false, never back to true.
	 */
	private boolean asynchronous = true;
	private String callBack;

	/**
	 * Fixed at construction; it selects the submit call in createJS and is not stored in XML or
	 * compared in equals.
	 */
	private boolean isParameter;

	public FormSubmitJavaScript() {
		this(false);
	}

	public FormSubmitJavaScript(boolean isParamChange) {
		isParameter = isParamChange;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public boolean isAsynchronous() {
		return asynchronous;
	}

	public void setAsynchronous(boolean asynchronous) {
		this.asynchronous = asynchronous;
	}

	public String getCallBack() {
		return callBack;
	}

	public void setCallBack(String callBack) {
		this.callBack = callBack;
	}

	public String createJS(Repository repository) {
		// The same context map is used by the render call at the end.
		Map context = repository.checkoutTplContext();
		Parameter[] arr = getParameters();
		JSONObject params = new JSONObject();
		for (int i = 0; i < arr.length; i++) {
			try {
				// Values are put as they are. A JSONException for one parameter is logged and that
				// parameter is skipped, while the rest are still added. For example, parameters
				// a=1 and b="x" give a data object with keys a and b.
				params.put(arr[i].getName(), arr[i].getValue());
			} catch (JSONException e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
		}
		StringBuffer sb = new StringBuffer();
		sb.append("var config={");
		// url is encoded and double-quoted, while asyn is written as bare true or false.
		sb.append("url:\"").append(CodeUtils.javascriptEncode(action)).append("\",");
		sb.append("asyn:").append(asynchronous).append(",");
		sb.append("data:").append(params.toString()).append(",");
		// A callBack that was never set is appended as the empty text inside the quotes.
		sb.append("callback:\"").append(CodeUtils.javascriptEncode(callBack)).append("\"");
		sb.append("};");
		if(isParameter){
			sb.append("this.options.form.formSubmit(config);");
		} else {
			// ${sessionID} is left as a placeholder for the render call below to fill.
			sb.append("_g('${sessionID}').buttonSubmit(config);");
		}
		String script = sb.toString();
		// If rendering throws, a warning is logged and the unrendered script is returned.
		try {
			script = TemplateUtils.render(script, context);	
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);     
		}
		return script;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Action")) {
				String actionStr = null;
				// An empty Action value is accepted; only a missing value is skipped.
				if ((actionStr = reader.getElementValue()) != null) {
					setAction(actionStr);
				}
			} else if (tagName.equals("Asyn")) {
				// 只有非异步时才会写出Asyn节点
				if (reader.getElementValue() != null) {
					setAsynchronous(false);
				}
			} else if (tagName.equals("CallBack")) {
				String callBack = null;
				if ((callBack = reader.getElementValue()) != null) {
					setCallBack(callBack);
				}
			} 
		}
	}

	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		if (!StringUtils.isEmpty(action)) {
			writer.print("<Action><![CDATA[" + action + "]]></Action>");
		}
		if (!asynchronous) {
			writer.print("<Asyn>" + asynchronous + "</Asyn>");
		}
		if (!StringUtils.isEmpty(callBack) ) {
			writer.print("<CallBack><![CDATA[" + callBack + "]]></CallBack>");
		}
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof FormSubmitJavaScript)) {
			return false;
		}
		// Adds action, asynchronous and callBack to the parameter comparison.
		return super.equals(obj)
				&& ComparatorUtils.equals(((FormSubmitJavaScript) obj).action,
				action)
				&& ((FormSubmitJavaScript) obj).asynchronous == asynchronous
				&& ComparatorUtils.equals(((FormSubmitJavaScript) obj).callBack, callBack);
	}

	/**
	 * 复制
	 * 
	 * @return 复制的对象
	 * @exception CloneNotSupportedException
	 *                异常
	 */
	public Object clone() throws CloneNotSupportedException {
		// The superclass deep-copies parameters; the other fields are strings and primitives,
		// which the field-by-field copy of Object.clone carries over.
		return super.clone();
	}

}
