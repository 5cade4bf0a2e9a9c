/*
 * Stands in for a report template stored elsewhere. It keeps only a template path, loads the real
 * template from the current environment on first use, and forwards execution, parameter and
 * attribute lookups to it. Each method that would change the template or its data sources throws
 * UnsupportedOperationException, and its XML form is a single Path element.
 */
package com.fr.report;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataList;
import com.fr.data.Dictionary;
import com.fr.data.TableData;
import com.fr.report.io.ReportExportAttr;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

public class LinkReportTemplate implements ReportTemplate {
	
	/**
	 * Passed as is to the current environment's readTemplate; it is the only state written to XML.
	 */
	private String tplPath;
	
	/**
	 * Transient, so a deserialized instance holds no template and reads it again on its first
	 * forwarded call.
	 */
	private transient ReportTemplate realTemplate;
	
	public String getTemplatePath() {
		return tplPath;
	}

	public void setTemplatePath(String tplPath) {
		this.tplPath = tplPath;
	}
	
	private ReportTemplate createReportTemplate() {
		// Loaded once and cached. If reading fails, the warning is logged and an empty WorkSheet
		// is returned for that call only. It is not cached, so the next call reads the template again.
		if (realTemplate == null) {
			try {
				realTemplate = FRContext.getCurrentEnv().readTemplate(tplPath);
			} catch (Exception e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				return new WorkSheet();
			}
		}
		return realTemplate;
	}

	/**
	 * Like each forwarding method below, this goes through createReportTemplate, so the first call
	 * pays for reading the template, and a failed read yields a result computed from an empty
	 * WorkSheet instead of an exception.
	 */
	public ReportTemplate execute(Map map) {
		return createReportTemplate().execute(map);
	}

	public ReportTemplate execute4Write(Map map) {
		return createReportTemplate().execute4Write(map);
	}

	public PageIterator generateReportPageIterator() {
		return createReportTemplate().generateReportPageIterator();
	}

	public Calculator prepare4Recalculate(Map map) {
		return createReportTemplate().prepare4Recalculate(map);
	}

	public void recalculate(Calculator calculator) {
		createReportTemplate().recalculate(calculator);
	}

	public Parameter[] getParameters() {
		return createReportTemplate().getParameters();
	}

	/**
	 * Only a Path child is used; its text becomes the path, and the template is not read until a
	 * forwarding method runs.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("Path".equals(tagName)) {
				setTemplatePath(reader.getElementValue());
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		// A blank path writes nothing, so reading that XML back leaves the path unset; the path is
		// wrapped in CDATA so characters such as & or < need no escaping.
		if (StringUtils.isNotBlank(tplPath)) {
			writer.println("<Path><![CDATA[" + tplPath + "]]></Path>");
		}
	}

	/**
	 * Table data, headers, footers and attributes can be read through the linked template, but
	 * this and every other mutator in the class throw UnsupportedOperationException.
	 */
	public void clearAllDataList() {
		throw new UnsupportedOperationException();
	}

	public void clearAllDictionary() {
		throw new UnsupportedOperationException();
	}

	public void clearAllTableData() {
		throw new UnsupportedOperationException();
	}

	public ReportHF getFooter(int type) {
		return createReportTemplate().getFooter(type);
	}

	public ReportHF getHeader(int type) {
		return createReportTemplate().getHeader(type);
	}

	public ReportExportAttr getReportExportAttr() {
		return createReportTemplate().getReportExportAttr();
	}

	public ReportPageAttr getReportPageAttr() {
		return createReportTemplate().getReportPageAttr();
	}

	public ReportParameterAttr getReportParameterAttr() {
		return createReportTemplate().getReportParameterAttr();
	}

	public ReportSettings getReportSettings() {
		return createReportTemplate().getReportSettings();
	}

	public ReportWebAttr getReportWebAttr() {
		return createReportTemplate().getReportWebAttr();
	}

	public TableData getTableData(String name) {
		return createReportTemplate().getTableData(name);
	}

	public Iterator getTableDataNameIterator() {
		return createReportTemplate().getTableDataNameIterator();
	}

	public void putDataList(String name, DataList dataList) {
		throw new UnsupportedOperationException();
	}

	public void putDictionary(String name, Dictionary dictionary) {
		throw new UnsupportedOperationException();
	}

	public void putTableData(String name, TableData tableData) {
		throw new UnsupportedOperationException();
	}

	public void removeDataList(String name) {
		throw new UnsupportedOperationException();
	}

	public void removeDictionary(String name) {
		throw new UnsupportedOperationException();
	}

	public void removeTableData(String name) {
		throw new UnsupportedOperationException();
	}

	public boolean renameDataList(String name, String newName) {
		throw new UnsupportedOperationException();
	}

	public boolean renameDictionary(String name, String newName) {
		throw new UnsupportedOperationException();
	}

	public boolean renameTableData(String name, String newName) {
		throw new UnsupportedOperationException();
	}

	public void setFooter(int type, ReportHF footer) {
		throw new UnsupportedOperationException();
	}

	public void setHeader(int type, ReportHF header) {
		throw new UnsupportedOperationException();
	}

	public void setReportExportAttr(ReportExportAttr exportAttr) {
		throw new UnsupportedOperationException();
	}

	public void setReportPageAttr(ReportPageAttr pageAttr) {
		throw new UnsupportedOperationException();
	}

	public void setReportParameterAttr(ReportParameterAttr parameterAttr) {
		throw new UnsupportedOperationException();
	}

	public void setReportSettings(ReportSettings reportSettings) {
		throw new UnsupportedOperationException();
	}

	public void setReportWebAttr(ReportWebAttr webAttr) {
		throw new UnsupportedOperationException();
	}
	
	/**
	 * A shallow copy: the clone shares the path and any template already loaded, so both use the
	 * same cached instance.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
