/*
 * A text field editor that adds an optional regular expression to FieldEditor and passes it to the
 * page in the JSON config. The regex and the allowBlank flag both round-trip through XML. writeXML
 * emits a TextAttr element and, when a pattern is set, a Regexp element. readXML accepts either
 * TextAttr or Attributes for the flag.
 */
package com.fr.report.web.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

import java.io.PrintWriter;

/**
 * 文本编辑器
 * 
 */
public class TextEditor extends FieldEditor {

	private String regex = "";

	public String getXType() {
		return "text";
	}

	public String getRegex() {
		return regex==null?"":regex;
	}

	public void setRegex(String regex) {
		this.regex = regex;
	}

	public JSONObject createJSONConfig(Object cellValue, Repository repository) throws JSONException {
		JSONObject jo = super.createJSONConfig(cellValue, repository);

		jo.put("render", true);
		// Blank patterns are left out, so the page only gets a "regex" key when there is a pattern
		// to apply.
		if (StringUtils.isNotBlank(this.getRegex())) {
			jo.put("regex", this.getRegex());//设置文本编辑框规则表达式参数
		}
		
		return jo;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		if(reader.isChildNode()) {
            String tagName = reader.getTagName();
			if (tagName.equals("TextAttr") || "Attributes".equals(tagName)) {
				String tmp;
				// A missing allowBlank attribute leaves the current value unchanged.
				if( (tmp = reader.getAttr("allowBlank")) != null ) {
					this.setAllowBlank(Boolean.valueOf(tmp));
				}
			} else if (tagName.equals("Regexp")) {
				this.setRegex(reader.getElementValue());//获取表达式text
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);

		writer.print("<" + "TextAttr");
		// Only a false allowBlank is written; when it is true, the TextAttr element carries no
		// attribute.
		if(!isAllowBlank()) {
			writer.print(" " + "allowBlank" + "=\"" + isAllowBlank() + "\"");
		}
		writer.print(" />");
		
		if (StringUtils.isNotBlank(regex)) {
			writer.print("<" + "Regexp" + ">"
					+ "<![CDATA[" + regex + "]]>"
					+ "</" + "Regexp" + ">");
		}
	}

	public boolean equals(Object o) {
		return o instanceof TextEditor
		&& super.equals(o)
		&& ComparatorUtils.equals(regex, ((TextEditor)o).regex);
	}
}
