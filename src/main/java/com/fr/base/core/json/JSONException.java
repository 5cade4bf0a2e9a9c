package com.fr.base.core.json;

/**
 * Thrown when JSON text can not be parsed or a value is missing or of the wrong type.
 */
public class JSONException extends Exception {
    public JSONException(String message) {
        super(message);
    }

    public JSONException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
