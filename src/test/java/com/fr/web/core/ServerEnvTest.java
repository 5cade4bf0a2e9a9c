/*
 * Gives each test its own copy of the project's WEB-INF in a temp directory and a ServerEnv over
 * it set as the current env, so writes never touch the source tree. The tests read and write
 * templates and resources, check that paths leaving their folder are refused, query an in-memory
 * H2 database for schemas, tables and procedures, preview data sets and run a template with
 * parameters. Each kind of designer data is also written and read back through DavXMLUtils.
 * tearDown clears the current env and deletes the copy.
 */
package com.fr.web.core;

import com.fr.base.FRContext;
import com.fr.base.dav.DavXMLUtils;
import com.fr.base.dav.FileNode;
import com.fr.base.file.DatasourceManager;
import com.fr.data.TableData;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.DatabaseConnection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.report.CellElement;
import com.fr.report.ReportTemplate;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.Parameter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

/**
 * ServerEnv as the designer uses it, over a copy of the example WEB-INF.
 */
public class ServerEnvTest extends TestCase {
	/**
	 * The in-memory database stays open between connections, and INIT runs the demo SQL script
	 * when a connection opens, so every demo() connection sees the same tables.
	 */
	private static final String URL = "jdbc:h2:mem:serverenvtest;DB_CLOSE_DELAY=-1;"
			+ "INIT=RUNSCRIPT FROM 'classpath:com/fr/data/demo/frdemo.sql'";

	private Path webInf;
	private ServerEnv env;

