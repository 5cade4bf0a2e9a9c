/*
 * Base unit processor that stores the parameters it uses. It reads them from XML only at a child
 * node tagged Parameters and writes them through ReportXMLUtils. Clone copies them through
 * ParameterHelper instead of sharing the field.
 */
package com.fr.report.parameter.processor;

import com.fr.base.xml.XMLableReader;
import com.fr.report.core.ParameterHelper;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;

import java.io.PrintWriter;

/**
 * 单元处理的基类, 持有它用到的参数
 */
public abstract class AbstractUnitProcessor implements UnitProcessor {

	private Parameter[] parameters;

	/**
	 * 用到的参数, 从不返回null
	 */
	public Parameter[] getParameters() {
		return parameters == null ? new Parameter[0] : parameters;
	}

	public void setParameters(Parameter[] parameters) {
		this.parameters = parameters;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "Parameters".equals(reader.getTagName())) {
			setParameters(ReportXMLUtils.readParameters(reader));
		}
	}

	public void writeXML(PrintWriter writer) {
		// Writes the raw field, which may be null, not the empty array getParameters substitutes.
		ReportXMLUtils.writeParameters(writer, parameters);
	}

	public Object clone() throws CloneNotSupportedException {
		AbstractUnitProcessor up = (AbstractUnitProcessor) super.clone();
		up.parameters = ParameterHelper.cloneParameters(this.parameters);
		return up;
	}
}
