package com.fr.base.core.antlr;

/**
 * A formula text that cannot be read, reported by the dependency scanners of the calculator.
 */
public class ANTLRException extends Exception {

    public ANTLRException(String message) {
        super(message);
    }
}
