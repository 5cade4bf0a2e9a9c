/*
 * Renders the inherited text as an h1 element of class title; only the no-argument constructor
 * exists, so text is set elsewhere.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Html;
import com.fr.base.core.html.Tag;
import com.fr.base.core.html.TextHtml;
import com.fr.doc.DocAttributes;

/**
 * 标题
 */
public class TitlePiece extends AbstractPiece {
	public TitlePiece() {

	}

	public Html toHTML(DocAttributes doc) {
		return new Tag("h1").cls("title").sub(new TextHtml(text));
	}
}
