/*
 * Tests the page view of ReportServlet. Each test starts a fresh fixture with the global
 * environment already set. It opens a report session by requesting a reportlet, takes the session
 * id from the page, then calls servlet ops with that id and checks the status, content type and
 * body. lastRow reads row contents as the highest "Row n" cell of an HTML page. One test starts a
 * second fixture without setEnv to check the servlet's own init, and it restores the global
 * environment and stops the schedule afterwards.
 */
package com.fr.web;

import com.fr.base.dav.Env;
import com.fr.base.FRContext;
import com.fr.base.core.json.JSONObject;
import com.fr.report.WorkBook;
import com.fr.report.io.ExcelImporter;
import com.fr.web.core.ReportDispatcher;
import com.fr.web.core.ServerEnv;
import com.fr.web.core.SessionDealWith;
import com.fr.web.schedule.core.ScheduleUtils;
import com.lowagie.text.pdf.PdfReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

/**
 * The page view of the report server through ReportServlet in an embedded Jetty.
 */
public class ReportServletTest extends TestCase {

	private ReportServerFixture server;

	protected void setUp() throws Exception {
		server = new ReportServerFixture();
		server.start();
	}

	protected void tearDown() throws Exception {
		server.stop();
	}

	public void testReportletAnswersPageWithSession() throws Exception {
		Object[] answer = server.get("?reportlet=demo/basic.cpt");
		String page = ReportServerFixture.text(answer);
		assertEquals(200, ((Integer) answer[0]).intValue());
		assertTrue(((String) answer[1]).startsWith("text/html"));
		// The session id follows fr-pane- and is made of lowercase letters and digits.
		Matcher m = Pattern.compile("fr-pane-([a-z0-9]+)").matcher(page);
		assertTrue(page, m.find());
		// The id from the page is also registered on the server side.
		assertNotNull(SessionDealWith.getSessionIDInfor(m.group(1)));
		assertTrue(page.indexOf("FR.init(") > 0);
		assertTrue(page.indexOf("<title>basic</title>") > 0);

		// the toolbar icons the page's style sheet names
		Object[] icons = server.get("?op=attach_image&id=toolbar-image.png");
		// Compared as an exact string, so the answer carries no charset. More than 100 bytes shows
		// a real image came back.
		assertEquals("image/png", icons[1]);
		assertTrue(((byte[]) icons[2]).length > 100);
		// The style sheet holds a class for the icon named next.
		assertTrue(ReportServerFixture.text(server.get("?op=attach_css")).indexOf(".x-emb-next{") >= 0);
	}

	public void testInitCreatesServerEnvAndStartsSchedule() throws Exception {
		// The environment is global and shared with other tests, so it is saved and restored in
		// finally.
		Env old = FRContext.getCurrentEnv();
		ReportServerFixture container = new ReportServerFixture();
		// Stops any schedule left from earlier and waits up to 40 × 50 ms = 2 s for the thread
		// named schedule to end. A schedule seen later must then have been started by this init.
		ScheduleUtils.stopSchedule();
		for (int i = 0; i < 40 && scheduleRunning(); i++) {
			Thread.sleep(50);
		}
		// With no environment set, the servlet's init has to create one.
		FRContext.setCurrentEnv(null);
		// Taken before the start, as the lower bound for the init time checked below.
		long start = System.currentTimeMillis();
		try {
			container.start(false);
			String id = container.openSession("?reportlet=demo/sales.cpt");
			// datasource.xml of WEB-INF/resources gives the connection of the report
			assertTrue(ReportServerFixture.text(container.get("?op=page_content&pn=1&sessionID=" + id)).indexOf(">South<") > 0);
			assertTrue(FRContext.getCurrentEnv() instanceof ServerEnv);
			// Canonical paths are compared, so a relative or otherwise different spelling of the
			// same folder still matches.
			assertEquals(new File(container.getWebInf().getPath()).getCanonicalPath(),
					new File(((ServerEnv) FRContext.getCurrentEnv()).getPath()).getCanonicalPath());
			// without a licence __initTime_ holds the start time
			long initTime = ((Long) container.getServletContext().getAttribute("__initTime_")).longValue();
			assertTrue(initTime >= start && initTime <= System.currentTimeMillis());
			// schedule.xml has the task "daily"
			assertTrue(scheduleRunning());
			// and it stops with the server
			container.stop();
			// Waits up to 2 s again for the schedule thread to end after stop.
			for (int i = 0; i < 40 && scheduleRunning(); i++) {
				Thread.sleep(50);
			}
			assertFalse(scheduleRunning());
		} finally {
			// Runs even when an assertion fails, so no schedule or server outlives this test. A
			// second stop after the one in the try only stops Jetty again and deletes nothing
			// more.
			ScheduleUtils.stopSchedule();
			container.stop();
			FRContext.setCurrentEnv(old);
		}
	}

