package com.fr.web.face;

import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

/**
 * 文件夹定义。
 *
 */
public class FolderDef extends AbstractNodeDef {
	/** 是否显示*/
	private boolean isShow = true;
	
	/**
	 * 获取是否显示。
	 * @return 是否显示。
	 */
	public boolean isShow() {
		return isShow;
	}
	
	/**
	 * 设置是否显示。
	 * @param isShow 是否显示。
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	/**
	 * 返回对应的URL路径，主要为了报表平台按钮或文件夹树用。
	 * @param request Web请求
	 * @return 路径。
	 */
	public String createURI(HttpServletRequest request) {
		// Folders have no link. The empty string makes FaceNode leave "url" out of the tree JSON.
		return "";
	}
	
	/**
	 * 读取XML。
	 * @param reader XML阅读器。
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("FolderAttributes".equals(tagName)) {
				String showValue;
				if ((showValue = reader.getAttr("isShow")) != null) {
					// Any value other than "true" (case-insensitive) reads as false. A missing
					// attribute keeps the default of true.
					this.setShow(Boolean.valueOf(showValue).booleanValue());
				}
			} 
		}
	}
	
	/**
	 * 输出XML。
	 * @param writer 写输出流。
	 */
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		
		writer.print("<FolderAttributes");
        // isShow is always written, even at its default, so a written file never depends on the
        // default.
        writer.print(" isShow=\"" + this.isShow() + "\"");
        writer.print(" />");
	}
}
