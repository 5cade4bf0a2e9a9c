/*
 * Reads template elements written in an older layout. The only method builds a DBTableData from a
 * named datasource element and returns it paired with its name.
 */
package com.fr.report.io.xml;

import com.fr.base.core.NO;
import com.fr.base.xml.XMLableReader;
import com.fr.data.impl.DBTableData;

/**
 * 读取旧版本的XML
 */
public class ReportDeprecatedXMLUtils {

	private ReportDeprecatedXMLUtils() {
	}

	/**
	 * 读取2006年2月以前的<NamedDatasource name="...">, 没有名字时返回null
	 */
	public static NO readNamedDatasource_2006_02(XMLableReader reader) {
		String name = reader.getAttr("name");
		// A missing name attribute skips the element entirely, so its body is never read.
		if (name == null) {
			return null;
		}
		DBTableData td = new DBTableData();
		reader.readXMLObject(td);
		return new NO(name, td);
	}
}
