/*
 * Emphasised-word piece whose text renders inside a span with class imp; storage and length come
 * from AbstractPiece.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Html;
import com.fr.base.core.html.Tag;
import com.fr.base.core.html.TextHtml;
import com.fr.doc.DocAttributes;

/**
 * 重点字的对象
 */
public class SpecialVocPiece extends AbstractPiece  {
	public SpecialVocPiece() {
		
	}
	
	public Html toHTML(DocAttributes doc) {
		return new Tag("span").cls("imp").sub(new TextHtml(text));
	}
	
}
