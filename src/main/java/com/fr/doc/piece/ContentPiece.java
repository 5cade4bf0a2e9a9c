/*
 * List piece holding paragraphs, rendered as an ol when type is OL and as a ul otherwise, with
 * each paragraph inside an li. Adding a paragraph sets that paragraph's back-reference to this
 * list, and ParagraphPiece.addPiece sets this list's pp to the paragraph that contains it, so the
 * two links place a list inside the document tree. XML is an Attr element carrying the type,
 * followed by one P element per paragraph.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Html;
import com.fr.base.core.html.Tag;
import com.fr.base.xml.XMLableReader;
import com.fr.doc.DocAttributes;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 列表以及列表项所对应的类型
 */
public class ContentPiece implements Piece {
	/* 无序列表 */
	public static final int LI = 0;
	/* 有序列表 */
	public static final int OL = 1;

	private List paragraphPieceList = new ArrayList();

	/**
	 * LI or OL; read back from the type attribute of Attr.
	 */
	private int type = LI;

	/**
	 * Paragraph that contains this list, set by ParagraphPiece.addPiece; it is not part of the XML
	 * form.
	 */
	private ParagraphPiece pp;



	public int getType() {
		return type;
	}

	/**
	 * 设置列表类型
	 * 
	 * @param type 列表类型
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 设置该对象所属段落
	 * 
	 * @param pp 所属段落
	 */
	public void setParagraph(ParagraphPiece pp) {
		this.pp = pp;
	}

	/**
	 * 获得段落对象
	 * 
	 * @return 段落对象
	 */
	public ParagraphPiece getParagraph() {
		return pp;
	}

	/**
	 * 添加内容对象
	 * 
	 * @param piece
	 *            对象内容
	 */
	public void addParagraphPiece(ParagraphPiece piece) {
		paragraphPieceList.add(piece);
		// Keeps the paragraph's link to its owning list in step with membership.
		piece.setContent(this);
	}

	/**
	 * 返回内容对象的个数
	 * 
	 * @return 内容对象的个数
	 */
	public int getParagraphCount() {
		return paragraphPieceList.size();
	}

	/**
	 * 返回第i个段落对象
	 * 
	 * @param i
	 *            段落对象的序号
	 * @return 第i个段落对象
	 */
	public ParagraphPiece getParagraphPiece(int i) {
		if (i < 0 || i >= getParagraphCount())
			return null;
		return (ParagraphPiece) paragraphPieceList.get(i);
	}

	/**
	 * 清空全部段落对象
	 */
	public void clearParagraphPiece() {
		paragraphPieceList.clear();
	}

	public Html toHTML(DocAttributes doc) {

		// An empty list gives a nameless Tag instead of an empty ol or ul.
		if (getParagraphCount() > 0) {
			Tag t = new Tag(type == OL ? "ol" : "ul");
			for (int i = 0; i < getParagraphCount(); i++) {
				ParagraphPiece ppiece = getParagraphPiece(i);
				// Both branches emit the same li; a type other than LI or OL still opens a ul but
				// adds no items to it.
				if (type == LI) {
					t.sub((new Tag("li")).sub(ppiece.toHTML(doc)));
				} else if (type == OL) {
					t.sub((new Tag("li")).sub(ppiece.toHTML(doc)));
				}
			}
			return t;
		}
		return new Tag();
	}

	public void toPDF() {

	}

	public void toWORD() {

	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tn = reader.getTagName();
			if ("Attr".equals(tn)) {
				String ty = null;
				if ((ty = reader.getAttr("type")) != null) {
					this.type = Integer.parseInt(ty);
				}
			} else if ("P".equals(tn)) {
				// Non-paragraph pieces, and null from a failed read, fail the instanceof test and
				// are dropped.
				Piece p = PieceXMLUtils.readPieceXML(reader);
				if (p instanceof ParagraphPiece) {
					addParagraphPiece((ParagraphPiece) p);
				}
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		writer.println("<Attr type=\"" + type + "\"/>");
		for (int i = 0; i < getParagraphCount(); i++)
			PieceXMLUtils.writePieceXML(writer, getParagraphPiece(i));
	}

	/**
	 * 复制
	 * 
	 * @return 对象
	 * @throws CloneNotSupportedException
	 *             异常
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies pp by reference; the paragraphs are cloned into a new list through
		// addParagraphPiece, so each copy points back to the cloned list.
		ContentPiece contentPiece = (ContentPiece) super.clone();
		contentPiece.paragraphPieceList = new ArrayList();
		if (getParagraphCount() > 0) {
			for (int i = 0; i < getParagraphCount(); i++) {
				contentPiece.addParagraphPiece((ParagraphPiece) getParagraphPiece(i).clone());
			}
		}

		return contentPiece;
	}
	
	public int getLength() {
		int length=0;
		for(int i = 0;i < paragraphPieceList.size();i++){
			if(paragraphPieceList.get(i) instanceof ParagraphPiece){
				length = length + ((ParagraphPiece)paragraphPieceList.get(i)).getLength();
			}
		}
		return length;
	}

}
