/*
 * Tests the help-document model. One test writes a two-node project (a tree.xml and a page XML
 * written by Frame) to a temporary directory, generates HTML and checks the index and page files.
 * Another round-trips a tree and a page holding markup characters through readBack. A third checks
 * that a cloned paragraph does not share its pieces.
 */
package com.fr.doc;

import com.fr.base.file.ServerConfigXMLTest;
import com.fr.doc.piece.CPTURLPiece;
import com.fr.doc.piece.CodePiece;
import com.fr.doc.piece.ParagraphPiece;
import com.fr.doc.piece.Piece;
import com.fr.doc.piece.PlainTextPiece;
import com.fr.doc.piece.TablePiece;
import com.fr.doc.piece.TitlePiece;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;

import junit.framework.TestCase;

public class DocTreeTest extends TestCase {

	/**
	 * Writes the text as UTF-8, like the page XML below, and closes the stream so the bytes are on
	 * disk before the project is read.
	 */
	private static void write(File file, String text) throws Exception {
		PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
		w.print(text);
		w.close();
	}

	/**
	 * Reads the whole file in chunks of up to 1024 chars and stops when read returns -1 at end of
	 * stream.
	 */
	private static String read(File file) throws Exception {
		Reader r = new InputStreamReader(new FileInputStream(file));
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[1024];
		int len;
		while ((len = r.read(buf)) > 0) {
			sb.append(buf, 0, len);
		}
		r.close();
		return sb.toString();
	}

	public void testIndexAndOnePageForTwoNodeTree() throws Exception {
		// createTempFile gives a fresh unique name; deleting that file and calling mkdirs reuses
		// the name for an empty project directory.
		File project = File.createTempFile("docproject", "");
		project.delete();
		project.mkdirs();
		File out = new File(project, "out");

		Frame frame = new Frame();
		TitlePiece title = new TitlePiece();
		title.setText("Getting started");
		frame.setTitlePiece(title);
		ParagraphPiece paragraph = new ParagraphPiece();
		paragraph.addPiece(new PlainTextPiece("First steps with reports"));
		frame.addParagraphPiece(paragraph);
		PrintWriter w = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(project, "intro.xml")), "UTF-8"));
		frame.writeXML(w);
		w.close();
		// The root node (id 0) holds one child with id 1, whose path intro names the intro.xml
		// written above.
		write(new File(project, "tree.xml"), "<DocTree><TNF id=\"0\" name=\"root\" path=\"\" editable=\"true\">"
				+ "<TNF id=\"1\" name=\"Intro\" path=\"intro\" editable=\"true\"></TNF></TNF></DocTree>");

		DocAttributes attributes = DocAttributes.getDocAttributesInstance(project.getAbsolutePath());
		attributes.setOutDir(out.getAbsolutePath());
		// Output goes to the out directory set on the attributes just before.
		attributes.genDocTree().toHTML(attributes);

		String index = read(new File(out, "index.html"));
		assertTrue(index.indexOf("\"name\":\"Intro\"") >= 0);
		// The index is expected to link node 1 by its id, as files/1.html.
		assertTrue(index.indexOf("files/1.html") >= 0);

		File page = new File(out, "files/1.html");
		assertTrue(page.exists());
		String html = read(page);
		assertTrue(html.indexOf("<title>Getting started</title>") >= 0);
		assertTrue(html.indexOf("First steps with reports") >= 0);
		// Only one page is expected under files, the child's, and none for the root.
		assertEquals(1, new File(out, "files").list().length);
	}

	/**
	 * A saved tree and page whose names, links and text hold markup characters, with a table whose
	 * rows differ in length, read back as they were.
	 */
	public void testTreeAndPageWithMarkupReadBack() throws Exception {
		TreeNodeFrag root = new TreeNodeFrag();
		root.setName("root");
		TreeNodeFrag node = new TreeNodeFrag();
		node.setId(1);
		node.setName("Q&A \"first steps\"");
		node.setPath("faq&more");
		root.addChild(node);
		DocTree tree = new DocTree();
		tree.setRootTreeNodePiece(root);
		DocTree treeRead = new DocTree();
		ServerConfigXMLTest.readBack(tree, treeRead);
		// The child is looked up at position 0 in the read tree; the & and quotes in its name and
		// path must survive the XML.
		TreeNodeFrag nodeRead = treeRead.getRootTreeNodePiece().getChild(0);
		assertEquals("Q&A \"first steps\"", nodeRead.getName());
		assertEquals("faq&more", nodeRead.getPath());

		Frame frame = new Frame();
		TitlePiece title = new TitlePiece();
		title.setText("Closing a CDATA section with ]]>");
		frame.setTitlePiece(title);
		ParagraphPiece paragraph = new ParagraphPiece();
		paragraph.addPiece(new CodePiece("w.print(\"<![CDATA[\" + s + \"]]>\");"));
		paragraph.addPiece(new CPTURLPiece("sales&costs.cpt", CPTURLPiece.FORM));
		TablePiece table = new TablePiece();
		table.addPiece(new Piece[]{new PlainTextPiece("a"), new PlainTextPiece("b")});
		// The middle row has one cell, between rows of two and three, so the read table must keep
		// each row's own length rather than a common width.
		table.addPiece(new Piece[]{new PlainTextPiece("c")});
		table.addPiece(new Piece[]{new PlainTextPiece("d"), new PlainTextPiece("e"), new PlainTextPiece("f")});
		paragraph.addPiece(table);
		frame.addParagraphPiece(paragraph);
		Frame frameRead = new Frame();
		ServerConfigXMLTest.readBack(frame, frameRead);

		assertEquals("Closing a CDATA section with ]]>", frameRead.getTitlePiece().getText());
		ParagraphPiece paragraphRead = frameRead.getParagraphPiece(0);
		assertEquals("w.print(\"<![CDATA[\" + s + \"]]>\");", ((CodePiece) paragraphRead.getPiece(0)).getCode());
		assertEquals("sales&costs.cpt", ((CPTURLPiece) paragraphRead.getPiece(1)).getReportlet());
		Piece[][] cells = ((TablePiece) paragraphRead.getPiece(2)).getPieces();
		assertEquals(3, cells.length);
		assertEquals(2, cells[0].length);
		assertEquals(1, cells[1].length);
		assertEquals(3, cells[2].length);
		assertEquals("f", ((PlainTextPiece) cells[2][2]).getText());
	}

	public void testPieceAddedToCloneOfEmptyParagraphStaysInTheClone() throws Exception {
		ParagraphPiece paragraph = new ParagraphPiece();
		((ParagraphPiece) paragraph.clone()).addPiece(new PlainTextPiece("Added later"));
		// The original stays empty, so the clone must hold its own piece list rather than share
		// the original's.
		assertEquals(0, paragraph.getPieceCount());
	}
}
