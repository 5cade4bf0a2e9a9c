package com.fr.doc.piece;

import com.fr.base.core.html.Html;
import com.fr.base.core.html.Tag;
import com.fr.base.core.html.TextHtml;
import com.fr.base.xml.XMLableReader;
import com.fr.doc.DocAttributes;

import java.io.PrintWriter;

/**
 *  页脚
 */
public class FooterPiece implements Piece {
    public FooterPiece() {

    }

    
	public Html toHTML(DocAttributes doc) {
		// fp is a nameless Tag grouping the hr and the table.
		Tag fp=new Tag(),hr=new Tag("hr"),table=new Tag("table");
		fp.sub(hr);
		fp.sub(table);
		
		Tag tr=new Tag("tr");
		table.sub(new Tag("tbody").sub(tr));
		 
		tr.sub(new Tag("td").attr("align","right").sub(new TextHtml("CopyRight@2009<br/>" + "示例企业" + ".保留所有权利.")));

		return fp;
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
