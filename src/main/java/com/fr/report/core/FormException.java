package com.fr.report.core;

/**
 * A failure of a write-mode operation or of a submission.
 */
public class FormException extends Exception {
    private static final long serialVersionUID = 1L;

    public FormException(String message) {
        super(message);
    }

    public FormException(String message, Throwable cause) {
        super(message, cause);
    }
}