	/**
	 * True when any live thread is named schedule.
	 */
	private static boolean scheduleRunning() {
		java.util.Iterator it = Thread.getAllStackTraces().keySet().iterator();
		while (it.hasNext()) {
			Thread t = (Thread) it.next();
			if ("schedule".equals(t.getName()) && t.isAlive()) {
				return true;
			}
		}
		return false;
	}

	public void testReportletsShowsEachReportInAFrame() throws Exception {
		// each part component-encoded, as the platform writes it: the comma stays in the value
		String page = ReportServerFixture.text(server.get("?reportlets=({reportlet:demo%2Fbasic.cpt,author:smith%2C%20j},"
				+ "{reportlet:demo%2Flong.cpt,rows:3})"));
		// Captures the query part, from "?", of each iframe src in turn.
		Matcher m = Pattern.compile("<iframe src=\"[^\"?]*(\\?[^\"]*)\"").matcher(page);
		assertTrue(page, m.find());
		// The &amp; of the HTML attribute is turned back into & before the query is requested.
		String id = server.openSession(m.group(1).replaceAll("&amp;", "&"));
		assertTrue(ReportServerFixture.text(server.get("?op=page_content&pn=1&sessionID=" + id)).indexOf(">smith, j<") > 0);
		assertTrue(m.find());
		id = server.openSession(m.group(1).replaceAll("&amp;", "&"));
		// The second frame's rows=3 limits its report to three rows.
		assertEquals(3, lastRow(ReportServerFixture.text(server.get("?op=page_content&pn=1&sessionID=" + id))));
		// Exactly two frames, one per reportlet.
		assertFalse(m.find());
	}

	/**
	 * A server script: answers the greeting for the name parameter.
	 */
	public static class Greeting implements ReportDispatcher.ServerProcessor {
		/**
		 * Returns a JSON object that the servlet writes as the answer.
		 */
		public Object process(javax.servlet.http.HttpServletRequest req) throws Exception {
			return new JSONObject().put("greeting", "Hello " + req.getParameter("name"));
		}
	}

	public void testServerScriptRunsOnlyProcessorClass() throws Exception {
		Object[] answer = server.get("?op=serverjs_&class=" + Greeting.class.getName() + "&name=Ann");
		assertEquals(200, ((Integer) answer[0]).intValue());
		assertEquals("Hello Ann", new JSONObject(ReportServerFixture.text(answer)).getString("greeting"));

		// A class that does not implement ServerProcessor is refused with status 500 and this
		// message.
		answer = server.get("?op=serverjs_&class=java.lang.Object");
		assertEquals(500, ((Integer) answer[0]).intValue());
		assertTrue(ReportServerFixture.text(answer).indexOf("is not a server script processor") > 0);
	}

