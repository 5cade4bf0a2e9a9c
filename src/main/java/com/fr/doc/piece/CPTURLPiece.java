/*
 * Link to a reportlet that renders as its full URL inside a span with class url. The URL is built
 * by TemplateUtils from the web app and servlet names in DocAttributes plus the reportlet, with an
 * op parameter chosen by type. XML keeps only the reportlet as attribute r and the type as the
 * number t on one Attr element.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Html;
import com.fr.base.core.html.Tag;
import com.fr.base.core.html.TextHtml;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.doc.DocAttributes;

import java.io.PrintWriter;

/**
 * CPT的链接对象
 */
public class CPTURLPiece implements Piece {
	///页面
	public static final int PAGE = 0;
	///表单
	public static final int FORM = 1;
	/* 表格*/
    public static final int WRITE= 2;

	private String reportlet;
	/**
	 * One of PAGE, FORM or WRITE; it decides the op value in toHTML.
	 */
	private int type = PAGE;

	public CPTURLPiece() {

	}

	public CPTURLPiece(String reportlet, int type) {
		this.reportlet = reportlet;
		this.type = type;
	}

	public String getReportlet() {
		return reportlet;
	}

	public void setReportlet(String reportlet) {
		this.reportlet = reportlet;
	}

	/**
	 * 获得Url类型
	 * @return Url类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置Url类型
	 * @param type Url类型
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 转换为HTML内容
	 * @param doc 文档的附加属性或设置
	 * @return HTML内容
	 */
	public Html toHTML(DocAttributes doc) {
		Tag span = new Tag("span");
		span.cls("url");
        // op stays null for PAGE and any unknown type, and is "form" for FORM and "write" for
        // WRITE; for example, type 1 gives op form.
        String op=null;
        if(type==FORM)op="form";
        else if(type==WRITE)op="write";
		String url = TemplateUtils.render("http://localhost:8079/${web}/${servlet}?reportlet=${reportlet}" +
				"<if op>&op=${op}</if>", new String[]{"web","servlet","reportlet","op"}, new String[]{doc.getWebAppName(), doc.getServletName(), reportlet,op});
        Tag a=new Tag("a");
        a.attr("href", url);
        // The link text is the URL itself, so the reader sees the address.
        a.sub(new TextHtml(url));
        span.sub(a);

		return span;
	}

	public void toPDF() {

	}

	public void toWORD() {

	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tn = reader.getTagName();
			if ("Attr".equals(tn)) {
				String r = null, t = null;
				if ((r = reader.getAttr("r")) != null)
					this.reportlet = r;
				// A non-numeric t makes Integer.parseInt throw NumberFormatException.
				if ((t = reader.getAttr("t")) != null)
					this.type = Integer.parseInt(t);
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		writer.println("<Attr " + "r=\"" + BaseXMLUtils.xmlAttrEncode(reportlet) + "\" t=\"" + type + "\"/>");
	}

	/**
	 * 复制
	 * @return 对象
	 * @throws CloneNotSupportedException 异常
	 */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

	public int getLength() {
		return reportlet.length();
	}

}
