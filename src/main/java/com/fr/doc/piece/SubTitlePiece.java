/*
 * Renders a subtitle as an h2 element of class subtitle that wraps the inherited text field, which
 * the one-argument constructor sets.
 */
package com.fr.doc.piece;

import com.fr.base.core.html.Html;
import com.fr.base.core.html.Tag;
import com.fr.base.core.html.TextHtml;
import com.fr.doc.DocAttributes;

/**
 * 副标题
 */
public class SubTitlePiece extends AbstractPiece {
	public SubTitlePiece() {

	}

	public SubTitlePiece(String text) {
		this.text = text;
	}

	public Html toHTML(DocAttributes doc) {
		return new Tag("h2").cls("subtitle").sub(new TextHtml(text));
	}
}
