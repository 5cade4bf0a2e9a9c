/*
 * Round-trips a ReportWriteAttr through its XML. readBack writes the attribute into a string and
 * parses it into a fresh ReportWriteAttr. The tests compare the submitters read back, with their
 * database name, condition, DML config, SQL and class name, and the value verifiers, against what
 * was set, including fields left unset.
 */
package com.fr.report.write;

import com.fr.base.ColumnRow;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.db.dml.Table;
import com.fr.report.ReportWriteAttr;
import com.fr.report.write.config.ColumnConfig;
import com.fr.report.write.config.UpdateConfig;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

import junit.framework.TestCase;

/**
 * The submitters and value checks of a template read back from its XML.
 */
public class WriteAttrXMLTest extends TestCase {

	/**
	 * The ReportWriteAttr tags are printed around writeXML's output so that the reader finds one
	 * root element to read into the new object.
	 */
	private static ReportWriteAttr readBack(ReportWriteAttr attr) {
		StringWriter xml = new StringWriter();
		PrintWriter writer = new PrintWriter(xml);
		writer.println("<ReportWriteAttr>");
		attr.writeXML(writer);
		writer.println("</ReportWriteAttr>");
		writer.flush();
		ReportWriteAttr read = new ReportWriteAttr();
		XMLableReader.createXMLableReader(new StringReader(xml.toString())).readXMLObject(read);
		return read;
	}

	public void testSubmitersAndVerifiersReadBack() {
		UpdateConfig config = new UpdateConfig();
		config.setTable(new Table("T"));
		config.addColumnConfig(new ColumnConfig("ID", ColumnRow.valueOf(0, 0), true, false));
		config.addColumnConfig(new ColumnConfig("NAME", ColumnRow.valueOf(1, 0), false, true));
		BuiltInSQLSubmiter builtIn = new BuiltInSQLSubmiter();
		builtIn.setDBName("db");
		builtIn.setDmlConfig(config);
		builtIn.setCondition("A1 > 0");
		FreeSQLSubmiter free = new FreeSQLSubmiter();
		free.setDBName("db");
		free.setSQL("DELETE FROM T");
		ReportWriteAttr attr = new ReportWriteAttr();
		attr.addSubmiter(builtIn);
		attr.addSubmiter(free);
		attr.addSubmiter(new ClassSubmiter("com.example.Sub"));
		attr.addValueVerifier(new ValueVerifier("B1 <> ''", "name needed"));
		ReportWriteAttr read = readBack(attr);
		// Submitters come back in the order they were added: built-in, free SQL, class.
		assertEquals(3, read.getSubmiterCount());
		BuiltInSQLSubmiter readBuiltIn = (BuiltInSQLSubmiter) read.getSubmiter(0);
		assertEquals("db", readBuiltIn.getDBName());
		assertEquals("A1 > 0", readBuiltIn.getCondition());
		UpdateConfig readConfig = (UpdateConfig) readBuiltIn.getDmlConfig();
		// Both column configs survive, with the key flag on the first, the skip-unmodified flag on
		// the second, and the second still bound to cell column 1, row 0.
		assertEquals(2, readConfig.getColumnConfigCount());
		assertTrue(readConfig.getColumnConfig(0).isKey());
		assertTrue(readConfig.getColumnConfig(1).isSkipUnmodified());
		assertEquals(ColumnRow.valueOf(1, 0), readConfig.getColumnConfig(1).getColumnValue());
		assertEquals("DELETE FROM T", ((FreeSQLSubmiter) read.getSubmiter(1)).getSQL());
		assertEquals("com.example.Sub", ((ClassSubmiter) read.getSubmiter(2)).getClassName());
		assertEquals(1, read.getValueVerifierCount());
		// Compared with the original verifier's formula, not the string passed in, so the check
		// holds whatever form getFormula returns.
		assertEquals(attr.getValueVerifier(0).getFormula(), read.getValueVerifier(0).getFormula());
		assertEquals("name needed", read.getValueVerifier(0).getMessage());
	}

	/**
	 * A submiter saved before its SQL or class is chosen reads back without one, so it is skipped
	 * instead of running the text "null".
	 */
	public void testUnsetSubmiterFieldsReadBackUnset() {
		// No SQL is set, only the database name.
		FreeSQLSubmiter free = new FreeSQLSubmiter();
		free.setDBName("db");
		ReportWriteAttr attr = new ReportWriteAttr();
		attr.addSubmiter(free);
		// Built without a class name.
		attr.addSubmiter(new ClassSubmiter());
		ReportWriteAttr read = readBack(attr);
		assertEquals(2, read.getSubmiterCount());
		FreeSQLSubmiter readFree = (FreeSQLSubmiter) read.getSubmiter(0);
		assertEquals("db", readFree.getDBName());
		// The missing SQL reads back as null, not as a text value.
		assertNull(readFree.getSQL());
		assertNull(((ClassSubmiter) read.getSubmiter(1)).getClassName());
	}
}
