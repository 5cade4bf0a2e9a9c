/*
 * Drives the write view of demo/write.cpt and the form of demo/form.cpt through server requests,
 * then reads the SALES table straight from the in-memory H2 database to see what each submit,
 * delete or append left behind. The database outlives each test, so setUp records the amount of ID
 * 6 and tearDown puts it back, removes row 901 and restores rows 4 and 5. Submits post a small
 * WorkBook XML naming only the changed cells; cell positions count from 0, so column 3, row 7 is
 * D8.
 */
package com.fr.web;

import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import junit.framework.TestCase;

/**
 * The write view of the example demo/write.cpt over the SALES table of the example database.
 */
public class WriteReportTest extends TestCase {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database open between connections, so these
	 * checks see what the server wrote.
	 */
	private static final String DB = "jdbc:h2:mem:frdemo;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:com/fr/data/demo/frdemo.sql'";

	private ReportServerFixture server;
	private double oldAmount;

	protected void setUp() throws Exception {
		server = new ReportServerFixture();
		server.start();
		// Taken before any test runs, so tearDown can undo the submit test's change to ID 6.
		oldAmount = amountOf(6);
	}

	protected void tearDown() throws Exception {
		Connection conn = DriverManager.getConnection(DB, "sa", "");
		PreparedStatement ps = conn.prepareStatement("UPDATE SALES SET AMOUNT = ? WHERE ID = 6");
		ps.setDouble(1, oldAmount);
		ps.executeUpdate();
		// the rows the delete and form tests take away or add
		conn.createStatement().executeUpdate("DELETE FROM SALES WHERE ID = 901");
		// MERGE with KEY (ID) updates or inserts, so rows 4 and 5 come back whether the delete
		// test removed them or not.
		conn.createStatement().executeUpdate("MERGE INTO SALES KEY (ID) VALUES (4, 'WEST', 'Plum', 45.25, DATE '2024-02-20'),"
				+ " (5, 'NORTH', 'Pear', 60.00, DATE '2024-03-02')");
		conn.close();
		server.stop();
	}

	public void testComboBoxOptionsAsJSON() throws Exception {
		String id = server.openSession("?op=write&reportlet=demo/write.cpt");
		server.get("?op=write_content&sessionID=" + id);
		// Counting from 0, column 1, row 2 is B3, the cell in the first data row whose combo box
		// options this asks for.
		String location = URLEncoder.encode("{\"reportIndex\":0,\"column\":1,\"row\":2}", "UTF-8");
		JSONArray options = new JSONArray(ReportServerFixture.text(server.get("?op=widget&sessionID=" + id + "&location=" + location)));
		assertEquals(4, options.length());
		assertEquals("EAST", ((JSONObject) options.get(0)).getString("value"));
		assertEquals("East Coast", ((JSONObject) options.get(0)).getString("text"));
	}

	public void testSubmitWritesChangedValue() throws Exception {
		String id = server.openSession("?op=write&reportlet=demo/write.cpt");
		// ID 6 is the sixth row from row 3: D8
		JSONObject answer = submit(id, 3, 7, "<O t=\"D\"><![CDATA[999.5]]></O>");
		assertEquals(answer.toString(), Boolean.TRUE, answer.get("success"));
		assertEquals(999.5, amountOf(6), 0.001);
	}

	public void testValueBreakingVerifyRuleIsRefused() throws Exception {
		String id = server.openSession("?op=write&reportlet=demo/write.cpt");
		// the rule refuses a negative amount in column D
		JSONObject answer = submit(id, 3, 2, "<O t=\"D\"><![CDATA[-1]]></O>");
		assertEquals(Boolean.FALSE, answer.get("success"));
		assertEquals("The amount must not be negative.", ((JSONObject) ((JSONArray) answer.get("verify")).get(0)).getString("message"));
		// Row 2 holds ID 1, whose stored amount must stay non-negative after the refusal.
		assertTrue(amountOf(1) >= 0);
	}

	public void testAppendRowAnswersNewCell() throws Exception {
		String id = server.openSession("?op=write&reportlet=demo/write.cpt");
		// Appends one row after A3 (beforePoint=false, count=1); the answer's fec gives the new
		// cell's row, 3 counted from 0, that is A4.
		JSONObject answer = new JSONObject(ReportServerFixture.text(server.get("?op=write_append&sessionID=" + id
				+ "&reportIndex=0&ocolumn=0&orow=2&ccolumn=0&crow=2&beforePoint=false&count=1")));
		JSONObject fec = (JSONObject) answer.get("fec");
		assertEquals(3, fec.getInt("row"));
		String content = ReportServerFixture.text(server.get("?op=write_content&sessionID=" + id));
		// the seven records now end at row 9
		assertTrue(content.indexOf("id=\"A9-0\"") > 0);
	}

	public void testDeletedRowIsGoneAfterSubmitAndUndeletedKept() throws Exception {
		String id = server.openSession("?op=write&reportlet=demo/write.cpt");
		server.get("?op=write_content&sessionID=" + id);
		// IDs 4 and 5 are in rows 6 and 7 of the sheet (5 and 6 counted from 0)
		assertEquals("{}", rowOp(id, "write_delete&ocolumn=0&orow=2&ccolumn=0&crow=5"));
		// Undoing the first delete keeps ID 4, so only ID 5 is still marked when the submit is
		// sent.
		assertEquals("{}", rowOp(id, "write_undelete&column=0&row=5"));
		assertEquals("{}", rowOp(id, "write_delete&ocolumn=0&orow=2&ccolumn=0&crow=6"));
		// The submit carries no cells; the deletions come from what the session recorded.
		JSONObject answer = new JSONObject(ReportServerFixture.text(server.post("?op=write_submit&sessionID=" + id,
				"reportXML=" + URLEncoder.encode("<WorkBook><Report class=\"com.fr.report.WorkSheet\" name=\"sheet1\"><CellElementList>"
						+ "</CellElementList></Report></WorkBook>", "UTF-8"), null)));
		assertEquals(answer.toString(), Boolean.TRUE, answer.get("success"));
		assertEquals(0, countOf(5));
		assertEquals(1, countOf(4));
	}

