package com.fr.report.script.core.parser;

/**
 * Any failure to read or evaluate a formula.
 */
public class UtilEvalError extends Exception {

    public UtilEvalError(String message) {
        super(message);
    }

    public UtilEvalError(String message, Throwable cause) {
        super(message, cause);
    }
}
