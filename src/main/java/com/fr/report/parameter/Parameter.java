/*
 * Holds a named report parameter and its value, reads and writes them as XML child elements, and
 * turns the value into display text. A formula value is shown by its cached result or by
 * evaluating it, dates and doubles use the platform's formatting helpers, and other values use
 * toString. Equality compares both name and value, and cloning copies the value through
 * BaseCoreUtils.
 */
package com.fr.report.parameter;

import com.fr.base.FCloneable;
import com.fr.base.FRContext;
import com.fr.base.Nameable;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.io.xml.SynchronizedNameWidget;
import com.fr.report.io.xml.SynchronizedVersion;
import com.fr.report.script.Calculator;
import com.fr.report.web.ui.FieldEditor;
import com.fr.util.Utils;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Date;
import java.util.logging.Level;

/**
 * 参数类，将参数的名称和值封装在一起。之后的操作都基于这个类
 */


public class Parameter implements XMLReadable, FCloneable, Nameable, Serializable {

	//存入XML标签
	public final static String XML_TAG = "Parameter";
	public final static String ARRAY_XML_TAG = "Parameters"; // 数组

	// 名字
	private String name = null;
	// 参数值
	private Object value = null;

	/**
	 * 构造函数
	 */
	public Parameter() {
		// Both name and value default to the empty string, not null.
		this("");
	}

	/**
	 * 构造函数
	 *
	 * @param name 名字
	 */
	public Parameter(String name) {
		this(name, "");
	}

	/**
	 * 构造函数
	 *
	 * @param name  名字
	 * @param value 值
	 */
	public Parameter(String name, Object value) {
		this.setName(name);
		this.setValue(value);
	}

	/**
	 * 返回参数名字
	 *
	 * @return 返回名字
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * 设置参数名字
	 *
	 * @param v 名字
	 */
	public void setName(String v) {
		this.name = v;
	}

	/**
	 * 返回参数的值
	 *
	 * @return 值
	 */
	public Object getValue() {
		return this.value;
	}

	/**
	 * 设置参数的值
	 *
	 * @param value 值
	 */
	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * 读取属性
	 *
	 * @param reader 读取流
	 */

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("Object".equals(tagName) || "O".equals(tagName)) {
				Object ob = ReportXMLUtils.readObject(reader);
				// For content whose thread-bound synchronized version is below 6.5, a string value
				// starting with = is read as a Formula.
				if (ob instanceof String &&((String) ob).startsWith("=") && SynchronizedVersion.getSynchronizedVersion(Thread.currentThread()).getVersion() < 6.5) {
					ob = new Formula((String) ob);
				}
				this.setValue(ob);
			} else if ("Attributes".equals(tagName)) {
				String Name = null;
				if ((Name = reader.getAttr("name")) != null) {
					this.setName(Name);
				}
			} else if ("Widget".equals(tagName) || tagName.equals("CellEditorDef")) {
				// The editor and then the current value are registered under this parameter's
				// name, so the name and value must already have been read by the time the Widget
				// element arrives.
				FieldEditor editor = ReportXMLUtils.readFieldEditor(reader);
				SynchronizedNameWidget.put(this.getName(), editor);
				SynchronizedNameWidget.put(this.getName(), value);

			}
		}
	}

	/**
	 * 写出属性
	 *
	 * @param writer 输出流
	 */

	public void writeXML(PrintWriter writer) {
		// The name is written before the value, matching the order readXML needs when it meets a
		// Widget element.
		writer.print("<Attributes name=\"" + BaseXMLUtils.xmlAttrEncode(getName())
				+ "\""
		);
		writer.println(" />");
		ReportXMLUtils.writeObject(writer, getValue());
	}

	/**
	 * 克隆
	 *
	 * @throws CloneNotSupportedException 克隆异常
	 * @return 克隆对象
	 */
	public Object clone() throws CloneNotSupportedException {
		Parameter Parameter = (Parameter) super.clone();
		// The value is copied rather than shared, so changing a formula on the clone leaves this
		// parameter untouched.
		Parameter.value = (this.value == null) ? null : BaseCoreUtils.cloneObject(this.value);
		return Parameter;
	}

	/**
	 * $符号 + 参数名
	 *
	 * @return 转换成字符串
	 */
	public String toString() {
		// A parameter named area prints as $area.
		return "$" + this.getName();
	}

	/**
	 * 将值转换成字符串
	 *
	 * @return 转到后的值
	 */
	public String valueToString() {
		String rtn = "";
		if (value == null) return rtn;
		// A formula shows its cached result when it has one; otherwise its content, minus the
		// first character, is evaluated, and a failed evaluation is logged and yields the empty
		// string.
		if (value instanceof Formula) {
			Object result = ((Formula) value).getResult();
			if (result == null) {
				try {
					result = Calculator.createCalculator().eval(((Formula) value).getContent().substring(1));
				} catch (Exception exp) {
					FRContext.getLogger().log(Level.WARNING, exp.getMessage(), exp);
				}
			}
			if (result != null)
				rtn = result.toString();
			return rtn;
		} else if (value instanceof Date) {
			rtn = FRContext.getDefaultValues().getDateTimeFormat().format(value);
		} else if (value instanceof Double) {
			rtn = Utils.doubleToString(((Double) value).doubleValue());
		} else {
			rtn = value.toString();
		}
		return rtn;
	}

	/**
	 * 判断是否相等
	 *
	 * @param obj 对象
	 * @return 是否相等
	 */
	public boolean equals(Object obj) {
		// Name and value are compared with ComparatorUtils, so two parameters with the same name
		// but different values are not equal.
		return obj instanceof Parameter
				&& ComparatorUtils.equals(this.name, ((Parameter) obj).name)
				&& ComparatorUtils.equals(this.value, ((Parameter) obj).value);
	}
}
