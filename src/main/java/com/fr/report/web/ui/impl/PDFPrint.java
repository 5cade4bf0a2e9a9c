/*
 * Client-print toolbar button whose click action is the PDF print action from WebContentUtils,
 * passed the isPopup flag. The flag goes into XML as an isPopup child only when it is true. On
 * reading, any non-null element value turns it on, so an absent element leaves the default of
 * false.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

import java.io.PrintWriter;

/**
 * 按钮类
 * 生成PDF文档并调用客户端软件打印
 */
public final class PDFPrint extends ToolBarButton {

	private boolean isPopup = false;
	
	public PDFPrint() {
		super(Inter.getLocText("Utils-Print[Client]"), IconManager.PDFPRINT.getName());
	}

	/**
	 * 用来判断是否弹出框打印.
	 * @return 是否弹出打印框
	 */
	public boolean isPopup() {
		return isPopup;
	}

	/**
	 * 用来设置是否弹出打印框.
	 * @param isPopup 是否弹出打印框
	 */
	public void setPopup(boolean isPopup) {
		this.isPopup = isPopup;
	}

	/**
	 * 点击按钮的行为,返回响应的处理的servlet.
	 * @param wr Repository
	 * @return 行为servlet
	 */
	protected String clickAction(Repository wr) {
		return WebContentUtils.getPDFPrintAction(wr, isPopup);
	}

	public void readXML(XMLableReader reader) {
		// The parent reads its own part of the XML before the isPopup child is checked.
		super.readXML(reader);
		if (reader.isChildNode()) {
			if (reader.getTagName().equals("isPopup")) {
				if(reader.getElementValue() != null){
					this.setPopup(true);
				}
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		if (this.isPopup){
			writer.print("<isPopup>" + this.isPopup() + "</isPopup>");	
		}
	}	
}
