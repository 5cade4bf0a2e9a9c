/*
 * Page header with no state: toHTML returns null, XML reading and writing do nothing, and the
 * length is zero.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Html;
import com.fr.base.xml.XMLableReader;
import com.fr.doc.DocAttributes;

import java.io.PrintWriter;

/**
 *  页眉
 */
public class HeaderPiece implements Piece {

	public Html toHTML(DocAttributes doc) {
		return null;
	}

	public void toPDF() {

	}

	public void toWORD() {

	}

	public void readXML(XMLableReader reader) {

	}

	public void writeXML(PrintWriter writer) {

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
	return 0;
    }

}
