/*
 * Reads an HTML file and extracts its title text and its tag-free body text, skipping any text
 * inside script and style elements. The constructor does all the work, so the getters only return
 * what parsing stored. A read or parse failure throws IOException, and the file is still closed.
 */
package com.fr.web.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

/**
 * 解析帮助文档的HTML页面, 取出标题和正文文本, 用于全文索引
 */
public class HTMLDocParser {

	private String title = "";
	private String content = "";

	/**
	 * @param absolutePath HTML文件的绝对路径, 用生成时相同的平台编码读取
	 */
	public HTMLDocParser(String absolutePath) throws IOException {
		// No charset is given, so the platform default charset decodes the file.
		Reader reader = new InputStreamReader(new FileInputStream(absolutePath));
		try {
			parse(reader);
		} finally {
			reader.close();
		}
	}

	private void parse(Reader reader) throws IOException {
		final StringBuffer titleBuffer = new StringBuffer();
		final StringBuffer contentBuffer = new StringBuffer();
		HTMLEditorKit.ParserCallback callback = new HTMLEditorKit.ParserCallback() {
			private boolean inTitle = false;
			private int skipDepth = 0;

			public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
				if (t == HTML.Tag.TITLE) {
					inTitle = true;
				} else if (t == HTML.Tag.SCRIPT || t == HTML.Tag.STYLE) {
					skipDepth++;
				}
			}

			public void handleEndTag(HTML.Tag t, int pos) {
				if (t == HTML.Tag.TITLE) {
					inTitle = false;
				} else if ((t == HTML.Tag.SCRIPT || t == HTML.Tag.STYLE) && skipDepth > 0) {
					skipDepth--;
				}
			}

			public void handleText(char[] data, int pos) {
				if (inTitle) {
					titleBuffer.append(data);
				} else if (skipDepth == 0) {
					// Pieces of text are joined by one space, with none before the first.
					if (contentBuffer.length() > 0) {
						contentBuffer.append(' ');
					}
					contentBuffer.append(data);
				}
			}
		};
		// Passing true makes the parser ignore a charset declared in the page instead of stopping
		// on it.
		new ParserDelegator().parse(reader, callback, true);
		this.title = titleBuffer.toString().trim();
		this.content = contentBuffer.toString();
	}

	/**
	 * 标题, 没有标题时为空字符串, 从不返回null
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * 去掉标签后的正文文本
	 */
	public Reader getContent() {
		// Each call gives a fresh reader positioned at the start of the text.
		return new StringReader(content);
	}
}