	public void testFormSubmitInsertsRow() throws Exception {
		String id = server.openSession("?op=form&reportlet=demo/form.cpt");
		String content = ReportServerFixture.text(server.get("?op=write_content&sessionID=" + id));
		assertTrue(content, content.indexOf("Submit") > 0);
		// Cells B2 to B5 hold the new record's ID, region, product and amount; tearDown deletes ID
		// 901 again.
		String xml = "<WorkBook><Report class=\"com.fr.report.WorkSheet\" name=\"sheet1\"><CellElementList>"
				+ "<C c=\"1\" r=\"1\"><O t=\"I\"><![CDATA[901]]></O></C>"
				+ "<C c=\"1\" r=\"2\"><O><![CDATA[WEST]]></O></C>"
				+ "<C c=\"1\" r=\"3\"><O><![CDATA[Kiwi]]></O></C>"
				+ "<C c=\"1\" r=\"4\"><O t=\"D\"><![CDATA[12.5]]></O></C></CellElementList></Report></WorkBook>";
		JSONObject answer = new JSONObject(ReportServerFixture.text(server.post("?op=write_submit&sessionID=" + id,
				"reportXML=" + URLEncoder.encode(xml, "UTF-8"), null)));
		assertEquals(answer.toString(), Boolean.TRUE, answer.get("success"));
		assertEquals(1, countOf(901));
		assertEquals(12.5, amountOf(901), 0.001);
	}

	/**
	 * Adds the sheet index and session; each row op the tests expect answers a bare {} once
	 * trimmed.
	 */
	private String rowOp(String id, String op) throws Exception {
		return ReportServerFixture.text(server.get("?op=" + op + "&reportIndex=0&sessionID=" + id)).trim();
	}

	private static int countOf(int saleID) throws Exception {
		Connection conn = DriverManager.getConnection(DB, "sa", "");
		try {
			PreparedStatement ps = conn.prepareStatement("SELECT COUNT(*) FROM SALES WHERE ID = ?");
			ps.setInt(1, saleID);
			ResultSet rs = ps.executeQuery();
			// COUNT(*) always gives one row, so next() needs no check here.
			rs.next();
			return rs.getInt(1);
		} finally {
			conn.close();
		}
	}

	public void testExcelImportReadsUploadedFile() throws Exception {
		String id = server.openSession("?op=write&reportlet=demo/write.cpt");
		// A text file is answered typewrong; an .xls built with POI, holding Kiwi at C3, is
		// answered success. Only the answer strings are checked.
		assertEquals("typewrong", upload(id, "data.txt", "text/plain", "1,2".getBytes("UTF-8")));

		org.apache.poi.hssf.usermodel.HSSFWorkbook xls = new org.apache.poi.hssf.usermodel.HSSFWorkbook();
		xls.createSheet("sheet1").createRow(2).createCell((short) 2).setCellValue(new org.apache.poi.hssf.usermodel.HSSFRichTextString("Kiwi"));
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		xls.write(bytes);
		assertEquals("success", upload(id, "data.xls", "application/vnd.ms-excel", bytes.toByteArray()));
	}

	private String upload(String id, String fileName, String type, byte[] content) throws Exception {
		// Builds a multipart/form-data body by hand: a note field, then the file part with its
		// name and type, then the closing boundary with its trailing --; the boundary must not
		// occur inside content.
		String boundary = "----frboundary";
		java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nimport\r\n").getBytes("UTF-8"));
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
		body.write(content);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		return ReportServerFixture.text(server.request("?op=write_import&sessionID=" + id, body.toByteArray(),
				"multipart/form-data; boundary=" + boundary)).trim();
	}

	private JSONObject submit(String id, int column, int row, String value) throws Exception {
		// value is pasted into the XML as it stands, so it must be a well-formed O element; the
		// whole XML is URL-encoded as the reportXML form field.
		String xml = "<WorkBook><Report class=\"com.fr.report.WorkSheet\" name=\"sheet1\"><CellElementList>"
				+ "<C c=\"" + column + "\" r=\"" + row + "\">" + value + "</C></CellElementList></Report></WorkBook>";
		return new JSONObject(ReportServerFixture.text(server.post("?op=write_submit&sessionID=" + id,
				"reportXML=" + URLEncoder.encode(xml, "UTF-8"), null)));
	}

	private static double amountOf(int saleID) throws Exception {
		Connection conn = DriverManager.getConnection(DB, "sa", "");
		try {
			PreparedStatement ps = conn.prepareStatement("SELECT AMOUNT FROM SALES WHERE ID = ?");
			ps.setInt(1, saleID);
			ResultSet rs = ps.executeQuery();
			// A missing ID fails the test here instead of reading as 0.
			assertTrue(rs.next());
			return rs.getDouble(1);
		} finally {
			conn.close();
		}
	}
}
