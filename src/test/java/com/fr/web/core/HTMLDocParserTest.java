package com.fr.web.core;

import java.io.File;
import java.io.FileWriter;
import java.io.Reader;

import junit.framework.TestCase;

public class HTMLDocParserTest extends TestCase {

	private static String text(Reader reader) throws Exception {
		StringBuffer sb = new StringBuffer();
		int c;
		while ((c = reader.read()) != -1) {
			sb.append((char) c);
		}
		return sb.toString();
	}

	public void testTitleAndBodyTextWithoutTagsOrScripts() throws Exception {
		File page = File.createTempFile("docpage", ".html");
		FileWriter w = new FileWriter(page);
		w.write("<html><head><title> Getting started </title><script>var hidden = 1;</script></head>"
				+ "<body><h1>Intro</h1><p>First <b>steps</b></p></body></html>");
		w.close();

		HTMLDocParser parser = new HTMLDocParser(page.getAbsolutePath());
		assertEquals("Getting started", parser.getTitle());
		String content = text(parser.getContent());
		assertTrue(content.indexOf("Intro") >= 0);
		assertTrue(content.indexOf("First") >= 0 && content.indexOf("steps") >= 0);
		assertEquals(-1, content.indexOf("hidden"));
		assertEquals(-1, content.indexOf("<"));
		page.delete();
	}

	public void testPageWithoutTitleGivesEmptyTitle() throws Exception {
		File page = File.createTempFile("docpage", ".html");
		FileWriter w = new FileWriter(page);
		w.write("<html><body>only text</body></html>");
		w.close();
		assertEquals("", new HTMLDocParser(page.getAbsolutePath()).getTitle());
		page.delete();
	}
}
