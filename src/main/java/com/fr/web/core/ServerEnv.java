/*
 * Gives a report server its file and database access, rooted at one WEB-INF folder. Templates are
 * read and written under its reportlets folder, resources under its resources folder, and other
 * files relative to WEB-INF itself. Every file path a caller passes goes through resolve, which
 * gives null when the canonical file lands outside the chosen base; each method turns that null
 * into false, null, an empty array or an IOException. The database methods open a connection from
 * the given DatabaseConnection on each call and close it in finally blocks. previewTableData wraps
 * a cloned table data in PreviewTableData to cap its rows.
 */
package com.fr.web.core;

import com.fr.base.FRContext;
import com.fr.base.XMLFileManager;
import com.fr.base.core.project.ProjectConstants;
import com.fr.base.dav.Env;
import com.fr.base.dav.FileNode;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.impl.DatabaseConnection;
import com.fr.report.Report;
import com.fr.report.ReportTemplate;
import com.fr.report.WorkBook;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;
import com.fr.report.parameter.Parameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * The environment of a report server: the web application's WEB-INF folder.
 * Templates are under WEB-INF/reportlets, resources under WEB-INF/resources.
 */
public class ServerEnv implements Env {

	/**
	 * Element name writeXML uses for the single tag that carries the path attribute.
	 */
	public static final String XML_TAG = "ServerEnv";

	// WEB-INF with a trailing separator
	private String path;

	/**
	 * Leaves path null until readXML supplies one.
	 */
	public ServerEnv() {
	}

	public ServerEnv(ServletContext servletContext) {
		// getRealPath gives null when the container cannot map a virtual path to a disk path, so
		// the fallback tries the root and, failing that, keeps the bare relative WEB-INF name.
		String webInf = servletContext.getRealPath("/" + ProjectConstants.WEBINF_NAME);
		if (webInf == null) {
			String root = servletContext.getRealPath("/");
			webInf = root == null ? ProjectConstants.WEBINF_NAME : new File(root, ProjectConstants.WEBINF_NAME).getPath();
		}
		setPath(webInf);
	}

	public ServerEnv(String webInfPath) {
		setPath(webInfPath);
	}

	private void setPath(String p) {
		// A separator is added only when p ends with neither "/" nor the platform separator, so
		// "/srv/app/WEB-INF" becomes "/srv/app/WEB-INF/" on Unix; null stays null.
		if (p != null && !p.endsWith("/") && !p.endsWith(File.separator)) {
			p = p + File.separator;
		}
		this.path = p;
	}

	public String getPath() {
		return path;
	}

	/**
	 * The file under base named by relative, or null when it lies outside base.
	 */
	private static File resolve(File base, String relative) throws IOException {
		if (relative == null) {
			return null;
		}
		// Backslashes become "/" and leading slashes are stripped, so "/a/b.cpt" and "\a\b.cpt"
		// both name a/b.cpt under base rather than an absolute file.
		String r = relative.replace('\\', '/');
		while (r.startsWith("/")) {
			r = r.substring(1);
		}
		// A relative path that is empty, or only slashes, names base itself.
		File f = r.length() == 0 ? base : new File(base, r);
		// Canonical paths settle ".." before the check: "x/../y.cpt" stays inside and is returned,
		// while "../web.xml" ends beside base and gives null. Adding the separator to basePath
		// stops a sibling such as "reportlets2" from passing as a prefix of "reportlets".
		String basePath = base.getCanonicalPath();
		String filePath = f.getCanonicalPath();
		if (filePath.equals(basePath) || filePath.startsWith(basePath + File.separator)) {
			return f;
		}
		return null;
	}

	private File reportletsDir() {
		return new File(path, ProjectConstants.Reportlets_Name);
	}

	private File resourcesDir() {
		return new File(path, ProjectConstants.Resources_Name);
	}

	/**
	 * A folder of that name counts as absent, because only isFile passes.
	 */
	public boolean isTemplateExist(String tplpath) throws Exception {
		File f = resolve(reportletsDir(), tplpath);
		return f != null && f.isFile();
	}

