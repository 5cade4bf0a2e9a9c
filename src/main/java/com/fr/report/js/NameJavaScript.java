package com.fr.report.js;

import com.fr.base.Nameable;
import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;

/**
 * 名字和自定义脚本对象
 */
public class NameJavaScript implements XMLable, Nameable {
	private String name;
	private JavaScript javaScript;

	public NameJavaScript() {
	}

	/**
	 * 构造函数
	 * @param name 超级链接的名字.
	 * @param hyperlink 超级链接.
	 */
	public NameJavaScript(String name, JavaScript hyperlink) {
		this.name = name;
		this.javaScript = hyperlink;
	}

	/**
	 * 返回超级链接的名字.
	 * @return 名字.
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置超级链接的名字.
	 * @param name 名字.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 返回超级链接对象.
	 * @return 超级链接对象.
	 */
	public JavaScript getJavaScript() {
		return javaScript;
	}

	/**
	 * 设置超级链接对象.
	 * @param hyperlink 超级链接对象.
	 */
	public void setJavaScript(JavaScript hyperlink) {
		this.javaScript = hyperlink;
	}

	/**
	 * Read the object read route.
	 * @param reader the stream read object
	 */
	public void readXML(XMLableReader reader) {
		String tempStr = null;
		// 名字
		if (reader.isAttr()) {
			// A missing name attribute keeps the current name.
			if ((tempStr = reader.getAttr("name")) != null) {
				setName(tempStr);
			}
		}
		if (reader.isChildNode()) {
			tempStr = reader.getTagName();
			// JavaScript跟Hyperlink节点按同样方式读取
			if ("JavaScript".equals(tempStr)
					|| "Hyperlink".equals(tempStr)) {
				// If several script children appear, the last one read replaces the earlier ones.
				setJavaScript(ReportXMLUtils.readJavaScript(reader));
			}
		}
	}

	/**
	 * 写出名字和脚本
	 * @param writer the stream write object
	 */
	public void writeXML(PrintWriter writer) {
		// The name is attribute-encoded because it sits inside double quotes. The script is always
		// written under the JavaScript tag, so one read from a Hyperlink tag is written back as
		// JavaScript.
		writer.println("<NameJavaScript name=\"" + BaseXMLUtils.xmlAttrEncode(this.name) + "\">");
		ReportXMLUtils.writeXMLable(writer, this.javaScript, "JavaScript");
		writer.println("</NameJavaScript>");
	}

	/**
	 * 克隆
	 * @return  复制的对象.
	 * @exception CloneNotSupportedException 异常
	 */
	public Object clone() throws CloneNotSupportedException {
		NameJavaScript cloned = (NameJavaScript) super.clone();
		if (this.javaScript != null) {
			// The contained script is cloned too, so changes to the copy's script leave this one
			// unchanged.
			cloned.setJavaScript( (JavaScript) this.javaScript.clone());
		}
		return cloned;
	}
}
