package com.fr.report.core;

/**
 * A cell formula that depends on itself through a chain of cell references.
 */
public class DeathCycleException extends RuntimeException {

    public DeathCycleException(String message) {
        super(message);
    }
}
