/*
 * Checked exception carrying no message or cause; callers must catch or declare it.
 */
package com.fr.report.write;

/**
 * 提交条件不满足时抛出
 */
public class MismatchException extends Exception {

	public MismatchException() {
		super();
	}
}
