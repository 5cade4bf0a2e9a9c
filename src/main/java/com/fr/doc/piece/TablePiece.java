/*
 * Table piece holding a grid of pieces as an array of rows, each row its own array, so rows may
 * differ in length. HTML is a bordered table with one td per slot, and XML is one Row element per
 * row holding a P element per cell. Reading rebuilds the grid row by row through addPiece. As a
 * whole, the table counts as length 1 and reports a single space as its text.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Html;
import com.fr.base.core.html.Tag;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLableReader;
import com.fr.doc.DocAttributes;

import java.io.PrintWriter;

/**
 * 表格对象
 */
public class TablePiece extends AbstractPiece {

	/**
	 * Null until the first row is added or after clearPiece; a cell may be null.
	 */
	private Piece pieces[][];

	public String getText(){// 表格本身不带文本,返回一个空格
		return " ";
	}
	

	/**
	 * @return 表格内容
	 */
	public Piece[][] getPieces() {
		return pieces;
	}

	/**
	 * @param pieces 表格内容
	 */
	public void setPieces(Piece[][] pieces) {
		this.pieces = pieces;
	}

	/**
	 * 给表格添加一行内容，如果行数据为null，则不处理
	 * 
	 * @param data 行数据
	 */
	public void addPiece(Piece[] data)
	{
		insertPiece(-1, data);
	}

	/**
	 * 插入一行内容，如果行数据为null，则不处理
	 * 
	 */
	public void insertPiece(int row, Piece[] data) {
		// Picks the slot, then builds a grid one row longer around it; a row index out of range,
		// whether negative or too large, appends.
		if (data == null) {
			return;
		}

		if (this.pieces == null) {
			this.pieces = new Piece[0][0];
		}
		int toRow = row;
		// With 2 existing rows, row 1 gives toRow 1, while row -1 or row 5 gives toRow 2, the end.
		if (row < 0 || row >= this.pieces.length) {
			toRow = this.pieces.length;
		}
		if (toRow < 0) {
			toRow = 0;
		}
		// 产生新的内容
		Piece oldPieces[][] = this.pieces;
		Piece newPieces[][] = new Piece[oldPieces.length + 1][];
		// 复制原始数据
		if (toRow > 0) {
			// Rows above toRow keep their places.
			System.arraycopy(oldPieces, 0, newPieces, 0, toRow);
		}
		// 处理添加的数据行
		newPieces[toRow] = data;
		// 复制原始数据
		if (toRow < oldPieces.length) {
			// Rows from toRow onward shift down one place; for example, old row 1 moves to 2 when
			// inserting at 1.
			System.arraycopy(oldPieces, toRow, newPieces, toRow + 1, oldPieces.length - toRow);
		}

		this.pieces = newPieces;
	}

	/**
	 * 清空内容
	 */
	public void clearPiece() {
		this.pieces = null;
	}

	public Html toHTML(DocAttributes doc) {
		// A table with no rows renders as a nameless Tag.
		if (this.pieces == null) {
			return new Tag();
		}

		Tag table = new Tag("table");
		table.attr("border", "1px");
		
		Tag tbody = new Tag("tbody");
		table.sub(tbody);
		
		Tag tr, td;
		for (int i = 0; i < this.pieces.length; i++) {
			tr = new Tag("tr");
			tbody.sub(tr);
			for (int j = 0; j < this.pieces[i].length; j++) {
				td = new Tag("td");
				tr.sub(td);
				Piece p = pieces[i][j];
				// A null cell still gets an empty td, so later cells in the row keep their column
				// positions.
				if (p != null) {
					td.sub(p.toHTML(doc));
				}
			}
		}

		return table;
	}

	public void toPDF() {

	}

	public void toWORD() {

	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tn = reader.getTagName();
			if ("Row".equals(tn)) {
				// Collects one row: each P child grows the array by one, so a row of n cells is
				// built through n copies.
				XMLObject xo = new XMLObject(new Piece[0]) {
					public void readXML(XMLableReader reader) {
						if ("P".equals(reader.getTagName())) {
							Piece p = PieceXMLUtils.readPieceXML(reader);
							Piece obj[] = (Piece[]) this.obj;
							Piece pieces[] = new Piece[obj.length + 1];
							System.arraycopy(obj, 0, pieces, 0, obj.length);
							pieces[pieces.length - 1] = p;
							this.obj = pieces;
						}
					}
				};
				// The reader feeds the Row's children to the XMLObject above, and the result is
				// then added as a new last row.
				reader.readXMLObject(xo);
				addPiece((Piece[]) xo.getObject());
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		if (pieces != null) {
			for (int i = 0; i < this.pieces.length; i++) {
				writer.println("<Row>");
				for (int j = 0; j < this.pieces[i].length; j++) {
					PieceXMLUtils.writePieceXML(writer, pieces[i][j]);
				}
				writer.println("</Row>");
			}
		}
	}
	
	public Object clone() throws CloneNotSupportedException {
		// Each row and each non-null cell is cloned, so the copy shares no cell with the original;
		// a null or empty grid keeps what super.clone copied.
		TablePiece tablePiece = (TablePiece)super.clone();
		if (getPieces() != null && getPieces().length >0) {
			Piece[][] piece = new Piece[getPieces().length][];
			for (int i = 0; i < getPieces().length; i++) {
				piece[i] = new Piece[getPieces()[i].length];
				for (int j = 0; j < getPieces()[i].length; j++) {
					piece[i][j] = pieces[i][j] == null ? null : (Piece)pieces[i][j].clone();
				}
			}
			tablePiece.setPieces(piece);
		}
		return tablePiece;
	}
	
	public int getLength() {
		return 1;	
	}
	
}