	public void testPageContentGivesPagesInTurn() throws Exception {
		// 120 rows fill more than one page.
		String id = server.openSession("?reportlet=demo/long.cpt&rows=120");
		String first = ReportServerFixture.text(server.get("?op=page_content&pn=1&sessionID=" + id));
		assertTrue(first.indexOf(">Row 1<") > 0);
		assertTrue(first.indexOf("FR._p.currentPageIndex=1;") > 0);
		// without a licence every page carries the notice
		assertTrue(first.indexOf("fr-registration") > 0);
		// Page 1 ends somewhere after Row 1 and before Row 120, which shows the rows were split.
		int last = lastRow(first);
		assertTrue(last > 1 && last < 120);

		String second = ReportServerFixture.text(server.get("?op=page_content&pn=2&sessionID=" + id));
		assertTrue(second.indexOf("FR._p.currentPageIndex=2;") > 0);
		// Page 2 starts right after page 1's last row. For example, if page 1 ends at Row 40, page
		// 2 holds Row 41 and no Row 1.
		assertTrue(second.indexOf(">Row " + (last + 1) + "<") > 0);
		assertTrue(second.indexOf(">Row 1<") < 0);
	}

	public void testParameterValueChangesRows() throws Exception {
		String id = server.openSession("?reportlet=demo/long.cpt&rows=3");
		String page = ReportServerFixture.text(server.get("?op=page_content&pn=1&sessionID=" + id));
		assertEquals(3, lastRow(page));

		// The new rows value replaces 3 in the same session, and the page is built again with five
		// rows.
		server.post("?op=parameter_apply&sessionID=" + id, "rows=5", null);
		page = ReportServerFixture.text(server.get("?op=page_content&pn=1&sessionID=" + id));
		assertEquals(5, lastRow(page));
	}

	public void testExportAsPdfAndCsv() throws Exception {
		String id = server.openSession("?reportlet=demo/sales.cpt");
		Object[] pdf = server.get("?op=export&format=pdf&sessionID=" + id);
		assertEquals("application/pdf", pdf[1]);
		// The first 5 bytes, read as ISO-8859-1, must start with the PDF header.
		assertTrue(new String((byte[]) pdf[2], 0, 5, "ISO-8859-1").startsWith("%PDF"));

		// a pdf page for each page of the report
		String rows = server.openSession("?reportlet=demo/long.cpt&rows=150");
		// The page count comes back as plain text, and trim drops the line end.
		int pageCount = Integer.parseInt(ReportServerFixture.text(server.get("?op=flash_getpagecount&sessionID=" + rows)).trim());
		assertTrue(pageCount > 1);
		// The PDF has one page for each page of the report.
		assertEquals(pageCount, new PdfReader((byte[]) server.get("?op=export&format=pdf&sessionID=" + rows)[2]).getNumberOfPages());

		Object[] csv = server.get("?op=export&format=csv&sessionID=" + id);
		assertTrue(((String) csv[1]).startsWith("text/csv"));
		// the title spans four columns: its text once, at its left column
		String[] lines = ReportServerFixture.text(csv).split("\r?\n");
		// The title takes the first field and the three columns it spans stay empty.
		assertEquals("Sales of the example database,,,", lines[0]);
		assertEquals("1,East Coast,Apple,120.50", lines[2]);

		// extype=page exports each report page as a sheet. Reading it back with ExcelImporter
		// gives the sheet name Page1.
		Object[] pages = server.get("?op=export&format=excel&extype=page&sessionID=" + id);
		assertEquals("application/vnd.ms-excel", pages[1]);
		WorkBook book = (WorkBook) new ExcelImporter().generate(new ByteArrayInputStream((byte[]) pages[2]));
		assertEquals("Page1", book.getReportName(0));

		Object[] print = server.get("?op=fr_pdfprint&sessionID=" + id);
		assertEquals("application/pdf", print[1]);
		assertTrue(new String((byte[]) print[2], 0, 5, "ISO-8859-1").startsWith("%PDF"));
		// The sales report is one page long.
		assertEquals("1", ReportServerFixture.text(server.get("?op=flash_getpagecount&sessionID=" + id)).trim());

		Object[] png = server.get("?op=png_print&sessionID=" + id);
		assertEquals("image/png", png[1]);
		// A PNG starts with the byte 0x89 followed by PNG.
		assertEquals("\u0089PNG", new String((byte[]) png[2], 0, 4, "ISO-8859-1"));
	}

