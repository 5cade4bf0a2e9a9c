package com.fr.data.impl;

import java.io.Serializable;

/**
 * A connection to a database, with an optional pair of charsets to re-encode the strings read.
 */
public interface DatabaseConnection extends Connection, Serializable {

    public java.sql.Connection createConnection() throws Exception;

    /**
     * Throws when no connection can be opened.
     */
    public void testConnection() throws Exception;

    public String getOriginalCharsetName();

    public void setOriginalCharsetName(String originalCharsetName);

    public String getNewCharsetName();

    public void setNewCharsetName(String newCharsetName);

    public Object clone() throws CloneNotSupportedException;
}
