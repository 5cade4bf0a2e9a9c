/*
 * Named anchor piece: the inherited text is the visible label, and name becomes the name attribute
 * of an a tag in HTML. Unlike the base class, both values are stored as the t and n attributes of
 * a self-closing Attr element, and an absent attribute leaves its field as it was.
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
 *  锚点
 */
public class AnchorPiece extends AbstractPiece {
	private String name;

	/**
	 * 取得 Anchor 的名称
	 * @return name Anchor 的名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置 Anchor 的名称
	 * @param name Anchor 的名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()){
			String tn=reader.getTagName();
			if("Attr".equals(tn)){
				String s=null;
				if((s=reader.getAttr("t"))!=null)
					this.text=s;
				if((s=reader.getAttr("n"))!=null)
					this.name=s;
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		writer.println("<Attr "+"t=\""+BaseXMLUtils.xmlAttrEncode(text)+"\" n=\""+BaseXMLUtils.xmlAttrEncode(name)+"\"/>");
	}

	public Html toHTML(DocAttributes doc) {
		return new Tag("a").attr("name", name).sub(new TextHtml(text));
	}

	/**
	 * Null text counts as zero length.
	 */
	public int getLength() {
		if(this.text==null)
			return 0;
		else 
			return getText().length();
	}
}
