/*
 * Opens database connections by looking up a javax.sql.DataSource through JNDI. The lookup uses an
 * InitialContext built from contextHashtable. When that table names no initial context factory,
 * jndiName is resolved under java:comp/env; otherwise it is resolved directly on the initial
 * context. testConnection and createConnection perform the same lookup; the first closes the
 * connection at once and the second hands it to the caller. The JNDI name and the environment
 * table are persisted in a JNDIDatabaseAttr element.
 */
package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * 基于JNDI的数据库连接。
 */
public class JNDIDatabaseConnection extends AbstractDatabaseConnection {
	private String jndiName;
	/**
	 * Environment passed to every InitialContext; keys and values must be Strings because writeXML
	 * casts them.
	 */
	private Hashtable contextHashtable = new Hashtable();

	/**
	 * 返回jndi name
	 * @return jndi name
	 */
	public String getJNDIName() {
		return jndiName;
	}

	/**
	 * 设置jndi name
	 * @param jndiName jndi name
	 */
	public void setJNDIName(String jndiName) {
		this.jndiName = jndiName;
	}

	/**
	 * 返回环境hashtable
	 * @return hashtable
	 */
	public Hashtable getContextHashtable() {
		return contextHashtable;
	}

	/**
	 * 环境hashtable
	 * @param contextHashtable hashtable
	 */
	public void setContextHashtable(Hashtable contextHashtable) {
		this.contextHashtable = contextHashtable;
	}

	/**
	 * 测试连接情况。
	 * @throws Exception 测试连接异常 ,抛出异常
	 */
	public void testConnection() throws Exception {
		Context initContext = new InitialContext(contextHashtable);
		Context webContext = initContext;
		// Without an explicit factory key, a name such as jdbc/ds is resolved as
		// java:comp/env/jdbc/ds; with one, jdbc/ds is looked up as given.
		if(contextHashtable.get("java.naming.factory.initial") == null)
			webContext = (Context)initContext.lookup("java:comp/env");
		DataSource ds = (DataSource)webContext.lookup(jndiName);
		java.sql.Connection conn = ds.getConnection();
		// Success means both the lookup and one getConnection call worked; any naming or SQL
		// failure propagates as the thrown exception.
		conn.close();
	}

	/**
	 * 创建连接
	 * @return 创建连接
	 * @throws Exception 创建连接异常
	 */
	public java.sql.Connection createConnection() throws Exception {
		Context initContext = new InitialContext(contextHashtable);
		Context webContext = initContext;
		if(contextHashtable.get("java.naming.factory.initial") == null)
			webContext = (Context)initContext.lookup("java:comp/env");
		DataSource ds = (DataSource) webContext.lookup(jndiName);
		// The returned connection is open and belongs to the caller, who must close it.
		return ds.getConnection();

	}

	public boolean equals(Object obj) {
		// The environment table is not compared, only the superclass state and the JNDI name.
		return obj instanceof JNDIDatabaseConnection && super.equals(obj)
		&& ComparatorUtils.equals(getJNDIName(), ((JNDIDatabaseConnection)obj).getJNDIName());
	}

	/**
	 * 返回该类的字符串表示
	 * @return 该类的字符串表示
	 */
	public String toString() {
		return "[JNDIName:" + getJNDIName() + "]";
	}

	/**
	 * 读取XML
	 * @param reader  XML Reader
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			if (JNDIDatabaseConnection.XML_TAG.equals(reader.getTagName())) {
				String name;
				if((name = reader.getAttr("jndiName")) != null){
					this.setJNDIName(name);
				}
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						// 清空已有的环境属性
						if (reader.isAttr()) {
							// The attribute event arrives before the children, so clearing here
							// makes the read entries replace the current table instead of merging
							// with it.
							contextHashtable.clear();
						}
						if (reader.isChildNode()) {
							String value;
							if ((value = reader.getElementValue()) != null) {
								// Each child element becomes one entry, with the tag name as key
								// and the text as value; children with no text are skipped.
								contextHashtable.put(reader.getTagName(), value);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * 写XML
	 * @param writer 输出流
	 */
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		writer.print("<" + JNDIDatabaseConnection.XML_TAG + " jndiName=\""
				+ BaseXMLUtils.xmlAttrEncode(getJNDIName()) + "\">");

		// environment
		Enumeration keys = contextHashtable.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			// Names and values are attribute-encoded; a Hashtable's enumeration order is
			// unspecified, so the order of entries in the output can vary.
			String name = BaseXMLUtils.xmlAttrEncode((String)key);
			String value = BaseXMLUtils.xmlAttrEncode((String)contextHashtable.get(key));
			writer.println("<" + name + ">" + value + "</" + name + ">");
		}
		writer.println("</" + JNDIDatabaseConnection.XML_TAG + ">");
	}

	private static final String XML_TAG = "JNDIDatabaseAttr";
}
