/*
 * Link to a reportlet. createURL starts from the path the repository checks out for the reportlet
 * and appends each parameter as an encoded name=value pair. It ends with __pi__, which carries the
 * showParameterInterface flag. AbstractHyperlink.createJS turns that URL into navigation script.
 * writeXML wraps its output in a JavaScript element naming the class and puts the path as CDATA in
 * ReportletName. extendParameters and showPI are written there as attributes only when true, and
 * readXML reads all three back.
 */
package com.fr.report.js;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.Parameter;
import com.fr.util.Utils;
import com.fr.web.Repository;

import java.io.PrintWriter;
import java.util.Date;

/**
 * 表示报表超链接
 */
public class ReportletHyperlink extends AbstractHyperlink {

	private String reportPath = "";

	/**
	 * Stored, written and compared here, but createURL does not read it.
	 */
	private boolean extendParameters = false; // 扩展参数

	/**
	 * Appended to every URL as __pi__=true or __pi__=false.
	 */
	private boolean showParameterInterface = false; // 本超链打开时是否显示参数界面

	public ReportletHyperlink() {

	}

	/**
	 * 构造函数
	 * 
	 * @param reportletPath
	 *            reportlet的路径
	 */
	public ReportletHyperlink(String reportletPath) {
		this(reportletPath, "");
	}

	/**
	 * 构造函数
	 * 
	 * @param reportletPath
	 *            reportlet的路径
	 * @param targetFrame
	 *            链接框架
	 */
	public ReportletHyperlink(String reportletPath, String targetFrame) {
		setReportletPath(reportletPath);
		setTargetFrame(targetFrame);
	}

	/**
	 * 返回连接地址
	 * 
	 * @return 地址
	 */
	public String getReportletPath() {
		return this.reportPath;
	}

	/**
	 * 设置连接地址
	 * 
	 * @param reportPath
	 *            地址字符串
	 */
	public void setReportletPath(String reportPath) {
		this.reportPath = reportPath;
	}

	public boolean isExtendParameters() {
		return extendParameters;
	}

	public void setExtendParameters(boolean extendParameters) {
		this.extendParameters = extendParameters;
	}

	public boolean isShowParameterInterface() {
		return showParameterInterface;
	}

	public void setShowParameterInterface(boolean showParameterInterface) {
		this.showParameterInterface = showParameterInterface;
	}

	/**
	 * 创建一个链接的地址的字符串
	 * 
	 * @param repository
	 * 
	 * @return 地址字符串.
	 */
	public String createURL(Repository repository) {
		StringBuffer url = new StringBuffer();
		// Each parameter pair is appended with a leading & directly after this path.
		url.append(repository.checkoutReportletPath(getReportletPath()));
		// Reads the raw field, so null parameters add no pairs.
		if (this.parameters != null) {
			for (int i = 0; i < this.parameters.length; i++) {
				Parameter parameter = this.parameters[i];
				Object value = parameter.getValue();
				String valueStr = "";
				if (value != null) {
					if(value instanceof Formula){
						// A Formula is replaced by its getResult value. A parameter whose raw
						// value is null is still added, with an empty value after =.
						value = ((Formula)value).getResult();
					}
					// 公式结果为空的参数不加入地址
					if(value == null){
						continue;
					}
					if(value instanceof Date) {
						// Dates use the default date-time format, Doubles go through
						// Utils.doubleToString, and any other value uses toString.
						valueStr = FRContext.getDefaultValues().getDateTimeFormat().format(value);
					} else if (value instanceof Double){
						valueStr = Utils.doubleToString(((Double)value).doubleValue());
					} else {
						valueStr = value.toString();
					}
				}
				// The name and the value are each cjkEncoded and then URI-component encoded. With
				// one parameter and the flag unset, the URL ends &<name>=<value>&__pi__=false.
				url.append("&").
					append(CodeUtils.encodeURIComponent(CodeUtils.cjkEncode(parameter.getName()))).
					append("=").
					append(CodeUtils.encodeURIComponent(CodeUtils.cjkEncode(valueStr)));
			}
		}

		// 是否显示参数界面
		url.append("&").append("__pi__").append("=").append(showParameterInterface);
		
		return url.toString();
	}

	/**
	 * Write the object route.
	 * 
	 * @param writer
	 *            the stream write object.
	 */
	public void writeXML(PrintWriter writer) {
		writer.println("<JavaScript class=\""+getClass().getName()+"\">");
		super.writeXML(writer);
		// Attributes are written only when true, so a missing attribute reads back as the false
		// default.
		writer.print("<ReportletName");
		if (isExtendParameters()) {
			writer.print(" extendParameters=\"" + isExtendParameters() + "\"");
		}
		
		if (isShowParameterInterface()) {
			writer.print(" showPI=\"" + isShowParameterInterface() + "\"");
		}
		
		writer.print(">");
		writer.println("<![CDATA[" + getReportletPath() + "]]>");
		writer.print("</ReportletName>");
		writer.println("</JavaScript>");
	}

	/**
	 * 读取xml对象
	 * 
	 * @param reader
	 *            XML对象读取器
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode() && reader.getTagName().equals("ReportletName")) {
			String tempReportPath = null;
			String extendParas = null;
			String innerShowPIValue = null;
			if (StringUtils.isNotBlank(extendParas = reader
					.getAttr("extendParameters"))) {
				// Boolean.valueOf gives true only for "true" in any letter case; any other
				// non-blank text sets false.
				setExtendParameters(Boolean.valueOf(extendParas).booleanValue());
			}
			
			if (StringUtils.isNotBlank(innerShowPIValue = reader.getAttr("showPI"))) {
				setShowParameterInterface(Boolean.valueOf(innerShowPIValue).booleanValue());
			}			
			
			// A blank path element leaves the current path, which is "" by default.
			if (StringUtils
					.isNotBlank(tempReportPath = reader.getElementValue())) {
				setReportletPath(tempReportPath);
			}
		}
	}

	public boolean equals(Object obj) {

		if (obj == this) {
			return true;
		}
		if (!(obj instanceof ReportletHyperlink)) {
			return false;
		}

		// Compares both flags and the path on top of the parameters, target frame and features
		// checked by AbstractHyperlink.
		return super.equals(obj) && extendParameters == ((ReportletHyperlink)obj).extendParameters
				&& showParameterInterface == ((ReportletHyperlink)obj).showParameterInterface
				&& ComparatorUtils.equals(reportPath, ((ReportletHyperlink) obj).reportPath);
	}

}
