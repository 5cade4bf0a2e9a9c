package com.fr.web;

/**
 * The view of a request that a reportlet can read.
 */
public interface ReportletRequest {

	public Object getParameter(String name);
}
