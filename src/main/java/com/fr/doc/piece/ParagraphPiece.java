/*
 * Paragraph: a composite whose children render inside a p element wrapped in a nameless Tag, with
 * XML reading, writing and cloning inherited. It records the list it belongs to, and becomes the
 * owner of any ContentPiece added to it.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Html;
import com.fr.base.core.html.Tag;
import com.fr.base.xml.XMLableReader;
import com.fr.doc.DocAttributes;

import java.io.PrintWriter;

/**
 * 段落对象
 */
public class ParagraphPiece extends CompositePiece  {
	/*** 所属列表 */
	private ContentPiece cp;


	public ParagraphPiece() {

	}

	public void addPiece(Piece piece) {
		super.addPiece(piece);
		// A nested list gets its pp set here so it can find the paragraph around it.
		if (piece instanceof ContentPiece) {
			ContentPiece cpiece = (ContentPiece) piece;
			cpiece.setParagraph(this);
		}
	}

	/**
	 * 设置段落,表示本段落属于某个列表对象
	 * 
	 * @param cp
	 *            列表对象
	 */
	public void setContent(ContentPiece cp) {
		this.cp = cp;

	}

	/**
	 * 获得段落所属列表对象
	 * 
	 * @return 列表对象
	 */
	public ContentPiece getContent() {
		return cp;
	}

	public Html toHTML(DocAttributes doc) {
		Tag div = new Tag();
		
		Tag p=new Tag("p");
		p.sub(super.toHTML(doc));
		div.sub(p);

		return div;
	}

	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
	}

	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
	}

	
}
