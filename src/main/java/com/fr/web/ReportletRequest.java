package com.fr.web;

import java.util.Map;

/**
 * The view of a request that a reportlet can read.
 */
public interface ReportletRequest {

	public Object getParameter(String name);

	public Map getParameterMap();
}
