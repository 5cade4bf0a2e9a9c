/*
 * Reportlet that ignores the request and loads the template at a fixed path through the current
 * environment, turning any failure into a ReportletException that carries only the message.
 */
package com.fr.web;

import com.fr.base.FRContext;
import com.fr.report.ReportTemplate;

public class TemplateReportlet implements Reportlet {
	
	private String bookPath;
	
	public TemplateReportlet(String bookPath) {
		this.bookPath = bookPath;
	}

	public ReportTemplate createReport(ReportletRequest req) throws ReportletException {
		
		try {
		    
			return FRContext.getCurrentEnv().readTemplate(this.bookPath);
		    
		} catch (Exception e) {
	    
			throw new ReportletException(e.getMessage());
		}
	}
}
