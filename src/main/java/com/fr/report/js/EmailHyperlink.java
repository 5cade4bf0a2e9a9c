/*
 * Mail link whose createURL turns the stored address into a mailto: URL, which
 * AbstractHyperlink.createJS wraps in navigation script. writeXML surrounds its output with a
 * JavaScript element whose class attribute is the runtime class name. Inside it go the parent's
 * output (parameters, TargetFrame, Features) and then an Email element. readXML picks up Email
 * alongside the parent tags.
 */
package com.fr.report.js;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

import java.io.PrintWriter;

/**
 * 表示电子邮件超链接
 */
public class EmailHyperlink extends AbstractHyperlink {

	private String email = "";

	public EmailHyperlink() {

	}

	/**
	 * 构造函数
	 * 
	 * @param email
	 *            目的邮件地址，参照HTML规范.
	 */
	public EmailHyperlink(String email) {
		// An empty target frame makes createJS navigate the current window.
		this(email, "");
	}

	/**
	 * 构造函数
	 * 
	 * @param email
	 *            目的邮件地址，参照HTML规范.
	 * @param targetFrame
	 *            目标html的frame的名称.
	 */
	public EmailHyperlink(String email, String targetFrame) {
		setEmail(email);
		setTargetFrame(targetFrame);
	}

	/**
	 * 返回电子邮件地址
	 * 
	 * @return 地址
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * 设置电子邮件地址
	 * 
	 * @param email
	 *            地址
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * 读取xml对象
	 * 
	 * @param reader
	 *            XML对象读取器
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode() && reader.getTagName().equals("Email")) {
			String tempEmail = null;
			// A blank Email element keeps the current address.
			if (StringUtils.isNotBlank(tempEmail = reader.getElementValue())) {
				setEmail(tempEmail);
			}

		}

	}

	/**
	 * Write the object route.
	 * 
	 * @param writer
	 *            the stream write object
	 */
	public void writeXML(PrintWriter writer) {
		writer.println("<JavaScript class=\""+getClass().getName()+"\">");
		super.writeXML(writer);
		// Always written, even when empty, unlike the parent's optional elements.
		writer.println("<Email><![CDATA[" + getEmail() + "]]></Email>");
		writer.println("</JavaScript>");
	}

	/**
	 * 创建一个链接的地址的字符串
	 * 
	 * @param repository
	 * 
	 * @return 地址字符串.
	 */
	public String createURL(Repository repository) {
		// The prefix check ignores case: "MAILTO:x@y" is returned unchanged, while "x@y" becomes
		// "mailto:x@y".
		if (getEmail().toLowerCase().startsWith("mailto:")) {
			return getEmail();
		} else {
			return "mailto:" + getEmail();
		}
	}

	public boolean equals(Object obj) {

		if (obj == this) {
			return true;
		}
		if (!(obj instanceof EmailHyperlink)) {
			return false;
		}

		return super.equals(obj)
				&& ComparatorUtils.equals(email,
						((EmailHyperlink) obj).email);
	}

}
