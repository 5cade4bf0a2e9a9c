/*
 * Starts the report server fixture and a minimal SMTP server on a free loopback port, served by a
 * daemon thread that handles one connection. The mail test points the EmailManager at that port
 * and asks the server to mail a session's report. It then checks the recorded SMTP lines for the
 * recipient, the subject and the PDF attachment name. The print test asks for a printer that does
 * not exist and checks the JSON answer.
 */
package com.fr.web;

import com.fr.base.FRContext;
import com.fr.base.core.json.JSONObject;
import com.fr.report.ReportWebAttr;
import com.fr.report.web.EmailManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import junit.framework.TestCase;

/**
 * The email request sends the shown report to an SMTP server on loopback; the server print
 * request answers when the printer is not there.
 */
public class EmailTest extends TestCase {

	private ReportServerFixture server;
	private ServerSocket smtp;
	/**
	 * Shared by the SMTP thread, which appends, and the test thread, which reads. Every access
	 * synchronizes on it.
	 */
	private StringBuffer received = new StringBuffer();

	protected void setUp() throws Exception {
		server = new ReportServerFixture();
		server.start();
		// Port 0 lets the system pick a free port, with a backlog of 5 and bound to loopback only.
		// The real port is read later through getLocalPort.
		smtp = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread() {
			public void run() {
				serveOneMail();
			}
		};
		// A daemon thread, so a thread still blocked in accept does not keep the JVM running.
		// tearDown's close makes accept throw, which ends the thread.
		t.setDaemon(true);
		t.start();
	}

	protected void tearDown() throws Exception {
		smtp.close();
		server.stop();
	}

	public void testReportIsMailedAsPdf() throws Exception {
		EmailManager em = new EmailManager();
		// The mail host is given as host:port so the mail goes to the test server's port.
		em.setMailHost("127.0.0.1:" + smtp.getLocalPort());
		em.setFromEmailAddress("reports@example.org");
		ReportWebAttr attr = new ReportWebAttr();
		attr.setEmailManager(em);
		// Put into the global config manager, where the email request of the servlet finds the
		// mail settings.
		FRContext.getConfigManager().setReportWebAttr(attr);

		String id = server.openSession("?reportlet=demo/sales.cpt");
		String answer = ReportServerFixture.text(server.post("?op=email&sessionID=" + id, "to=boss@example.org", null));
		assertTrue(answer, answer.indexOf("\"success\":true") >= 0);
		String mail;
		// Read under the same lock the SMTP thread writes under.
		synchronized (received) {
			mail = received.toString();
		}
		assertTrue(mail, mail.indexOf("RCPT TO:<boss@example.org>") >= 0);
		// The subject and the attachment name come from the template name sales.cpt.
		assertTrue(mail.indexOf("Subject: sales") >= 0);
		assertTrue(mail.indexOf("filename=sales.pdf") >= 0);
	}

	public void testServerPrintAnswersPrinterNotFound() throws Exception {
		String id = server.openSession("?reportlet=demo/sales.cpt");
		JSONObject answer = new JSONObject(ReportServerFixture.text(server.get("?op=server_print&printer=NoSuchPrinter&sessionID=" + id)));
		assertEquals(Boolean.FALSE, answer.get("success"));
		assertEquals("The printer NoSuchPrinter is not found on the server.", answer.getString("message"));
	}

	/**
	 * Answers one SMTP conversation and keeps every line the client sent.
	 */
	private void serveOneMail() {
		try {
			Socket s = smtp.accept();
			// ISO-8859-1 maps every byte to one character, so any bytes of the message body are
			// read without decoding errors.
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
			OutputStream out = s.getOutputStream();
			// The greeting comes first because an SMTP client waits for the 220 line before
			// sending anything.
			out.write("220 localhost\r\n".getBytes());
			boolean data = false;
			String line;
			while ((line = in.readLine()) != null) {
				synchronized (received) {
					received.append(line).append('\n');
				}
				String reply = null;
				// Inside DATA every line is message content and gets no reply. A line holding only
				// "." ends the message, and it is answered 250.
				if (data) {
					if (".".equals(line)) {
						data = false;
						reply = "250 OK";
					}
				} else if (line.startsWith("DATA")) {
					data = true;
					reply = "354 go on";
				} else if (line.startsWith("QUIT")) {
					// QUIT gets 221 and ends the loop, then the socket is closed.
					out.write("221 bye\r\n".getBytes());
					break;
				} else {
					// Every other command, such as HELO, MAIL FROM or RCPT TO, is accepted with
					// 250.
					reply = "250 OK";
				}
				if (reply != null) {
					out.write((reply + "\r\n").getBytes());
					out.flush();
				}
			}
			s.close();
		} catch (Exception e) {
			// the socket is closed at the end of the test
		}
	}
}
