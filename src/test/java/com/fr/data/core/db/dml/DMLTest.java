/*
 * Runs the write-back statements Insert, Update and Delete against an H2 STOCK table and checks
 * the rows left afterwards. Each statement is built from a Table, the dialect got from the live
 * connection, and columns given with SQL types and values, which createPreparedStatement binds.
 * Where supplies the key columns for Update and Delete, and can also print itself as SQL text.
 */
package com.fr.data.core.db.dml;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import junit.framework.TestCase;

/**
 * The INSERT, UPDATE and DELETE of write-back, built through the dialect of the connection.
 */
public class DMLTest extends TestCase {
    private Connection conn;
    private Dialect dialect;

    protected void setUp() throws Exception {
        Class.forName("org.h2.Driver");
        // getName() puts the test method's name in the database name, so each test starts on a
        // fresh table; the in-memory database is dropped when this, its only connection, is closed
        // in tearDown.
        conn = DriverManager.getConnection("jdbc:h2:mem:dmltest" + getName(), "sa", "");
        Statement st = conn.createStatement();
        st.execute("CREATE TABLE STOCK (ID INT PRIMARY KEY, NAME VARCHAR(20), QTY INT, NOTE VARCHAR(20))");
        // Row 1 has a NULL NOTE and row 2 has 'x'; the delete test depends on that difference.
        st.execute("INSERT INTO STOCK VALUES (1, 'bolt', 10, NULL), (2, 'nut', 20, 'x')");
        st.close();
        dialect = DialectFactory.generateDialect(conn);
    }

    protected void tearDown() throws Exception {
        conn.close();
    }

    /**
     * Renders each row as its values joined by commas with ";" after it, so two rows of ID and QTY
     * read "1,10;2,25;"; SQL NULL prints as null.
     */
    private String query(String sql) throws Exception {
        Statement st = conn.createStatement();
        ResultSet rs = st.executeQuery(sql);
        StringBuffer sb = new StringBuffer();
        while (rs.next()) {
            for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                sb.append(i > 1 ? "," : "").append(rs.getObject(i));
            }
            sb.append(";");
        }
        st.close();
        return sb.toString();
    }

    public void testInsertAddsTheRow() throws Exception {
        Insert insert = new Insert(new Table("STOCK"), dialect);
        insert.addColumn("id", Types.INTEGER, "3");
        insert.addColumn("name", Types.VARCHAR, "washer");
        // Values may arrive as text ("3") or as a Double (7.0) and are bound to the INTEGER
        // columns; NOTE is not set, so it stays NULL.
        insert.addColumn("qty", Types.INTEGER, new Double(7));
        PreparedStatement ps = insert.createPreparedStatement(conn);
        assertEquals(1, ps.executeUpdate());
        ps.close();

        assertEquals("3,washer,7,null;", query("SELECT * FROM STOCK WHERE ID = 3"));
    }

    /**
     * A computed value that is not a finite number (0/0 in a write-back cell) is still saved.
     */
    public void testInsertOfANonFiniteNumber() throws Exception {
        Statement st = conn.createStatement();
        st.execute("CREATE TABLE RATE (ID INT PRIMARY KEY, RATIO DOUBLE PRECISION, NOTE VARCHAR(20))");
        st.close();
        Insert insert = new Insert(new Table("RATE"), dialect);
        insert.addColumn("ID", Types.INTEGER, "1");
        insert.addColumn("RATIO", Types.DOUBLE, new Double(Double.NaN));
        // A Double bound to a VARCHAR column is stored as its text, "Infinity".
        insert.addColumn("NOTE", Types.VARCHAR, new Double(Double.POSITIVE_INFINITY));
        PreparedStatement ps = insert.createPreparedStatement(conn);
        assertEquals(1, ps.executeUpdate());
        ps.close();

        assertEquals("1,NaN,Infinity;", query("SELECT * FROM RATE"));
    }

    public void testUpdateChangesOnlyTheKeyedRow() throws Exception {
        Where where = new Where();
        where.addColumn("ID", Types.INTEGER, 0, new Integer(2));
        Update update = new Update(new Table("STOCK"), where, dialect);
        update.addColumn("QTY", Types.INTEGER, "25");
        PreparedStatement ps = update.createPreparedStatement(conn);
        assertEquals(1, ps.executeUpdate());
        ps.close();

        // Row 1 keeps QTY 10, so the Where limited the change to ID 2.
        assertEquals("1,10;2,25;", query("SELECT ID, QTY FROM STOCK ORDER BY ID"));
    }

    public void testDeleteWithNullKeyMatchesTheNullRow() throws Exception {
        Where where = new Where();
        where.addColumn("NOTE", Types.VARCHAR, 0, null);
        where.addColumn("NAME", Types.VARCHAR, 0, "bolt");
        Delete delete = new Delete(new Table("STOCK"), dialect);
        delete.setWhere(where);
        PreparedStatement ps = delete.createPreparedStatement(conn);
        assertEquals(1, ps.executeUpdate());
        ps.close();

        // Only row 2 (nut) is left.
        assertEquals("2;", query("SELECT ID FROM STOCK"));
    }

    public void testWhereShowsValuesOnlyInItsNormalForm() {
        Where where = new Where();
        where.addColumn("NAME", Types.VARCHAR, 0, "o'brien");
        where.addColumn("QTY", Types.INTEGER, 0, new Integer(3));

        // The statement form carries only ? placeholders; the normal form inlines the values,
        // doubling the quote in o'brien and leaving the number unquoted.
        assertEquals(" WHERE NAME=? AND QTY=?", where.toStatementSQLString(dialect));
        assertEquals(" WHERE NAME='o''brien' AND QTY=3", where.toNormalSQLString(dialect));
    }
}
