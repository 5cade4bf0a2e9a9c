/*
 * Node definition for a scheduled task: it stores a task name and an action name, reads and writes
 * them in a ScheduleAttributes element after the base attributes, and turns them into a servlet
 * link.
 */
package com.fr.web.face;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

/**
 * 报表平台节点的－计划任务节点定义。
 *
 */
public class SchedulerNodeDef extends AbstractNodeDef {
	/** 任务名*/
	private String taskName = null;
	/** 要执行的任务*/
	private String actionName = null;
	
	/**
	 * 获取要执行的任务。
	 * @return 要执行的任务。
	 */
	public String getActionName() {
		return this.actionName;
	}
	
	/**
	 * 设置要执行的任务。
	 * @param actionName 要执行的任务。
	 */
	public void setActionName(String actionName) {
		this.actionName = actionName;
	}
	
	/**
	 * 获取计划任务名。
	 * @return 计划任务名。
	 */
	public String getTaskName() {
		return this.taskName;
	}
	
	/**
	 * 设置任务名。
	 * @param taskName 任务名。
	 */
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	/**
	 * 返回对应的URL路径，主要为了报表平台按钮或文件夹树用。
     * @param request Web请求
	 * @return 路径。
	 */
	public String createURI(HttpServletRequest request) {
		// Builds the servlet mapping followed by ?reportlet=schedule&task=, the encoded task,
		// &action= and the encoded action; task T and action A give
		// <mapping>?reportlet=schedule&task=T&action=A when encoding leaves them unchanged.
		StringBuffer uri = new StringBuffer();
		
		uri.append(FRContext.getConfigManager().getServletMapping()).append("?");
		uri.append("reportlet=schedule&task=")
		   .append(CodeUtils.cjkEncode(this.getTaskName()))
		   .append("&action=")
		   .append(CodeUtils.cjkEncode(this.getActionName()));
		return uri.toString();
	}
	
	/**
	 * 读取XML。
	 * @param reader XML阅读器。
	 */
	public void readXML(XMLableReader reader) {
		// Base attributes and roles are read first; only the ScheduleAttributes child is handled
		// here, and an absent attribute keeps the current value.
		super.readXML(reader);
		
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			if ("ScheduleAttributes".equals(tagName)) {
				String taskValue, actionValue;
				if ((taskValue = reader.getAttr("taskName")) != null) {
					this.setTaskName(taskValue);
				}
				
				if ((actionValue = reader.getAttr("actionName")) != null) {
					this.setActionName(actionValue);
				}
			}
		}
		
	}
	
	/**
	 * 输出XML。
	 * @param writer XML输出流。
	 */
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		
		writer.print("<ScheduleAttributes");
        
        // Null fields are left out of the element, so reading it back leaves them null.
        if (this.getTaskName() != null) {
            writer.print(" taskName=\"" + BaseXMLUtils.xmlAttrEncode(this.getTaskName())	 + "\"");
        }
        
        if (this.getActionName() != null) {
            writer.print(" actionName=\"" + BaseXMLUtils.xmlAttrEncode(this.getActionName()) + "\"");
        }
        
        writer.print(" />");
	}
	
	/**
	 * 返回对象的clone。
     *
	 * @return 对象clone。
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException{
		SchedulerNodeDef snd = null;
		
		// A shallow copy is enough, because both fields are immutable strings.
		snd = (SchedulerNodeDef)super.clone();
		
		return snd;
	}
}
