/*
 * Tests two submitters. FreeSQLSubmiter runs its SQL text on an H2 connection registered by name.
 * ClassSubmiter instantiates the class it is named with and hands it the report, which
 * RecordingSubmiter stores in a static field for the test to check.
 */
package com.fr.report.write;

import com.fr.base.FRContext;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.report.Report;
import com.fr.report.WorkSheet;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

public class FreeSQLAndClassSubmiterTest extends TestCase {
	private static final String URL = "jdbc:h2:mem:freesql;DB_CLOSE_DELAY=-1";

	/**
	 * Records the report it was asked to submit.
	 */
	public static class RecordingSubmiter extends AbstractSubmiter {
		/**
		 * Static because ClassSubmiter creates its own instance from the class name, so the test
		 * can reach what it received only through the class.
		 */
		static Report submitted;

		public void execute(Report report, Map parameterMap) throws Exception {
			submitted = report;
		}
	}

	public void testFreeSQLRunsOnNamedConnection() throws Exception {
		Class.forName("org.h2.Driver");
		// The test's own connection, kept open so the in-memory table exists while the submitter
		// writes and while the row is read back.
		Connection keeper = DriverManager.getConnection(URL, "sa", "");
		try {
			Statement st = keeper.createStatement();
			st.execute("CREATE TABLE LOG (MSG VARCHAR(20))");
			FRContext.getDatasourceManager().putConnection("freesql",
					new JDBCDatabaseConnection("org.h2.Driver", URL, "sa", ""));

			FreeSQLSubmiter submiter = new FreeSQLSubmiter();
			submiter.setDBName("freesql");
			submiter.setSQL("INSERT INTO LOG VALUES('done')");
			// An empty sheet is enough because the SQL refers to no cell.
			submiter.execute(new WorkSheet(), new HashMap());

			ResultSet rs = st.executeQuery("SELECT MSG FROM LOG");
			assertTrue(rs.next());
			assertEquals("done", rs.getString(1));
			st.close();
		} finally {
			keeper.close();
		}
	}

	public void testClassSubmiterDelegatesToNamedClass() throws Exception {
		WorkSheet report = new WorkSheet();
		// Cleared so the check sees only what this call stored.
		RecordingSubmiter.submitted = null;
		new ClassSubmiter(RecordingSubmiter.class.getName()).execute(report, new HashMap());
		assertSame(report, RecordingSubmiter.submitted);
	}
}
