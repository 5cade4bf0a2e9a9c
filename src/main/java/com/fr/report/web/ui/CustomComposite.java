/*
 * Composite whose template is a report held in a field. The report is read from and written to a
 * nested Report element, and clone gives the copy report.clone() instead of the shared instance.
 */
package com.fr.report.web.ui;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.Report;
import com.fr.report.WorkSheet;

import java.io.PrintWriter;

public class CustomComposite extends Composite {
	
	protected Report report;
	
	public Report getReport() {
		return report;
	}	

	public void setReport(Report report) {
		this.report = report;	
	}
	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Report")) {
				// Each Report element is parsed into a new WorkSheet, which replaces any report
				// read earlier.
				Report report = new WorkSheet();
				report.readXML(reader);
				this.setReport(report);				
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		// The Report tag is written only when a report is set.
		if (this.report != null) {
			writer.print("<Report>");
			this.report.writeXML(writer);
			writer.println("</Report>");
		}
	}
	
	public Object clone() throws CloneNotSupportedException {
		CustomComposite composite = (CustomComposite)super.clone();
		if (this.report != null) {
			// The clone holds report.clone() instead of this instance, so swapping one composite's
			// report leaves the other's unchanged.
			composite.report = (Report)this.report.clone();
		}
		return composite;
	}	
	
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof CustomComposite)) {
            return false;
        }
        // Two composites are equal only when their reports also compare equal.
        return super.equals(obj) && ComparatorUtils.equals(this.report, ((CustomComposite)obj).report);
    }	
}
