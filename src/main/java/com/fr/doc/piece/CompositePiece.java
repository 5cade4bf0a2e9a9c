/*
 * Ordered container of child pieces; the HTML, XML and length of the whole come from its children
 * in list order. HTML is each child's markup nested in one nameless Tag, and XML is each child
 * wrapped by PieceXMLUtils in a P element whose class attribute names its type, so reading back
 * rebuilds the same kinds of piece.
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
 * 复合的文本
 */
public class CompositePiece implements Piece {

	private List pieceList = new ArrayList();

	/**
	 * 添加内容对象
	 * 
	 * @param piece
	 *            对象内容
	 */
	public void addPiece(Piece piece) {
		pieceList.add(piece);
	}

	/**
	 * 返回内容对象的个数
	 * 
	 * @return 内容对象的个数
	 */
	public int getPieceCount() {
		return pieceList.size();
	}

	/**
	 * 返回第i个内容对象
	 * 
	 * @param i
	 *            内容对象的序号
	 * @return 第i个内容对象
	 */
	public Piece getPiece(int i) {
		// Out-of-range indexes, including negative ones, give null instead of throwing.
		if (i < 0 || i >= getPieceCount())
			return null;
		return (Piece) pieceList.get(i);
	}

	/**
	 * 清空全部内容对象
	 */
	public void clearPiece() {
		pieceList.clear();
	}

	public Html toHTML(DocAttributes doc) {
		Tag div = new Tag();

		for (int i = 0; i < getPieceCount(); i++)// 把所有内容打印到HTML中
			div.sub(getPiece(i).toHTML(doc));

		return div;
	}

	public void toPDF() {

	}

	public void toWORD() {

	}

	/**
	 * Called once per child node; elements other than P are ignored.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tn = reader.getTagName();
			if ("P".equals(tn))
				addPiece(PieceXMLUtils.readPieceXML(reader));
		}
	}

	public void writeXML(PrintWriter writer) {
		for (int i = 0; i < getPieceCount(); i++) {
			PieceXMLUtils.writePieceXML(writer, getPiece(i));
		}
	}

	/**
	 * 复制
	 * 
	 * @return 对象
	 * @throws CloneNotSupportedException
	 *             异常
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies the list reference, so a new list is made and each child is cloned,
		// keeping later edits to the copy apart from the original.
		CompositePiece compositePiece = (CompositePiece) super.clone();
		compositePiece.pieceList = new ArrayList();
		if (getPieceCount() > 0) {
			for (int i = 0; i < getPieceCount(); i++) {
				compositePiece.pieceList.add((Piece)getPiece(i).clone());
			}

		}

		return compositePiece;
	}
	
	/**
	 * Sum of the children's lengths; for example, text pieces of 3 and 4 characters give 7.
	 */
	public int getLength() {
		int length=0;
		for(int i = 0;i < pieceList.size();i++){
			if(pieceList.get(i) instanceof Piece){
				length = length + ((Piece)pieceList.get(i)).getLength();
			}
		}
		return length;
	}

}
