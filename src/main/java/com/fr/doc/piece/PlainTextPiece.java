/*
 * Plain text piece that renders its text as a TextHtml node, using the inherited Attr/CDATA XML
 * form.
 */
package com.fr.doc.piece;

import com.fr.base.StringUtils;
import com.fr.base.core.html.Html;
import com.fr.base.core.html.TextHtml;
import com.fr.doc.DocAttributes;

/**
 * 纯文本内容段落
 * 由于基本的文本直接由<code>text</code>属性记录，因此这个段落不需要实现<code>readXML</code>和<code>writeXML</code>方法
 */
public class PlainTextPiece extends AbstractPiece {
	public PlainTextPiece() {

	}
	public PlainTextPiece(String text) {
		this.text = text;
	}

	/**
	 * 转换为HTML内容
	 * @param doc 文档的附加属性或设置
	 * @return HTML内容
	 */
	public Html toHTML(DocAttributes doc) {
		// Text that StringUtils.isEmpty reports as empty yields null, so no HTML node is made.
		if(!StringUtils.isEmpty(text))
			return new TextHtml(text);
		else
			return null;
	}

    /**
     * Null text counts as zero length.
     */
    public int getLength() {
		if(this.text==null)
			return 0;
		else 
			return getText().length();
	}
}
