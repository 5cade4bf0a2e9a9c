/*
 * Copies the example web application into a temporary folder and optionally sets the global
 * FRContext environment to a ServerEnv on its WEB-INF. It serves ReportServlet at
 * /WebReport/ReportServer from an embedded Jetty on a loopback port the system chooses. Requests
 * go through HttpURLConnection without following redirects. One cookie string is kept across
 * requests, so a test acts like one browser session. start must run before any request, since it
 * sets the base URL and the copy; stop shuts Jetty down and deletes the copy.
 */
package com.fr.web;

import com.fr.base.FRContext;
import com.fr.web.core.ServerEnv;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * ReportServlet in an embedded Jetty on a free loopback port, over a copy of the example web
 * application in a temporary folder.
 */
public class ReportServerFixture {

	private Server server;
	private File webapp;
	private String base;
	private ServletContextHandler context;

	public void start() throws Exception {
		start(true);
	}

	/**
	 * Without setEnv the servlet's init creates the environment, as in a servlet container.
	 */
	public void start(boolean setEnv) throws Exception {
		// createTempFile reserves a unique name. Deleting the file lets copy create a directory at
		// that path.
		webapp = File.createTempFile("fr-webapp", "");
		webapp.delete();
		copy(findWebapp(), webapp);
		if (setEnv) {
			FRContext.setCurrentEnv(new ServerEnv(new File(webapp, "WEB-INF").getPath()));
		}

		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		// Port 0 lets the system choose. The real port is only known after server.start.
		connector.setPort(0);
		server.addConnector(connector);
		// SESSIONS lets the servlet create HTTP sessions, whose cookie request keeps.
		context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/WebReport");
		// The resource base is the copy, so files the tests write there, such as files/guide, are
		// part of the served application.
		context.setResourceBase(webapp.getPath());
		context.addServlet(ReportServlet.class, "/ReportServer");
		server.setHandler(context);
		server.start();
		// Built after start because getLocalPort gives the chosen port only then.
		base = "http://127.0.0.1:" + connector.getLocalPort() + "/WebReport/ReportServer";
	}

	public void stop() throws Exception {
		// server is null if start failed before creating it. delete also returns on a null webapp.
		if (server != null) {
			server.stop();
		}
		delete(webapp);
	}

	public File getWebInf() {
		return new File(webapp, "WEB-INF");
	}

	public javax.servlet.ServletContext getServletContext() {
		return context.getServletContext();
	}

	public String getBase() {
		return base;
	}

	/**
	 * The answer to base + query: [status, content type, body bytes].
	 */
	public Object[] get(String query) throws IOException {
		return request(query, null, null);
	}

	/**
	 * A null body still sends a POST, with an empty body. A null content type becomes a UTF-8
	 * URL-encoded form.
	 */
	public Object[] post(String query, String body, String contentType) throws IOException {
		return request(query, body == null ? new byte[0] : body.getBytes("UTF-8"),
				contentType == null ? "application/x-www-form-urlencoded; charset=UTF-8" : contentType);
	}

	public Object[] request(String query, byte[] body, String contentType) throws IOException {
		return request(query, body, contentType, null, null);
	}

	/**
	 * The answer: [status, content type, body bytes, location, content encoding].
	 */
	public Object[] request(String query, byte[] body, String contentType, String header, String headerValue) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(base + query).openConnection();
		// Redirects are not followed, so a 302 and its Location reach the test.
		conn.setInstanceFollowRedirects(false);
		if (header != null) {
			conn.setRequestProperty(header, headerValue);
		}
		// setRequestProperty replaces a value set under the same name, so a kept cookie overrides
		// a Cookie given as header.
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		if (body != null) {
			// Output must be enabled before getOutputStream. Writing the body makes the request a
			// POST.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		int status = conn.getResponseCode();
		String setCookie = conn.getHeaderField("Set-Cookie");
		if (setCookie != null) {
			// Keeps only the name=value part before the first ";", dropping attributes such as
			// Path. The next request sends it back.
			cookie = setCookie.split(";")[0];
		}
		// For a status of 400 or more the body is in the error stream, which may be null. In that
		// case the body is empty.
		InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
		}
		// Index 0 holds the status as an Integer, 1 the content type, 2 the body bytes, 3 the
		// Location and 4 the Content-Encoding header.
		return new Object[]{Integer.valueOf(status), conn.getContentType(), bytes.toByteArray(), conn.getHeaderField("Location"),
				conn.getHeaderField("Content-Encoding")};
	}

	private String cookie;

	public void clearCookie() {
		cookie = null;
	}

	/**
	 * The session cookie ("name=value") the next request sends, or null.
	 */
	public String getCookie() {
		return cookie;
	}

	public static String text(Object[] answer) throws IOException {
		// The body is always decoded as UTF-8, whatever charset the answer names.
		return new String((byte[]) answer[2], "UTF-8");
	}

	/**
	 * Starts the page of a reportlet and gives its session id.
	 */
	public String openSession(String query) throws IOException {
		// Takes the text after the first "fr-pane-" (8 characters) up to the next double quote.
		// For example, id="fr-pane-ab12" gives ab12.
		String page = text(get(query));
		int i = page.indexOf("fr-pane-");
		if (i < 0) {
			throw new IOException("no report page: " + page);
		}
		return page.substring(i + 8, page.indexOf('"', i));
	}

	private static File findWebapp() {
		// The fr.webapp system property is tried first, then src/main/webapp relative to the
		// working folder. A candidate counts only if it is non-empty and has a WEB-INF directory.
		String[] candidates = {System.getProperty("fr.webapp", ""), "src/main/webapp"};
		for (int i = 0; i < candidates.length; i++) {
			File f = new File(candidates[i]);
			if (candidates[i].length() > 0 && new File(f, "WEB-INF").isDirectory()) {
				return f;
			}
		}
		throw new IllegalStateException("The web application folder src/main/webapp is not found.");
	}

	private static void copy(File from, File to) throws IOException {
		// Directories are copied recursively, creating each target folder before its entries.
		if (from.isDirectory()) {
			to.mkdirs();
			String[] names = from.list();
			for (int i = 0; i < names.length; i++) {
				copy(new File(from, names[i]), new File(to, names[i]));
			}
			return;
		}
		InputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(to);
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		out.close();
	}

	/**
	 * Deletes children first, because File.delete cannot remove a directory that still holds
	 * entries. listFiles is null for a plain file.
	 */
	private static void delete(File f) {
		if (f == null) {
			return;
		}
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		f.delete();
	}
}
