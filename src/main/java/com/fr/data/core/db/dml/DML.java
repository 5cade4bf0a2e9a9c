package com.fr.data.core.db.dml;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A statement that changes or reads a table, bound to the connection it runs on.
 */
public interface DML {

    public PreparedStatement createPreparedStatement(Connection conn) throws SQLException;
}
