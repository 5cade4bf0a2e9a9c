/*
 * Custom script. createJS emits an FR.$import call for each stored script path, appends the user
 * content, and renders the result as a template using the repository context plus the parameters.
 * The import list is created on first add and reset to null when cleared; getJSImportSize and
 * getJSImport both treat null as empty. readXML empties the list on the attribute pass and then
 * collects the Content child and each JSImport child. writeXML writes the imports in list order
 * before Content.
 */
package com.fr.report.js;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.parameter.Parameter;
import com.fr.web.Repository;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * 自定义脚本
 */
public class JavaScriptImpl extends AbstractJavaScript {

	// JS脚本中可以不导入js脚本
	private List jsImportList = null; // 导入的js脚本文件的路径,字符串.

	/**
	 * Null or blank content adds nothing to the script; writeXML still writes a Content element
	 * for it.
	 */
	private String content; // 自定义脚本内容

	public JavaScriptImpl() {

	}

	/**
	 * 构造函数.
	 * 
	 * @param content
	 *            表示js脚本的内容
	 */
	public JavaScriptImpl(String content) {
		this.content = content;
	}

	/**
	 * 创建JS内容
	 * 
	 * @param repository
	 * 
	 * @return 创建的JS脚本内容
	 */
	public String createJS(Repository repository) {
		Map context = repository.checkoutTplContext();

		Parameter[] params = getParameters();
		for (int i = 0; i < params.length; i++) {
			// Parameter names become template variables, replacing entries of the same name in the
			// context map.
			context.put(params[i].getName(), params[i].getValue());

		}

		StringBuffer script = new StringBuffer();

		// 先把js脚本导入
		for (int i = 0, size = getJSImportSize(); i < size; i++) {
			// A path such as "a/b.js" yields FR.$import("a/b.js", 'js');, with the path passed
			// through CodeUtils.javascriptEncode.
			script.append("FR.$import(\"").append(
					CodeUtils.javascriptEncode(getJSImport(i))).append("\"")
					.append(", 'js')").append("; ");
		}

		if (StringUtils.isNotBlank(this.content)) {
			script.append(this.content);
		}

		String src = script.toString();
		try {
			// Rendering covers both the import calls and the content, so placeholders in either
			// are filled. On failure a warning is logged and the unrendered text is returned.
			src = TemplateUtils.render(src, context);
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		return src;
	}

	/**
	 * 获得导入的js脚本文件的个数
	 * 
	 * @return JS脚本文件的个数
	 */
	public int getJSImportSize() {
		return jsImportList == null ? 0 : jsImportList.size();
	}

	/**
	 * 获得指定的js脚本的路径
	 * 
	 * @param i
	 *            路径的索引
	 * @return 指定的索引对应的js脚本的路径
	 */
	public String getJSImport(int i) {
		// When the list exists, an index outside 0..size-1 throws from List.get.
		return jsImportList == null ? null : (String) jsImportList.get(i);
	}

	/**
	 * 添加一个js脚本文件
	 * 
	 * @param jsImport
	 *            脚本文件的路径
	 */
	public void addJSImort(String jsImport) {
		if (jsImportList == null) {
			// Duplicates are kept; each call appends one entry.
			jsImportList = new ArrayList();
		}
		jsImportList.add(jsImport);
	}

	/**
	 * 清空js脚本文件
	 * 
	 */
	public void clearJSImports() {

		if (jsImportList != null) {
			jsImportList.clear();
			// Setting the field back to null makes the empty state match a new object.
			jsImportList = null;
		}

	}

	/**
	 * 取得脚本内容
	 * 
	 * @return 内容
	 */
	public String getContent() {
		return content;
	}

	/**
	 * 设置脚本内容
	 * 
	 * @param content
	 *            内容
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Read the xml object.
	 * 
	 * @param reader
	 *            XML对象读取器
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		// JSImport children read after this point replace earlier paths instead of adding to them.
		if (reader.isAttr()) {
			clearJSImports();
		}

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Content")) {
				String content = null;
				if ((content = reader.getElementValue()) != null) {
					setContent(content);
				}
			} else if (tagName.equals("JSImport")) {
				String jsImport = null;
				if ((jsImport = reader.getElementValue()) != null) {
					// Empty values are stored as paths; only missing values are skipped.
					addJSImort(jsImport);
				}
			}

		}
	}

	/**
	 * 写XML
	 * 
	 * @param writer
	 *            the stream write object
	 */
	public void writeXML(PrintWriter writer) {

		super.writeXML(writer);

		for (int i = 0, size = getJSImportSize(); i < size; i++) {
			writer.print("<JSImport><![CDATA[" + getJSImport(i)
					+ "]]></JSImport>");
		}

		// Written even when the content is null or empty.
		writer.print("<Content>" + BaseXMLUtils.CDATAWrapper(getContent()) + "</Content>");
	}

	/**
	 * 比较参数、脚本内容及导入的脚本文件是否相同
	 * 
	 * @param obj
	 *            待比较的对象
	 * @return equals返回true，否则返回false.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof JavaScriptImpl)) {
			return false;
		}
		JavaScriptImpl jsImp = (JavaScriptImpl) obj;
		// Import lists are compared entry by entry in order.
		return super.equals(obj)
				&& ComparatorUtils.equals(this.getContent(), jsImp.getContent())
				&& ComparatorUtils.equals(this.jsImportList, jsImp.jsImportList);
	}

	/**
	 * 克隆
	 * 
	 * @return 复制的对象.
	 * @exception CloneNotSupportedException
	 *                异常
	 */
	public Object clone() throws CloneNotSupportedException {
		JavaScriptImpl js = (JavaScriptImpl) super.clone();

		if (this.jsImportList != null) {

			// The clone gets its own list holding the same immutable path strings, so adding to or
			// clearing one list leaves the other unchanged.
			js.jsImportList = new ArrayList();
			js.jsImportList.addAll(this.jsImportList);

		}

		return js;

	}
}
