/*
 * Link piece with a title and a target address, rendered as an a tag. The address is left out of
 * the HTML when it starts with a script or data scheme. Both values are stored as the t and h
 * attributes of one self-closing Attr element.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Html;
import com.fr.base.core.html.Tag;
import com.fr.base.core.html.TextHtml;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.doc.DocAttributes;

import java.io.PrintWriter;

/**
 * 超链接对象,包含的text为本链接的标题,href为链接地址
 */
public class HyperlinkPiece extends AbstractPiece {
	/**
	 * Hides the inherited text field, so getText, setText, readXML, writeXML and getLength here
	 * use this field and not AbstractPiece.text.
	 */
	private String text;
	private String href;

	public HyperlinkPiece() {

	}

	public HyperlinkPiece(String text, String href) {
		this.text = text;
		this.href = href;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public Html toHTML(DocAttributes doc) {
		Tag a = new Tag("a");
		// Without href, the a tag still shows the title but links nowhere.
		if (!isScriptURL(href)) {
			a.attr("href", href);
		}
		a.sub(new TextHtml(text));
		return a;
	}

	/**
	 * Drops every character at or below the space, which covers whitespace and control characters,
	 * and lowercases the rest before checking prefixes. For example, " Java Script:alert(1)"
	 * becomes "javascript:alert(1)" and returns true. Null returns false.
	 */
	private static boolean isScriptURL(String url) {
		if (url == null) {
			return false;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c > ' ') {
				sb.append(Character.toLowerCase(c));
			}
		}
		String s = sb.toString();
		return s.startsWith("javascript:") || s.startsWith("vbscript:") || s.startsWith("data:");
	}

	public void toPDF() {

	}

	public void toWORD() {

	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tn = reader.getTagName();
			if ("Attr".equals(tn)) {
				String s = null;
				if ((s = reader.getAttr("t")) != null)
					this.text = s;
				if ((s = reader.getAttr("h")) != null)
					this.href = s;
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		writer.println("<Attr t=\"" + BaseXMLUtils.xmlAttrEncode(text) + "\" h=\"" + BaseXMLUtils.xmlAttrEncode(href) + "\"/>");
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
		return getText() == null ? 0 : getText().length();
	}
}
