/*
 * Writes small HTML pages to temporary files and checks that HTMLDocParser gives the trimmed title
 * and a content reader holding the visible text only, with no tags and no script code.
 */
package com.fr.web.core;

import java.io.File;
import java.io.FileWriter;
import java.io.Reader;

import junit.framework.TestCase;

public class HTMLDocParserTest extends TestCase {

	private static String text(Reader reader) throws Exception {
		StringBuffer sb = new StringBuffer();
		int c;
		// Reads one char at a time until -1; the reader is left open.
		while ((c = reader.read()) != -1) {
			sb.append((char) c);
		}
		return sb.toString();
	}

	private static String page(String html) throws Exception {
		// The parser takes a path, so each page goes into a temp file removed when the JVM exits.
		File page = File.createTempFile("docpage", ".html");
		page.deleteOnExit();
		FileWriter w = new FileWriter(page);
		w.write(html);
		w.close();
		return page.getAbsolutePath();
	}

	public void testTitleAndBodyTextWithoutTagsOrScripts() throws Exception {
		HTMLDocParser parser = new HTMLDocParser(page("<html><head><title> Getting started </title><script>var hidden = 1;</script></head>"
				+ "<body><h1>Intro</h1><p>First <b>steps</b></p></body></html>"));
		assertEquals("Getting started", parser.getTitle());
		String content = text(parser.getContent());
		assertTrue(content.indexOf("Intro") >= 0);
		assertTrue(content.indexOf("First") >= 0 && content.indexOf("steps") >= 0);
		assertEquals(-1, content.indexOf("hidden"));
		assertEquals(-1, content.indexOf("<"));
		// a page without a title gives an empty title
		assertEquals("", new HTMLDocParser(page("<html><body>only text</body></html>")).getTitle());
	}
}
