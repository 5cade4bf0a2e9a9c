/*
 * Code block piece whose text is emitted as a textarea with class java and name code. Its XML form
 * is the CDATA-wrapped code written straight into the enclosing element, with no Attr child as in
 * the base class.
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
 * 代码段
 */
public class CodePiece extends AbstractPiece {
	public CodePiece() {

	}
	public CodePiece(String code) {
		this.text = code;
	}
	public String getCode() {
		return text;
	}

	public void setCode(String code) {
		this.text = code;
	}

	public Html toHTML(DocAttributes doc) {
		Tag textarea = new Tag("textarea");
		textarea.attr("class", "java");
		textarea.attr("name", "code");
		textarea.sub(new TextHtml(text));
		return textarea;
	}

	public void toPDF() {

	}

	public void toWORD() {

	}

	/**
	 * Reads the value of the current element itself rather than looking for an Attr child,
	 * matching the bare CDATA that writeXML prints; a null value keeps the old code.
	 */
	public void readXML(XMLableReader reader) {
		String text=reader.getElementValue();
		if(text!=null)this.text=text;
	}

	public void writeXML(PrintWriter writer) {
		writer.print(BaseXMLUtils.CDATAWrapper(text));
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
		return text.length();
	}


}
