package com.fr.web;

/**
 * A reportlet could not create its report.
 */
public class ReportletException extends Exception {

	private static final long serialVersionUID = 1L;

	public ReportletException(String message) {
		super(message);
	}
}
