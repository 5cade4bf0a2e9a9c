/*
 * Form variant of WebContent. It reports xtype "form" and adds four submit events to the supported
 * list so that submit listeners are kept. It also stores an optional frozen cell position, which
 * is read from and written to a FrozenColumnRow element after the inherited content.
 */
package com.fr.report.web;

import com.fr.base.ArrayUtils;
import com.fr.base.ColumnRow;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;

public class WebForm extends WebContent {
	public static final String EVENT_BEFORE_SUBMIT = "beforesubmit";
	public static final String EVENT_AFTER_SUBMIT = "aftersubmit";
	public static final String EVENT_SUBMIT_SUCCESS = "submitsuccess";
	public static final String EVENT_SUBMIT_FAILURE = "submitfailure";
	
	protected ColumnRow frozenColumnRow;
	
	public WebForm() {

	}
	
	public String getXType(){
		return "form";
	}
	
	public String[] supportedEvents(){
		return (String[]) ArrayUtils.addAll(
				super.supportedEvents(), 
				new String[] {
					EVENT_BEFORE_SUBMIT,
					EVENT_AFTER_SUBMIT,
					EVENT_SUBMIT_SUCCESS,
					EVENT_SUBMIT_FAILURE,
				});
	}
	
	public ColumnRow getFrozenColumnRow() {
		return frozenColumnRow;
	}
	
	public void setFrozenColumnRow(ColumnRow columnRow) {
		this.frozenColumnRow = columnRow;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		String value;
		// The position is kept only when it is present and accepted by ColumnRow.validate;
		// otherwise the previous value stays.
		if (reader.isChildNode() 
				&& reader.getTagName().equals("FrozenColumnRow") 
				&& (value = reader.getAttr("columnrow")) != null) {
			ColumnRow columnRow = ColumnRow.valueOf(value);
			if (ColumnRow.validate(columnRow)) {
				this.frozenColumnRow = columnRow;
			}
		}
	}

	
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		
		// Written after the listeners and toolbars, using the ColumnRow's string form, and only
		// when the position passes validation.
		if (ColumnRow.validate(frozenColumnRow)) {
			writer.println("<FrozenColumnRow columnrow=\"" + frozenColumnRow + "\" />");
		}
	}

}
