/*
 * Holds a reportlet path with its parameter array, reads and writes them as a ReportletInfo XML
 * element, and copies the parameters one by one on clone.
 */
package com.fr.web.schedule;

import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;

import java.io.PrintWriter;

/**
 * A reportlet path with its parameters.
 */
public class ReportletInfo implements XMLable {

	private static final long serialVersionUID = 1L;

	public static final String XML_TAG = "ReportletInfo";

	private String reportletPath;
	/**
	 * Never null, because it starts empty and setParameters replaces null with an empty array, so
	 * getParameterCount, writeXML and clone can read its length directly.
	 */
	private Parameter[] parameters = new Parameter[0];

	public ReportletInfo() {
	}

	public String getReporletPath() {
		return reportletPath;
	}

	public int getParameterCount() {
		return parameters.length;
	}

	public Parameter getParameter(int index) {
		return parameters[index];
	}

	public void setParameters(Parameter[] parameters) {
		this.parameters = parameters == null ? new Parameter[0] : parameters;
	}

	/**
	 * Called for the element's attributes and again for each child; a missing reportletPath
	 * attribute keeps the previous path, and only the parameter array child is read.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			String path = reader.getAttr("reportletPath");
			if (path != null) {
				this.reportletPath = path;
			}
		} else if (reader.isChildNode()) {
			if (Parameter.ARRAY_XML_TAG.equals(reader.getTagName())) {
				this.setParameters(ReportXMLUtils.readParameters(reader));
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		writer.print("<" + XML_TAG);
		if (reportletPath != null) {
			writer.print(" reportletPath=\"" + BaseXMLUtils.xmlAttrEncode(reportletPath) + "\"");
		}
		writer.println(">");
		// An empty array writes no parameters child, and readXML then leaves the empty default in
		// place.
		if (parameters.length > 0) {
			ReportXMLUtils.writeParameters(writer, parameters);
		}
		writer.println("</" + XML_TAG + ">");
	}

	/**
	 * super.clone would share the array, so a new array of cloned parameters is set to keep
	 * changes to the copy from reaching the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		ReportletInfo cloned = (ReportletInfo) super.clone();
		Parameter[] ps = new Parameter[parameters.length];
		for (int i = 0; i < ps.length; i++) {
			ps[i] = (Parameter) parameters[i].clone();
		}
		cloned.parameters = ps;
		return cloned;
	}
}
