/*
 * Node definition for filling in one reportlet: it holds a single ReportletInfo, reads and writes
 * it as a ReportletInfo child element, and builds an op=write servlet link from it.
 */
package com.fr.web.face;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.xml.XMLableReader;
import com.fr.report.parameter.Parameter;
import com.fr.web.schedule.ReportletInfo;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

/**
 * 报表平台树的功能节点之一 - 写报表操作的目前结构。
 *
 */
public class WriteReportletDef extends AbstractNodeDef {
	/** 写操作的报表*/
	private ReportletInfo reportletInfo;

	/**
	 * 获取写操作的报表。
	 * @return 写操作报表定义。
	 * 
	 */
	public ReportletInfo getReportletInfo() {
		return reportletInfo;
	}

	/**
	 * 设置写操作的报表。
	 * @param reportletInfo ReportletInfo。
	 */
	public void setReportletInfo(ReportletInfo reportletInfo) {
		this.reportletInfo = reportletInfo;
	}

	/**
	 * 返回对应的URI链接。
     * @param request Web请求。
	 * @return String URI链接。
	 * 
	 */
	public String createURI(HttpServletRequest request) {
		// Without a ReportletInfo there is no link, and FaceNode then adds no url to the tree
		// entry.
		if (this.reportletInfo ==  null) {
			return "";
		}
		
		StringBuffer uri = new StringBuffer();
		// The path is added only when it is set, e.g. path a.cpt with p=1 gives
		// <mapping>?op=write&reportlet=a.cpt&p=1 before cjkEncode.
		uri.append(FRContext.getConfigManager().getServletMapping()).append("?op=write");
		if (this.reportletInfo.getReporletPath() != null) {
			uri.append("&reportlet=").append(CodeUtils.encodeURIComponent(reportletInfo.getReporletPath()));
		}
		
		int n;
		if ((n = this.reportletInfo.getParameterCount()) > 0) {
            for (int i = 0; i < n; i++) {
            	uri.append("&");
            	Parameter param = reportletInfo.getParameter(i);
            	// A parameter without a value adds no name=value pair.
            	if (param.getValue() != null) {
            		uri.append(CodeUtils.encodeURIComponent(param.getName())).append("=")
            		   .append(CodeUtils.encodeURIComponent((param.valueToString())));
            	}
            }	
		}
		
		return CodeUtils.cjkEncode(uri.toString());
	}
	
	/**
	 * 读取XML。
	 * @param reader XML阅读器。
	 * 
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			// Only one ReportletInfo is kept, so a later ReportletInfo child replaces an earlier
			// one.
			if ("ReportletInfo".equals(tagName)) {
				ReportletInfo info = new ReportletInfo();
				reader.readXMLObject(info);
				this.setReportletInfo(info);
			} 
		}
	}

	
	/**
	 * 输出XML。
	 * @param writer XML输出流。
	 * 
	 */
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		
		// Nothing follows the base output when no ReportletInfo is set, so reading it back leaves
		// the field null.
		if (this.getReportletInfo() != null) {
			this.getReportletInfo().writeXML(writer);
		}
	}
	
	/**
	 * 返回对象的clone。
     *
	 * @return 对象的clone。
	 * @throws CloneNotSupportedException No clone
     * 
	 */
	public Object clone() throws CloneNotSupportedException{
		WriteReportletDef rrd = null;
		
		rrd = (WriteReportletDef)super.clone();
		// The ReportletInfo is cloned so the copy does not share it; a null one stays null through
		// the shallow copy.
		if (this.reportletInfo != null) {
			rrd.reportletInfo = (ReportletInfo)this.reportletInfo.clone();
		}
		
		return rrd;
	}
}
