/*
 * Holds fixed folder names and configuration file names as public string constants, so other code
 * can refer to them without repeating the literals.
 */
package com.fr.base.core.project;

public class ProjectConstants {

	public final static String Reportlets_Name = "reportlets";
	public final static String Resources_Name = "resources";
	public final static String Classes_Name = "classes";
	public final static String Logs_Name = "logs";
	public final static String WEBAPP_Name = "WebReport";
	public final static String WEBAPP_DOC = "Document";
	public final static String CACHE_FILE_NAME = "cache";
	public final static String EXCEL_TEMP_FILE_NAME = "excel-temp";

	public final static String Register_Mapping = "Register";

	/**
	 * Matches the standard servlet WEB-INF directory name.
	 */
	public final static String WEBINF_NAME = "WEB-INF";
	public final static String Config_NAME = "config.xml";

	public final static String Datasource_NAME = "datasource.xml";
	public final static String WidgetConfig_Name = "widgets.xml";
	public final static String Cache_NAME = "cache.xml";

	public final static String Functions_NAME = "functions.xml";

	public final static String Schedule_NAME = "schedule.xml";
	public final static String Schedule_LOG_NAME = "schedule.log";

	public final static String Privilege_Name = "privilege.xml";
	public final static String Face_Name = "face.xml";

	/**
	 * The private constructor blocks instantiation, since the class carries only static constants.
	 */
	private ProjectConstants() {

	}
}
