package com.fr.report.cellElement;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;

public class NormalPresent extends AbstractPresent {
	private String value = null;

	public NormalPresent() {
	}

	public NormalPresent(Object value) {
		// value must not be null; only its toString text is kept.
		this.value = value.toString();
	}

	/**
	 * 设置表现内容
	 * 
	 * @param obj
	 *            表现内容
	 */
	public void setNormalPresent(String obj) {
		this.value = obj;
	}

	/**
	 * 得到表现内容
	 * 
	 * @return 得到表现内容
	 */
	public String getNormalPresent() {
		return this.value;
	}

	/**
	 * 得到表现后的内容
	 * 
	 * @param obj
	 *            对象值
	 * @param f
	 *            算子
	 * @return 表现后的内容
	 */
	public Object present(Object obj, Calculator f) {
		// Ignores the cell value and the calculator and always returns the fixed text, which may
		// be null.
		return value;
	}

	/**
	 * 判断一个表现是否相等
	 * 
	 * @param obj
	 *            被比较的对象
	 * @return 相等返回真
	 */
	public boolean equals(Object obj) {
		return (obj instanceof NormalPresent && ComparatorUtils.equals(
				this.value, ((NormalPresent) obj).value));
	}

	/**
	 * 读取XML表现
	 * 
	 * @param reader
	 *            读取
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			String type = null;
			if ((type = reader.getAttr("value")) != null) {
				this.value = type;
			}
		}
	}

	/**
	 * XML表现
	 * 
	 * @param writer
	 *            输出
	 */
	public void writeXML(PrintWriter writer) {
		// A null value writes nothing, so reading back leaves it null.
		if (value != null) {
			writer.print("<Normal");
			writer.print(" value=\"" + BaseXMLUtils.xmlAttrEncode(value) + "\"");
			writer.print(" />");
		}
	}
}