	public ReportTemplate readTemplate(String tplpath) throws Exception {
		File f = resolve(reportletsDir(), tplpath);
		if (f == null || !f.isFile()) {
			throw new IOException("Template not found: " + tplpath);
		}
		// The stream is closed in finally whether generate returns or throws.
		InputStream in = new FileInputStream(f);
		try {
			return new TemplateImporter().generate(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Gives false without writing when the path falls outside reportlets or report is null;
	 * missing parent folders are made before the stream opens.
	 */
	public boolean writeTemplate(ReportTemplate report, String tplpath) throws Exception {
		File f = resolve(reportletsDir(), tplpath);
		if (f == null || report == null) {
			return false;
		}
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		OutputStream out = new FileOutputStream(f);
		try {
			// WorkBook is tested first so a workbook takes the workbook overload of export; any
			// other template type returns false, and the finally block still closes the stream.
			if (report instanceof WorkBook) {
				new TemplateExporter().export(out, (WorkBook) report);
			} else if (report instanceof Report) {
				new TemplateExporter().export(out, (Report) report);
			} else {
				return false;
			}
		} finally {
			out.close();
		}
		return true;
	}

	/**
	 * The file WEB-INF/resources/&lt;resourcePath&gt;, or null when there is none.
	 */
	public InputStream readResource(String resourcePath) throws Exception {
		// Unlike readTemplate, a missing or outside resource gives null instead of throwing; the
		// caller owns the returned stream and must close it.
		File f = resolve(resourcesDir(), resourcePath);
		if (f == null || !f.isFile()) {
			return null;
		}
		return new FileInputStream(f);
	}

	public boolean writeResource(XMLFileManager xmlmang, String name) throws Exception {
		File f = resolve(resourcesDir(), name);
		if (f == null || xmlmang == null) {
			return false;
		}
		f.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(f);
		try {
			BaseXMLUtils.writeXMLFile(out, xmlmang);
		} finally {
			out.close();
		}
		return true;
	}

	public boolean createFolder(String folderPath) throws Exception {
		// These general file methods resolve against WEB-INF itself, so "reportlets/a.cpt" and
		// "resources/x.xml" both reach the two subfolders; an existing folder counts as success.
		File f = resolve(new File(path), folderPath);
		return f != null && (f.isDirectory() || f.mkdirs());
	}

	public boolean createFile(String filePath) throws Exception {
		File f = resolve(new File(path), filePath);
		if (f == null) {
			return false;
		}
		// An existing file or folder counts as success and is left untouched.
		if (f.exists()) {
			return true;
		}
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		return f.createNewFile();
	}

	public boolean fileExists(String filePath) throws Exception {
		File f = resolve(new File(path), filePath);
		return f != null && f.exists();
	}

	public InputStream fileInputStream(String filePath) throws Exception {
		File f = resolve(new File(path), filePath);
		if (f == null || !f.isFile()) {
			return null;
		}
		return new FileInputStream(f);
	}

	/**
	 * The files and folders directly in the folder filePath (relative to WEB-INF), folders first.
	 */
	public FileNode[] listFile(String filePath) throws Exception {
		File dir = resolve(new File(path), filePath);
		if (dir == null || !dir.isDirectory()) {
			return new FileNode[0];
		}
		File[] files = dir.listFiles();
		// listFiles gives null when the folder cannot be read, which is also answered with an
		// empty array.
		if (files == null) {
			return new FileNode[0];
		}
		// Sorting Files orders them by pathname; folders are then put before plain files, each
		// group keeping that order.
		Arrays.sort(files);
		// Node names are relative to WEB-INF with "/" separators: listing "reportlets" gives names
		// such as "reportlets/a.cpt", while a null or empty filePath lists WEB-INF with bare
		// names.
		String prefix = filePath == null ? "" : filePath.replace('\\', '/');
		if (prefix.length() > 0 && !prefix.endsWith("/")) {
			prefix = prefix + "/";
		}
		List dirs = new ArrayList();
		List plain = new ArrayList();
		for (int i = 0; i < files.length; i++) {
			FileNode node = new FileNode(prefix + files[i].getName(), files[i].isDirectory());
			(files[i].isDirectory() ? dirs : plain).add(node);
		}
		dirs.addAll(plain);
		return (FileNode[]) dirs.toArray(new FileNode[dirs.size()]);
	}

	public boolean testConnection(DatabaseConnection con) throws Exception {
		if (con == null) {
			return false;
		}
		// testConnection reports failure by throwing, which reaches the caller; true comes back
		// only when it returns normally.
		con.testConnection();
		return true;
	}

	public String[] getTableSchema(DatabaseConnection dbCon) throws Exception {
		// The schemas are collected into the list before the connection is closed, so nothing
		// returned depends on the open connection.
		Connection conn = dbCon.createConnection();
		List list = new ArrayList();
		try {
			// Column 1 of getSchemas is the schema name.
			ResultSet rs = conn.getMetaData().getSchemas();
			try {
				while (rs.next()) {
					list.add(rs.getString(1));
				}
			} finally {
				DBUtils.closeResultSet(rs);
			}
		} finally {
			DBUtils.closeConnection(conn);
		}
		return (String[]) list.toArray(new String[list.size()]);
	}

	public TableProcedure[] getSQLTablesProcedure(DatabaseConnection dbCon, String schemaName) throws Exception {
		Connection conn = dbCon.createConnection();
		List list = new ArrayList();
		try {
			DatabaseMetaData meta = conn.getMetaData();
			// Tables and views go into the list first, then procedures; per JDBC a null schemaName
			// does not narrow the search by schema.
			ResultSet rs = meta.getTables(null, schemaName, "%", new String[]{TableProcedure.TABLE, TableProcedure.VIEW});
			try {
				while (rs.next()) {
					// some drivers name a table "BASE TABLE" (H2 2.x): only views keep their own type
					list.add(new TableProcedure(rs.getString("TABLE_SCHEM"), rs.getString("TABLE_NAME"), TableProcedure.VIEW.equals(rs.getString("TABLE_TYPE")) ? TableProcedure.VIEW : TableProcedure.TABLE));
				}
			} finally {
				DBUtils.closeResultSet(rs);
			}
			rs = meta.getProcedures(null, schemaName, "%");
			try {
				while (rs.next()) {
					list.add(new TableProcedure(rs.getString("PROCEDURE_SCHEM"), rs.getString("PROCEDURE_NAME"), TableProcedure.PROCEDURE));
				}
			} finally {
				DBUtils.closeResultSet(rs);
			}
		} finally {
			DBUtils.closeConnection(conn);
		}
		return (TableProcedure[]) list.toArray(new TableProcedure[list.size()]);
	}

	/**
	 * The tables and views, or the procedures when sql names the type PROCEDURE.
	 */
	public TableProcedure[] getTableProcedure(DatabaseConnection dbCon, String schemaName, String sql) throws Exception {
		// Everything is fetched first and then filtered: the type match ignores case, so "view"
		// keeps only views, and a type no entry has gives an empty array.
		TableProcedure[] all = getSQLTablesProcedure(dbCon, schemaName);
		if (sql == null || TableProcedure.ALLTABLE.equalsIgnoreCase(sql)) {
			return all;
		}
		List list = new ArrayList();
		for (int i = 0; i < all.length; i++) {
			if (sql.equalsIgnoreCase(all[i].getType())) {
				list.add(all[i]);
			}
		}
		return (TableProcedure[]) list.toArray(new TableProcedure[list.size()]);
	}

	public Parameter[] getTableDataParameters(TableData tableData) throws Exception {
		// A null table data and null parameters both become an empty array, so callers can loop
		// without checks.
		Parameter[] ps = tableData == null ? null : tableData.getParameters();
		return ps == null ? new Parameter[0] : ps;
	}

	/**
	 * A copy of the table data with the given parameter values, limited to previewLine rows (all
	 * rows when it is negative).
	 */
	public TableData previewTableData(TableData tableData, Map tableDataParameters, int previewLine) throws Exception {
		// A null table data gives the shared TableData.EMPTY_TABLEDATA.
		if (tableData == null) {
			return TableData.EMPTY_TABLEDATA;
		}
		TableData copy = DataUtils.cloneTableData(tableData, tableDataParameters);
		// A table data by name finds the one it names here, so a name that finds none fails to the caller.
		copy.getParameters();
		// A negative previewLine returns the clone itself; otherwise it is wrapped, so 0 shows no
		// rows and 100 shows at most 100.
		return previewLine < 0 ? copy : new PreviewTableData(copy, previewLine);
	}

	/**
	 * The first rows of a table data.
	 */
	private static class PreviewTableData implements TableData {
		private static final long serialVersionUID = 1L;

		private TableData data;
		/**
		 * Rows at or past maxRows read as absent: with maxRows 100, hasRow(100) is false,
		 * getValueAt(100, 0) is null, and a 37-row table still counts 37.
		 */
		private int maxRows;

		PreviewTableData(TableData data, int maxRows) {
			this.data = data;
			this.maxRows = maxRows;
		}

		public int getColumnCount() throws TableDataException {
			return data.getColumnCount();
		}

		public String getColumnName(int colIndex) throws TableDataException {
			return data.getColumnName(colIndex);
		}

		public boolean hasRow(int row) throws TableDataException {
			return row < maxRows && data.hasRow(row);
		}

		public int getRowCount() throws TableDataException {
			return Math.min(maxRows, data.getRowCount());
		}

		public Object getValueAt(int row, int column) throws TableDataException {
			return row < maxRows ? data.getValueAt(row, column) : null;
		}

		public Parameter[] getParameters() {
			return data.getParameters();
		}

		public void release() throws Exception {
			data.release();
		}

		public Object clone() throws CloneNotSupportedException {
			// super.clone copies maxRows; data is cloned on its own so the copy does not share the
			// wrapped table data.
			PreviewTableData cloned = (PreviewTableData) super.clone();
			cloned.data = (TableData) data.clone();
			return cloned;
		}

		/**
		 * XML goes straight to the wrapped data, so maxRows is not saved or restored.
		 */
		public void readXML(XMLableReader reader) {
			data.readXML(reader);
		}

		public void writeXML(PrintWriter writer) {
			data.writeXML(writer);
		}
	}

	public Parameter[] getTemplateParameters(ReportTemplate template) throws Exception {
		Parameter[] ps = template == null ? null : template.getParameters();
		return ps == null ? new Parameter[0] : ps;
	}

	public ReportTemplate executeTemplate(ReportTemplate report, Map parametersValues) throws Exception {
		return report.execute(parametersValues);
	}

	public void readXML(XMLableReader reader) {
		// Only the attribute position is handled; a missing path attribute keeps the current path,
		// and setPath adds the trailing separator again.
		if (reader.isAttr()) {
			String p = reader.getAttr("path");
			if (p != null) {
				setPath(p);
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		// A null path is written as an empty attribute value.
		writer.println("<" + XML_TAG + " path=\"" + BaseXMLUtils.xmlAttrEncode(path == null ? "" : path) + "\"/>");
	}

	/**
	 * The copy shares path, which is a String.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
