/*
 * Base for pieces whose content is one string held in the shared text field; subclasses add toHTML
 * and may replace the XML form. By default the text is read from and written to a single Attr
 * child element whose body is the CDATA-wrapped text, and cloning is a plain field copy.
 */
package com.fr.doc.piece;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;

/**
 * 文本内容对象的基类
 */
public abstract class AbstractPiece implements Piece{

	protected String text;

	public String getText() {
		return text;
	}

	public int getLength() {
		return text.length();
	}

	public void setText(String text) {
		this.text = text;
	}




	public void toPDF() {

	}

	public void toWORD() {

	}

	/**
	 * Called once per child node; only an Attr element updates text, and a null element value
	 * leaves the current text unchanged.
	 */
	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()){
			String tn=reader.getTagName();
			if("Attr".equals(tn)){
				String text=reader.getElementValue();
				if(text!=null)this.text=text;
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		writer.println("<Attr>");
		writer.println(BaseXMLUtils.CDATAWrapper(text));
		writer.println("</Attr>");
	}

	/**
	 * 复制
	 * @return 对象
	 * @throws CloneNotSupportedException 异常
	 */
    public Object clone() throws CloneNotSupportedException {
    	AbstractPiece abstractPiece = (AbstractPiece) super.clone();
        return abstractPiece;
    }

}
