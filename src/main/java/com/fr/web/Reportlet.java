package com.fr.web;

import com.fr.report.ReportTemplate;

/**
 * A source of a report template for a request.
 */
public interface Reportlet {

	public ReportTemplate createReport(ReportletRequest req) throws ReportletException;
}
