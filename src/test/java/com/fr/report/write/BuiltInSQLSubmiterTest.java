/*
 * Tests BuiltInSQLSubmiter against an in-memory H2 database. setUp recreates table T and registers
 * the same URL under the name "h2test", so the submitter's connection and the test's own
 * connection reach one database. Each test builds a one-row sheet and turns it into a form report.
 * It then configures the submitter with a DML config that maps table columns to cells, runs it,
 * and reads T back through the kept connection.
 */
package com.fr.report.write;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.data.core.db.dml.Table;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkSheet;
import com.fr.report.core.FormReport;
import com.fr.report.write.config.ColumnConfig;
import com.fr.report.write.config.DeleteConfig;
import com.fr.report.write.config.IntelliDMLConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

import junit.framework.TestCase;

public class BuiltInSQLSubmiterTest extends TestCase {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its connections close. Rows
	 * written through the submitter's connection therefore stay visible here, and they also
	 * outlive a single test.
	 */
	private static final String URL = "jdbc:h2:mem:submiter;DB_CLOSE_DELAY=-1";
	/**
	 * Opened in setUp and held for the whole test. The test checks rows through it, not through
	 * the datasource manager.
	 */
	private Connection keeper;

	protected void setUp() throws Exception {
		Class.forName("org.h2.Driver");
		keeper = DriverManager.getConnection(URL, "sa", "");
		Statement st = keeper.createStatement();
		// Dropped first because the database outlives each test, so rows from an earlier test
		// would otherwise remain.
		st.execute("DROP TABLE IF EXISTS T");
		st.execute("CREATE TABLE T (ID INT PRIMARY KEY, NAME VARCHAR(20))");
		st.close();
		FRContext.getDatasourceManager().putConnection("h2test",
				new JDBCDatabaseConnection("org.h2.Driver", URL, "sa", ""));
	}

	protected void tearDown() throws Exception {
		keeper.close();
	}

	/**
	 * Puts the id at column 0, row 0 and the name at column 1, row 0. These are the cells that
	 * ColumnRow.valueOf(0, 0) and valueOf(1, 0) in the configs point at.
	 */
	private FormReport form(Object id, Object name) {
		WorkSheet sheet = new WorkSheet();
		sheet.addCellElement(new DefaultCellElement(0, 0, id));
		sheet.addCellElement(new DefaultCellElement(1, 0, name));
		return (FormReport) sheet.execute4Write(new HashMap());
	}

	/**
	 * Returns the NAME of the row with this id, or null when there is none. It also fails the test
	 * if more than one row has the id.
	 */
	private String nameOf(int id) throws Exception {
		Statement st = keeper.createStatement();
		ResultSet rs = st.executeQuery("SELECT NAME FROM T WHERE ID = " + id);
		String name = rs.next() ? rs.getString(1) : null;
		assertFalse(rs.next());
		st.close();
		return name;
	}

	public void testInsertThenUpdateSameKey() throws Exception {
		IntelliDMLConfig config = new IntelliDMLConfig();
		config.setTable(new Table("T"));
		// The ColumnConfig arguments are the column name, its cell, the key flag and the
		// skip-unmodified flag, as WriteAttrXMLTest reads them back. ID is the key here.
		config.addColumnConfig(new ColumnConfig("ID", ColumnRow.valueOf(0, 0), true, false));
		config.addColumnConfig(new ColumnConfig("NAME", ColumnRow.valueOf(1, 0), false, false));
		BuiltInSQLSubmiter submiter = new BuiltInSQLSubmiter();
		submiter.setDBName("h2test");
		submiter.setDmlConfig(config);

		submiter.execute(form(new Integer(7), "first"), new HashMap());
		assertEquals("first", nameOf(7));

		// The second run uses the same key 7. It must change the existing row instead of failing
		// on the primary key, so the intelligent config picks update for a row that exists.
		submiter.execute(form(new Integer(7), "second"), new HashMap());
		assertEquals("second", nameOf(7));
	}

	public void testNewRowKeepsItsUnmodifiedColumn() throws Exception {
		IntelliDMLConfig config = new IntelliDMLConfig();
		config.setTable(new Table("T"));
		config.addColumnConfig(new ColumnConfig("ID", ColumnRow.valueOf(0, 0), true, false));
		// NAME skips unmodified values, yet a new row must still get the name "kept", although its
		// cell was never edited.
		config.addColumnConfig(new ColumnConfig("NAME", ColumnRow.valueOf(1, 0), false, true));
		BuiltInSQLSubmiter submiter = new BuiltInSQLSubmiter();
		submiter.setDBName("h2test");
		submiter.setDmlConfig(config);

		submiter.execute(form(new Integer(9), "kept"), new HashMap());
		assertEquals("kept", nameOf(9));
	}

	public void testFalseConditionSkipsSubmission() throws Exception {
		IntelliDMLConfig config = new IntelliDMLConfig();
		config.setTable(new Table("T"));
		config.addColumnConfig(new ColumnConfig("ID", ColumnRow.valueOf(0, 0), true, false));
		BuiltInSQLSubmiter submiter = new BuiltInSQLSubmiter();
		submiter.setDBName("h2test");
		submiter.setDmlConfig(config);
		// The condition formula is false, so execute writes nothing and no row with id 8 appears.
		submiter.setCondition("1 > 2");

		submiter.execute(form(new Integer(8), "x"), new HashMap());
		assertNull(nameOf(8));
	}

	public void testDeleteRemovesKeyedRowOnly() throws Exception {
		Statement st = keeper.createStatement();
		st.execute("INSERT INTO T VALUES (1, 'keep')");
		st.execute("INSERT INTO T VALUES (2, 'gone')");
		st.close();
		DeleteConfig config = new DeleteConfig();
		config.setTable(new Table("T"));
		// A delete config keyed on ID only. With A1 = 2, row 2 goes and row 1 stays.
		config.addColumnConfig(new ColumnConfig("ID", ColumnRow.valueOf(0, 0), true, false));
		BuiltInSQLSubmiter submiter = new BuiltInSQLSubmiter();
		submiter.setDBName("h2test");
		submiter.setDmlConfig(config);

		submiter.execute(form(new Integer(2), "x"), new HashMap());
		assertEquals("keep", nameOf(1));
		assertNull(nameOf(2));
	}
}
