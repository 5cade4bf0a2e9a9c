/*
 * Declares a document content piece that is read from and written to XML, renders to HTML for
 * given document attributes, and offers PDF, Word and length hooks.
 */
package com.fr.doc.piece;

import com.fr.base.XMLable;
import com.fr.base.core.html.Html;
import com.fr.doc.DocAttributes;

/**
 * 文档的内容段
 */
public interface Piece extends XMLable {

	/**
	 * 转换为HTML内容, 没有内容时可以返回null
	 */
	public Html toHTML(DocAttributes doc);

	public void toPDF();

	public void toWORD();

	public int getLength();

	public Object clone() throws CloneNotSupportedException;
}
