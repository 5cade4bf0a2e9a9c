/*
 * Holds how a cell is filled when inserted: a policy string plus an optional default value, both
 * kept in a CellInsertPolicy XML element. readXML handles one child node per call, while writeXML
 * emits the whole element and leaves out parts still at their defaults, so reading it back leaves
 * those defaults untouched.
 */
package com.fr.report.cellElement;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;

public class CellInsertPolicyAttr implements XMLable {

	public static String XML_TAG = "CellInsertPolicy";

	public static String INSERT_POLICY_NULL = "null";
	public static String INSERT_POLICY_DEFAULT = "default";
	public static String INSERT_POLICY_COPY = "copy";

	/**
	 * Starts at INSERT_POLICY_NULL, and writeXML compares against the literal "null", so this
	 * state produces no InsertPolicy child.
	 */
	private String insertPolicy = INSERT_POLICY_NULL;
	private Object defaultInsertValue = null;

	public String getInsertPolicy() {
		return insertPolicy;
	}

	public void setInsertPolicy(String insertPolicy) {
		this.insertPolicy = insertPolicy;
	}

	public Object getDefaultInsertValue() {
		return defaultInsertValue;
	}

	public void setDefaultInsertValue(Object defaultInsertValue) {
		this.defaultInsertValue = defaultInsertValue;
	}

	/**
	 * 读取XML
	 * 
	 * @param reader
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("InsertPolicy".equals(tagName)) {
				String ip = null;
				if ((ip = reader.getElementValue()) != null) {
					this.setInsertPolicy(ip);
				}
			} else if ("Object".equals(tagName) || "O".equals(tagName)) {
				// Either tag name is accepted, and ReportXMLUtils.readObject turns the node into
				// the value.
				this.setDefaultInsertValue(ReportXMLUtils.readObject(reader));
			}
		}
	}

	/**
	 * 输出XML
	 * 
	 * @param writer
	 */
	public void writeXML(PrintWriter writer) {
		writer.print("<" + XML_TAG + ">");
		if (!"null".equals(insertPolicy)) {
			writer.print("<InsertPolicy>" + insertPolicy + "</InsertPolicy>");
		}
		if (defaultInsertValue != null) {
			ReportXMLUtils.writeObject(writer, defaultInsertValue);
		}
		writer.print("</" + XML_TAG + ">");
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields, so the copy shares the same defaultInsertValue object.
		return super.clone();
	}

}
