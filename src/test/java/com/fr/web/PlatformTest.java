/*
 * Drives the platform side of the report server through a fresh fixture per test. It covers the
 * fs_tree JSON and which nodes it shows to whom, login through auth_login with the session cookie
 * kept by the fixture, and lucene_search over a page written into the web application. Files the
 * tests change or delete are in the fixture's temporary copy, so each test starts from the example
 * web application again.
 */
package com.fr.web;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

/**
 * The platform tree, the login and the search of the report server.
 */
public class PlatformTest extends TestCase {

	private ReportServerFixture server;

	protected void setUp() throws Exception {
		server = new ReportServerFixture();
		server.start();
	}

	protected void tearDown() throws Exception {
		server.stop();
	}

	public void testTreeLeavesOutNodeWithoutAuthority() throws Exception {
		// Without a login the tree still holds the public node, with the template path inside its
		// link URL encoded as %2F.
		String tree = ReportServerFixture.text(server.get("?op=fs_tree"));
		assertTrue(tree, tree.indexOf("\"name\":\"Quarterly sales\"") > 0);
		assertTrue(tree.indexOf("\"url\":\"javascript:link('ReportServer?reportlet=demo%2Fsales.cpt')\"") > 0);
		// only a manager may edit the sales
		assertTrue(tree.indexOf("Edit sales") < 0);

		// The same tree after logging in as each user. Only alice's tree has the edit node.
		login("bob", "bob123");
		assertTrue(ReportServerFixture.text(server.get("?op=fs_tree")).indexOf("Edit sales") < 0);
		login("alice", "alice123");
		assertTrue(ReportServerFixture.text(server.get("?op=fs_tree")).indexOf("Edit sales") > 0);
	}

	public void testTreeGivesEachNodeItsOwnId() throws Exception {
		// a folder of eleven folders, the first of which holds one more
		StringBuffer face = new StringBuffer("<FaceManager><FaceNode><FaceNode><FaceNode></FaceNode></FaceNode>");
		for (int i = 1; i < 11; i++) {
			face.append("<FaceNode></FaceNode>");
		}
		// Overwrites face.xml in the temporary copy, so the next fs_tree request reads this tree.
		OutputStream out = new FileOutputStream(new File(server.getWebInf(), "resources/face.xml"));
		out.write(face.append("</FaceNode></FaceManager>").toString().getBytes("UTF-8"));
		out.close();

		Matcher ids = Pattern.compile("\"id\":\"([^\"]*)\"").matcher(ReportServerFixture.text(server.get("?op=fs_tree")));
		Set seen = new HashSet();
		while (ids.find()) {
			// add returns false on a repeated id, and the failure message names that id.
			assertTrue(ids.group(1), seen.add(ids.group(1)));
		}
		assertEquals(13, seen.size());
	}

	public void testLoginIsKeptInSessionAndWrongPasswordRefused() throws Exception {
		Object[] page = server.get("?op=fs");
		// Unauthenticated, op=fs answers 302, and its Location (index 3 of the answer) leads to
		// the login page.
		assertEquals(302, ((Integer) page[0]).intValue());
		assertTrue(((String) page[3]).endsWith("?op=auth_loginui"));
		assertTrue(ReportServerFixture.text(server.get("?op=auth_loginui")).indexOf("name=\"fr_password\"") > 0);

		String answer = login("alice", "wrong");
		assertTrue(answer.indexOf("\"success\":false") >= 0);
		// A refused login leaves the session unauthenticated, so op=fs still redirects.
		assertEquals(302, ((Integer) server.get("?op=fs")[0]).intValue());

		answer = login("alice", "alice123");
		assertTrue(answer, answer.indexOf("\"success\":true") >= 0);
		// the login asked for by op=fs goes back there
		assertTrue(answer.indexOf("?op=fs") > 0);
		page = server.get("?op=fs");
		assertEquals(200, ((Integer) page[0]).intValue());
		assertTrue(ReportServerFixture.text(page).indexOf("Edit sales") > 0);

		// privilege.xml is read once, as config.xml: its providers stay with their caches
		assertTrue(new File(server.getWebInf(), "resources/privilege.xml").delete());
		assertTrue(login("bob", "bob123").indexOf("\"success\":true") >= 0);
	}

	public void testLoginGivesNewSessionId() throws Exception {
		// a session id known before the login, as one handed to the user by someone else
		assertEquals(302, ((Integer) server.get("?op=fs")[0]).intValue());
		// The cookie set by the redirect answer before the login.
		String before = server.getCookie();
		assertNotNull(before);

		assertTrue(login("alice", "alice123").indexOf("\"success\":true") >= 0);
		String after = server.getCookie();
		// The login answered with a different session cookie, which the fixture now sends.
		assertFalse(before.equals(after));
		assertEquals(200, ((Integer) server.get("?op=fs")[0]).intValue());

		// the old id does not give the logged-in platform
		server.clearCookie();
		// clearCookie is needed because request sets the kept cookie after the extra header, and
		// that would replace this Cookie value.
		Object[] page = server.request("?op=fs", null, null, "Cookie", before);
		assertEquals(302, ((Integer) page[0]).intValue());
	}

	public void testSearchFindsWordInDocumentPage() throws Exception {
		// The folder sits beside WEB-INF, at the root of the web application copy.
		File files = new File(server.getWebInf().getParentFile(), "files/guide");
		files.mkdirs();
		OutputStream out = new FileOutputStream(new File(files, "start.html"));
		out.write("<html><head><title>Getting started</title></head><body><p>The server shows quarterly figures.</p></body></html>".getBytes("UTF-8"));
		out.close();
		String found = ReportServerFixture.text(server.get("?op=lucene_search&searchWord=quarterly"));
		assertTrue(found, found.indexOf("\"title\":\"Getting started\"") > 0);
		assertTrue(found.indexOf("files/guide/start.html") > 0);
		// A word found in no page gives an empty JSON array.
		assertEquals("[]", ReportServerFixture.text(server.get("?op=lucene_search&searchWord=monthly")).trim());
	}

	/**
	 * The name and password are put into the form body without URL-encoding, so they must hold
	 * only characters that need none.
	 */
	private String login(String name, String password) throws Exception {
		return ReportServerFixture.text(server.post("?op=auth_login", "fr_username=" + name + "&fr_password=" + password, null));
	}
}
