/*
 * A ComboBox that reports "list" as its client type; equality also requires the other object to be
 * a ListEditor.
 */
package com.fr.report.web.ui;

/**
 * ComboxListEditor
 * 
 */
public class ListEditor extends ComboBox {
	public ListEditor() {
		super();
	}

	public String getXType() {
		return "list";
	}

	public boolean equals(Object obj) {
		return (obj instanceof ListEditor && super.equals(obj));
	}
}
