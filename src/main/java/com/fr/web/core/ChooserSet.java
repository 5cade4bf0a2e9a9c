package com.fr.web.core;

/**
 * The choosers met while a page is written.
 */
public class ChooserSet {

	public ChooserSet() {
	}
}
