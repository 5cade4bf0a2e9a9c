package com.fr.data;

/**
 * Thrown when a data set cannot be read.
 */
public class TableDataException extends Exception {
    private static final long serialVersionUID = 1L;

    public TableDataException(String message) {
        super(message);
    }

    public TableDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