	public void testUnknownReportletAnswersErrorPage() throws Exception {
		Object[] answer = server.get("?reportlet=demo/none.cpt");
		// A template that does not exist gives status 500 and an error page naming the path.
		assertEquals(500, ((Integer) answer[0]).intValue());
		String page = ReportServerFixture.text(answer);
		assertTrue(page, page.indexOf("id=\"fr-error-message\">Template not found: demo/none.cpt<") > 0);
	}

	public void testCJKEncodedParameterIsDecoded() throws Exception {
		// "[4e2d][6587]" is how links of the platform carry two Chinese characters
		String id = server.openSession("?reportlet=demo/basic.cpt&author=[4e2d][6587]");
		String page = ReportServerFixture.text(server.get("?op=page_content&pn=1&sessionID=" + id));
		// The page shows the two characters themselves.
		assertTrue(page.indexOf(">\u4e2d\u6587<") > 0);
	}

	public void testResourceOnlyFromWebFolders() throws Exception {
		// A file under the web folders of the classpath is served with a JavaScript content type.
		Object[] script = server.get("?op=resource&resource=/com/fr/web/core/js/fr.js");
		assertEquals(200, ((Integer) script[0]).intValue());
		assertTrue(((String) script[1]).startsWith("text/javascript"));
		// A file outside the web folders gives 404. So does a path that climbs out of com/fr/web
		// with "..".
		assertEquals(404, ((Integer) server.get("?op=resource&resource=/com/fr/base/inter.properties")[0]).intValue());
		assertEquals(404, ((Integer) server.get("?op=resource&resource=/com/fr/web/../base/Inter.class")[0]).intValue());
	}

	public void testPageIsGzippedWhenAccepted() throws Exception {
		// The Accept-Encoding header asks for gzip, and index 4 of the answer holds the
		// Content-Encoding.
		Object[] answer = server.request("?reportlet=demo/basic.cpt", null, null, "Accept-Encoding", "gzip");
		assertEquals("gzip", answer[4]);
		// HttpURLConnection hands the gzip bytes over unchanged, so they are unpacked here before
		// the check.
		java.util.zip.GZIPInputStream in = new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream((byte[]) answer[2]));
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		assertTrue(new String(out.toByteArray(), "UTF-8").indexOf("FR.init(") > 0);
	}

	public void testIdleAndClosedSessionsAreReleased() throws Exception {
		String idle = server.openSession("?reportlet=demo/basic.cpt");
		String closed = server.openSession("?reportlet=demo/basic.cpt");
		// closesessionid removes the session at once.
		server.get("?op=closesessionid&sessionID=" + closed);
		assertNull(SessionDealWith.getSessionIDInfor(closed));

		// The sweep time is one millisecond past the default timeout from now, so every session
		// opened before this line counts as idle.
		SessionDealWith.sweepIdleSessions(System.currentTimeMillis() + SessionDealWith.DEFAULT_TIMEOUT + 1);
		assertNull(SessionDealWith.getSessionIDInfor(idle));
		// A swept session answers page_content with an empty body.
		assertEquals(0, ((byte[]) server.get("?op=page_content&pn=1&sessionID=" + idle)[2]).length);
	}

	/**
	 * Returns the largest n among ">Row n<" cells, or -1 when the page has none.
	 */
	private static int lastRow(String html) {
		Matcher m = Pattern.compile(">Row (\\d+)<").matcher(html);
		int last = -1;
		while (m.find()) {
			last = Math.max(last, Integer.parseInt(m.group(1)));
		}
		return last;
	}
}
