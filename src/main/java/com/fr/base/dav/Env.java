/*
 * Declares the operations the designer uses to work with an environment. These cover reading and
 * writing report templates and resources; creating, checking, opening and listing files and
 * folders; testing database connections and listing schemas and table procedures; and getting
 * parameters, previews and executed results for table data and templates. The interface extends
 * XMLReadable and also declares writeXML, so an environment can be read from and written to XML,
 * and it extends Cloneable. DavXMLUtils has matching XML writers and readers for several of the
 * types exchanged here, such as the FileNode array returned by listFile.
 */
package com.fr.base.dav;

import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLReadable;
import com.fr.data.TableData;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.impl.DatabaseConnection;
import com.fr.report.ReportTemplate;
import com.fr.report.parameter.Parameter;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Map;

/**
 * 设计器与之通信的环境类
 */
public interface Env extends XMLReadable, Cloneable {
	/**
	 * 返回环境路径名
	 */
	public String getPath();

	/**
	 * 模板是否存在
	 */
	public boolean isTemplateExist(String tplpath) throws Exception;

	/**
	 * 读取报表模板
	 */
	public ReportTemplate readTemplate(String tplpath) throws Exception;

	/**
	 * 写入报表模板
	 */
	public boolean writeTemplate(ReportTemplate report,String tplpath) throws Exception;

	/**
	 * 读取资源
	 */
	public InputStream readResource(String resourcePath) throws Exception;

	/**
	 * 写入资源
	 */
	boolean writeResource(XMLFileManager xmlmang, String name)
			throws Exception;

	/**
	 * 创建folder节点
	 */
	boolean createFolder(String path) throws Exception;

	/**
	 * 创建file节点
	 */
	boolean createFile(String path) throws Exception;
	
	boolean fileExists(String path) throws Exception;
	
	public InputStream fileInputStream(String path) throws Exception;

	/**
	 * 列出path下面的所有节点
	 */
	FileNode[] listFile(String path) throws Exception;

	/**
	 * 测试连接
	 */
	boolean testConnection(DatabaseConnection con) throws Exception;

	/**
	 * 获取连接下的所有schema
	 */
	public String[] getTableSchema(DatabaseConnection dbCon) throws Exception;

	/**
	 * 获取所有的存储过程
	 */
	TableProcedure[] getSQLTablesProcedure(DatabaseConnection dbCon,
			String schemaName) throws Exception;

	/**
	 * Unlike getSQLTablesProcedure, this method takes an sql string in addition to the connection
	 * and schema name.
	 */
	TableProcedure[] getTableProcedure(DatabaseConnection dbCon,
			String schemaName, String sql) throws Exception;

	/**
	 * 获取tabledata的parameters
	 *
	 * @param tableData
	 *            数据集
	 * @return 参数
	 */
	public Parameter[] getTableDataParameters(TableData tableData)
			throws Exception;

	/**
	 * 预览一个tabledata
	 */
	public TableData previewTableData(TableData tableData,
			Map tableDataParameters, int previewLine) throws Exception;

	/**
	 * 获取模板参数
	 */
	public Parameter[] getTemplateParameters(ReportTemplate template)
			throws Exception;

	/**
	 * 根据参数和query获取模板报表
	 */
	public ReportTemplate executeTemplate(ReportTemplate report,
			Map parametersValues) throws Exception;
	
	/**
	 * Output counterpart of the readXML inherited from XMLReadable.
	 */
	public void writeXML(PrintWriter writer);
}
