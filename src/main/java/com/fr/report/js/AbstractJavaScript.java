package com.fr.report.js;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;

import java.io.PrintWriter;

/**
 * 抽象JavaScript
 */
public abstract class AbstractJavaScript implements JavaScript {

	protected Parameter[] parameters;

	/**
	 * 报表JS中传递参数的name及value.
	 * 
	 * @return 参数数组, 未设置时返回空数组
	 */
	public Parameter[] getParameters() {
		// The empty array is not stored, so the field stays null until setParameters is called.
		// Callers can still loop over the result without a null check.
		return parameters == null ? new Parameter[0] : parameters;
	}

	/**
	 * 设置Parameter
	 * 
	 * @param parameters
	 *            属性及模板变量对
	 */
	public void setParameters(Parameter[] parameters) {
		this.parameters = parameters;
	}

	/**
	 * 比较参数是否相同
	 * 
	 * @param obj
	 *            比较的对象
	 * @return 相同返回true,否则返回false.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AbstractJavaScript)) {
			return false;
		}
		AbstractJavaScript aabs = (AbstractJavaScript) obj;
		// Compares the stored field rather than getParameters(), so a null array is compared as
		// null.
		return ComparatorUtils.equals(this.parameters, aabs.parameters);
	}

	/**
	 * Read the object read route.
	 * 
	 * @param reader
	 *            the stream read object
	 */
	public void readXML(XMLableReader reader) {
		// Only the Parameters child is handled here. Subclasses call this first and then check
		// their own tags.
		if (reader.isChildNode() && "Parameters".equals(reader.getTagName())) {
			setParameters(ReportXMLUtils.readParameters(reader));
		}
	}

	/**
	 * 写出参数
	 * 
	 * @param writer
	 *            the stream write object
	 */
	public void writeXML(PrintWriter writer) {
		// 传参数
		ReportXMLUtils.writeParameters(writer, getParameters());
	}

	/**
	 * 克隆
	 * 
	 * @return 复制的对象.
	 * @exception CloneNotSupportedException
	 *                异常
	 */
	public Object clone() throws CloneNotSupportedException {

		AbstractJavaScript js = (AbstractJavaScript) super.clone();

		if (this.parameters != null) {
			// Each Parameter is cloned, so editing the copy leaves this object's parameters
			// unchanged. A null array stays null in the copy.
			js.parameters = new Parameter[this.parameters.length];

			for (int i = 0; i < this.parameters.length; i++) {
				js.parameters[i] = (Parameter) this.parameters[i].clone();
			}
		}

		return js;

	}

}
