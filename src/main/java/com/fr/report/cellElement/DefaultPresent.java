/*
 * Presentation with no state of its own, so XML reading and writing do nothing.
 */
package com.fr.report.cellElement;

import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;

public class DefaultPresent extends AbstractPresent {
	public void readXML(XMLableReader reader) {
	}

	public void writeXML(PrintWriter writer) {
	}
}