	protected void setUp() throws Exception {
		// Falls back to the working directory when basedir is not set.
		final Path from = new File(System.getProperty("basedir", System.getProperty("user.dir")), "src/main/webapp/WEB-INF").toPath();
		webInf = Files.createTempDirectory("serverenv");
		Files.walkFileTree(from, new SimpleFileVisitor<Path>() {
			public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
				// Each directory is made before its files are visited, so the copies below have a
				// parent.
				Files.createDirectories(webInf.resolve(from.relativize(dir).toString()));
				return FileVisitResult.CONTINUE;
			}

			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
				// Files.copy without options refuses existing targets; the temp directory starts
				// empty.
				Files.copy(file, webInf.resolve(from.relativize(file).toString()));
				return FileVisitResult.CONTINUE;
			}
		});
		env = new ServerEnv(webInf.toString());
		FRContext.setCurrentEnv(env);
	}

	protected void tearDown() throws Exception {
		FRContext.setCurrentEnv(null);
		Files.walkFileTree(webInf, new SimpleFileVisitor<Path>() {
			// Files are removed as visited and each directory after its contents, since
			// Files.delete refuses a non-empty directory.
			public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
				Files.delete(file);
				return FileVisitResult.CONTINUE;
			}

			public FileVisitResult postVisitDirectory(Path dir, IOException e) throws IOException {
				Files.delete(dir);
				return FileVisitResult.CONTINUE;
			}
		});
	}

	/**
	 * A new connection object per call, all pointing at the same named database.
	 */
	private static DatabaseConnection demo() {
		return new JDBCDatabaseConnection("org.h2.Driver", URL, "sa", "");
	}

	public void testTemplatesAndResourcesUnderWebInf() throws Exception {
		assertTrue(env.getPath().endsWith(File.separator));
		assertTrue(env.isTemplateExist("demo/basic.cpt"));
		assertEquals(1, ((com.fr.report.WorkBook) env.readTemplate("demo/basic.cpt")).getReportCount());
		InputStream in = env.readResource("datasource.xml");
		assertNotNull(in);
		in.close();
		// A missing resource gives null, not an exception.
		assertNull(env.readResource("none.xml"));

		FileNode[] nodes = env.listFile("reportlets");
		// Listed paths are relative to the WEB-INF root, and the demo folder comes first.
		assertEquals("reportlets/demo", nodes[0].getEnvPath());
		assertTrue(nodes[0].isDirectory());
	}

	public void testPathsOutsideTheirFolderAreRefused() throws Exception {
		// Template paths resolve under reportlets and resource paths under resources; each escape
		// with .. is answered false, an IOException or null instead of the file.
		assertFalse(env.isTemplateExist("../resources/datasource.xml"));
		try {
			env.readTemplate("../web.xml");
			fail("a template outside reportlets was read");
		} catch (java.io.IOException e) {
			// refused
		}
		assertNull(env.readResource("../web.xml"));
		assertNull(env.fileInputStream("../../pom.xml"));
	}

	public void testTemplateAndResourceWrittenAndReadBack() throws Exception {
		ReportTemplate basic = env.readTemplate("demo/basic.cpt");
		// writeTemplate answers true on success; reading the copy back gives the example's A1 text
		// again.
		assertTrue(env.writeTemplate(basic, "saved/copy.cpt"));
		WorkBook copy = (WorkBook) env.readTemplate("saved/copy.cpt");
		assertEquals("Quarterly Sales", copy.getReport(0).getCellElement(0, 0).getValue());

		FileNode[] nodes = env.listFile("reportlets/saved");
		// The new folder lists just the copy, as a file, with its full env path.
		assertEquals(1, nodes.length);
		assertEquals("reportlets/saved/copy.cpt", nodes[0].getEnvPath());
		assertFalse(nodes[0].isDirectory());

		// the designer saves a new connection into datasource.xml; the server reads it back
		DatasourceManager dsm = FRContext.getDatasourceManager();
		dsm.putConnection("Saved", demo());
		assertTrue(env.writeResource(dsm, "datasource.xml"));
		FRContext.setCurrentEnv(env);
		dsm = FRContext.getDatasourceManager();
		assertEquals(((JDBCDatabaseConnection) demo()).getURL(), ((JDBCDatabaseConnection) dsm.getConnection("Saved")).getURL());
		// The earlier Sales data set survives the rewrite next to the new connection.
		assertNotNull(dsm.getTableData("Sales"));

		assertTrue(env.createFolder("reportlets/empty"));
		assertTrue(env.createFile("reportlets/empty/a.txt"));
		assertTrue(env.fileExists("reportlets/empty/a.txt"));
	}

	public void testConnectionSchemasTablesAndProcedures() throws Exception {
		assertTrue(env.testConnection(demo()));
		try {
			// IFEXISTS=TRUE stops H2 from creating an unknown database, so this connection fails,
			// and testConnection throws rather than answering false.
			env.testConnection(new JDBCDatabaseConnection("org.h2.Driver", "jdbc:h2:mem:x;IFEXISTS=TRUE", "sa", ""));
			fail("a connection to no database passed");
		} catch (Exception e) {
			// the failure reaches the designer
		}

		assertTrue(Arrays.asList(env.getTableSchema(demo())).contains("PUBLIC"));

		TableProcedure[] all = env.getSQLTablesProcedure(demo(), "PUBLIC");
		// Tables and procedures come back in one array, matched by schema, name and kind.
		assertTrue(Arrays.asList(all).contains(new TableProcedure("PUBLIC", "SALES", TableProcedure.TABLE)));
		assertTrue(Arrays.asList(all).contains(new TableProcedure("PUBLIC", "SALES_OF_REGION", TableProcedure.PROCEDURE)));

		// PUBLIC holds four tables and one procedure.
		assertEquals(4, env.getTableProcedure(demo(), "PUBLIC", TableProcedure.TABLE).length);
		TableProcedure[] procs = env.getTableProcedure(demo(), "PUBLIC", TableProcedure.PROCEDURE);
		assertEquals(1, procs.length);
		assertEquals("SALES_OF_REGION", procs[0].getName());

		// The lowercase name still finds REGION.
		assertTrue(DBUtils.isExsitedTable(demo(), "region"));
		assertFalse(DBUtils.isExsitedTable(demo(), "none"));
	}

	public void testDataSetPreviewWithParameters() throws Exception {
		DBTableData td = new DBTableData(demo(),
				"SELECT ID, PRODUCT FROM SALES WHERE REGION = '[?region|WEST?]' ORDER BY ID");
		td.setParameters(new Parameter[]{new Parameter("region", "WEST")});
		Parameter[] ps = env.getTableDataParameters(td);
		assertEquals(1, ps.length);
		// getTableDataParameters hands back the parameter objects of td itself.
		assertSame(td.getParameters()[0], ps[0]);

		Map values = new HashMap();
		values.put("region", "EAST");
		// The last argument caps the rows read: 1 gives a single row with no row 1 after it, while
		// -1 below reads all.
		TableData preview = env.previewTableData(td, values, 1);
		assertEquals(1, preview.getRowCount());
		assertEquals("Apple", preview.getValueAt(0, 1));
		assertFalse(preview.hasRow(1));
		preview.release();

		// With no values given, the region parameter falls back to WEST, which holds two rows
		// ending in Plum.
		TableData whole = env.previewTableData(td, Collections.EMPTY_MAP, -1);
		assertEquals(2, whole.getRowCount());
		assertEquals("Plum", whole.getValueAt(1, 1));
		whole.release();
	}

	public void testTemplateParametersAndExecution() throws Exception {
		ReportTemplate basic = env.readTemplate("demo/basic.cpt");
		Parameter[] ps = env.getTemplateParameters(basic);
		assertEquals(1, ps.length);
		assertEquals("author", ps[0].getName());

		Map values = new HashMap();
		values.put("author", "Ann");
		WorkBook result = (WorkBook) env.executeTemplate(basic, values);
		CellElement ce = result.getReport(0).getCellElement(1, 7);
		// The cell may hold a Formula, whose result carries the value, or the value itself.
		Object v = ce.getValue() instanceof Formula ? ((Formula) ce.getValue()).getResult() : ce.getValue();
		assertEquals("Ann", v);
	}

	public void testDavDocumentsReadBack() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DavXMLUtils.writeXMLFileNodes(env.listFile("reportlets/demo"), out);
		FileNode[] nodes = DavXMLUtils.readXMLFileNodes(new ByteArrayInputStream(out.toByteArray()));
		// Each part writes one kind of data to bytes and reads it back; the read copy must equal
		// the original, or, for the connection, still connect.
		assertEquals(Arrays.asList(env.listFile("reportlets/demo")), Arrays.asList(nodes));

		out = new ByteArrayOutputStream();
		DavXMLUtils.writeXMLFileDatabaseConnection(demo(), out);
		DatabaseConnection conn = DavXMLUtils.readXMLDatabaseConnection(new ByteArrayInputStream(out.toByteArray()));
		assertTrue(env.testConnection(conn));

		out = new ByteArrayOutputStream();
		DavXMLUtils.writeXMLFileSchema(env.getTableSchema(conn), out);
		assertEquals(Arrays.asList(env.getTableSchema(conn)),
				Arrays.asList(DavXMLUtils.readXMLFileSchema(new ByteArrayInputStream(out.toByteArray()))));

		out = new ByteArrayOutputStream();
		TableProcedure[] tables = env.getSQLTablesProcedure(conn, "PUBLIC");
		DavXMLUtils.writeXMLFileSQLTable(tables, out);
		assertEquals(Arrays.asList(tables), Arrays.asList(DavXMLUtils.readXMLSQLTables(new ByteArrayInputStream(out.toByteArray()))));

		out = new ByteArrayOutputStream();
		DavXMLUtils.writeXMLFileTableData(new DBTableData(demo(), "SELECT NAME FROM REGION ORDER BY CODE"), out);
		TableData td = DavXMLUtils.readXMLTableData(new ByteArrayInputStream(out.toByteArray()));
		// The read data set gives the four REGION rows.
		assertEquals(4, td.getRowCount());
		td.release();

		out = new ByteArrayOutputStream();
		DavXMLUtils.writeXMLFileParameters(new Parameter[]{new Parameter("region", "EAST")}, out);
		Parameter[] ps = DavXMLUtils.readXMLParameters(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(1, ps.length);
		assertEquals("region", ps[0].getName());
		assertEquals("EAST", ps[0].getValue());
	}
}
