/*
 * Node definition for viewing one or more reportlets: it keeps an ordered list of ReportletInfo
 * entries, reads and writes them as ReportletInfo child elements in the same order, and builds a
 * servlet link from them. Clone gives the copy its own list of cloned entries.
 */
package com.fr.web.face;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.xml.XMLableReader;
import com.fr.report.parameter.Parameter;
import com.fr.web.schedule.ReportletInfo;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 查看报表定义。
 *
 */
public class ViewReportletDef extends AbstractNodeDef {	
	/**
	 * Ordered entries, and their count decides which link form createURI builds.
	 */
	private List reportletInfoList = new ArrayList();
	
	/**
	 * 获取ReportletInfo数量。
	 * @return 返回ReportletInfo的数量。
	 */
	public int getReportletInfoCount() {
		return reportletInfoList.size();
	}
	
	/**
	 * 返回ReportletInfo。
	 * @param index 第几个ReportletInfo。
	 * @return ReportletInfo。
	 */
	public ReportletInfo getReportletInfo(int index) {
		return (ReportletInfo)(reportletInfoList.get(index));
	}
	
	/**
	 * 添加一个ReportletInfo。
	 * @param info ReportletInfo。
	 */
	public void addReportletInfo(ReportletInfo info) {
		reportletInfoList.add(info);
	}
	
	/**
	 * 设置ReportletInfo。
	 * @param index 第几个ReportletInfo。
	 * @param info ReportletInfo。
	 */
	public void setReportletInfo(int index, ReportletInfo info) {
		reportletInfoList.set(index, info);
	}
	
	/**
	 * 清空所有ReportletInfo。
	 */
	public void clearReportletInfos() {
		reportletInfoList.clear();
	}
	
	/**
	 * 返回对应的URL路径，主要为了报表平台按钮或文件夹树用。
     * @param request Web请求
	 * @return 路径。
	 */
	public String createURI(HttpServletRequest request) {
        StringBuffer uri = new StringBuffer();
		
		int count = this.getReportletInfoCount();
		// With no entries nothing is appended, so the result contains no servlet path.
		if (count > 0) {
			uri.append(FRContext.getConfigManager().getServletMapping()).append("?");
			// A single entry gives the plain form, e.g. path a.cpt with parameter p=1 gives
			// <mapping>?reportlet=a.cpt&p=1, with each part component-encoded.
			if (count == 1) {
				ReportletInfo ri = this.getReportletInfo(0);
				uri.append("reportlet=").append(CodeUtils.encodeURIComponent(ri.getReporletPath()));
				int size;
				if ((size = ri.getParameterCount()) > 0) {
					for (int j = 0; j < size; j++) {
						uri.append("&");
						Parameter param = ri.getParameter(j);
						uri.append(CodeUtils.encodeURIComponent(param.getName())).append("=")
						   .append(CodeUtils.encodeURIComponent((param.valueToString())));
					}
				}
			} else {
				// Several entries use a bracketed list, e.g. two entries give
				// reportlets=({reportlet:a.cpt,p:1},{reportlet:b.cpt}), with each path, name and
				// value component-encoded.
				uri.append("reportlets=");
				uri.append("(");
				
	            for (int i = 0; i < count; i++) {
					ReportletInfo ri = this.getReportletInfo(i);
					if (i != 0) {
						uri.append(",");
					}
					uri.append("{reportlet:").append(CodeUtils.encodeURIComponent(ri.getReporletPath()));
					int size;
					if ((size = ri.getParameterCount()) > 0) {
						for (int j = 0; j < size; j++) {
							uri.append(",");
							Parameter param = ri.getParameter(j);
							uri.append(CodeUtils.encodeURIComponent(param.getName())).append(":")
							   .append(CodeUtils.encodeURIComponent((param.valueToString())));
						}
					}
					uri.append("}");
				}			
				uri.append(")");
			}
		}
		
		// After each part has been URI-encoded, the whole string, servlet mapping included, is
		// passed through cjkEncode.
		return CodeUtils.cjkEncode(uri.toString());
	}
	
	/**
	 * 读取XML。
	 * @param reader XML阅读器。
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		// Each ReportletInfo child is read and appended, so entries keep document order; existing
		// entries are not cleared first.
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("ReportletInfo".equals(tagName)) {
				ReportletInfo info = new ReportletInfo();
				reader.readXMLObject(info);
				this.addReportletInfo(info);
			}
		}
	}
	
	/**
	 * 输出XML。
	 * @param  writer XML的输出流。
	 */
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		
		int count = this.getReportletInfoCount();
		for (int i = 0; i < count; i++) {
			this.getReportletInfo(i).writeXML(writer);
		}
	}
	
	/**
	 * 返回对象的clone。
     *
	 * @return 对象clone。
	 * @throws CloneNotSupportedException 不支持clone异常
	 */
	public Object clone() throws CloneNotSupportedException{
		ViewReportletDef wrd = null;
		wrd = (ViewReportletDef)super.clone();
		// The list is replaced, because super.clone would leave both objects sharing one list;
		// each entry is cloned as well.
		wrd.reportletInfoList = new ArrayList();
		for (int i = 0, count = this.getReportletInfoCount(); i < count; i++) {
			wrd.reportletInfoList.add(this.getReportletInfo(i).clone());
		}
		return wrd;
	}
}
