package com.fr.data.core.db.handler;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Binds a value of one Java type to a parameter of one SQL type.
 */
public interface SQLTypeHandler {

    public void setValue(PreparedStatement ps, int index, Object value) throws SQLException;
}
