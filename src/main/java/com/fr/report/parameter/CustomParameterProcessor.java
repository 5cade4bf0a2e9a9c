/*
 * Computes the final parameter map by running one unit processor per parameter name over the
 * front-end parameters, on top of what the base class produces. The name-to-processor map is the
 * only state; it is filled from nested UnitProcessorMap, ParameterUnitProcessor and UP elements
 * and written back in the same shape. getParameters collects the parameters the unit processors
 * declare.
 */
package com.fr.report.parameter;

import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.processor.AbstractUnitProcessor;
import com.fr.report.parameter.processor.UnitProcessor;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomParameterProcessor extends AbstractParameterProcessor implements XMLable {
	private Map unitProcessorMap = new HashMap();

	/**
	 * 构造函数
	 */
	public CustomParameterProcessor() {
	}


	/**
	 * 处理参数
	 *
	 * @param frontParams 用户定义控件产生的参数
	 * @return 最后的参数
	 */
	public Map process(Map frontParams) {
		// Results from the unit processors are put into this map, so for a name present in both,
		// the unit processor's value replaces the base value.
		Map backParams = super.process(frontParams);
		Set set = unitProcessorMap.entrySet();
		for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
			UnitProcessor up = (UnitProcessor) unitProcessorMap.get(key);
			if (up != null) {
				// Each unit processor receives the whole front map, not only the value under its
				// own name.
				Object backParam = up.process(frontParams);
				backParams.put(key, backParam);
			}
		}
		return backParams;
	}


	/**
	 * Returns the live map, so changes made by the caller affect later process and writeXML calls.
	 */
	public Map getUnitProcessorMap() {
		return this.unitProcessorMap;
	}

	public void setUnitProcessorMap(Map unitProcessorMap) {
		this.unitProcessorMap = unitProcessorMap;
	}

	/**
	 * 得到所有的参数单元格
	 *
	 * @return 参数
	 */
	public Parameter[] getParameters() {
		List paraList = new ArrayList();
		Set set = unitProcessorMap.entrySet();
		for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
			Map.Entry entry = (Map.Entry) iterator.next();
			Object obj = entry.getValue();
			// Only AbstractUnitProcessor values can report parameters; any other processor adds
			// nothing to the result.
			if (obj instanceof AbstractUnitProcessor) {
				AbstractUnitProcessor aup = (AbstractUnitProcessor) obj;
				Parameter[] parameterArray = aup.getParameters();
				for (int i = 0; i < parameterArray.length; i++)
					paraList.add(parameterArray[i]);
			}
		}
		return (Parameter[]) paraList.toArray(new Parameter[paraList.size()]);
	}

	/**
	 * 读取属性
	 *
	 * @param reader 读取流
	 */

	public void readXML(XMLableReader reader) {
		// Entries read here are added to the current map rather than replacing it, so reading into
		// a processor that already has entries merges the two.
		if (reader.isChildNode() && reader.getTagName().equals("UnitProcessorMap")) {
			reader.readXMLObject(new XMLReadable() {

				/**
				 * 读取文件
				 *
				 * @param reader 输入流
				 */

				public void readXML(XMLableReader reader) {
					if (reader.isChildNode() && reader.getTagName().equals("ParameterUnitProcessor")) {
						String parameter = null;
						String value;
						if ((value = reader.getAttr("parameter")) != null)
							parameter = value;
						XMLObject unitPorcessorXMLObject = new XMLObject(null) {

							/**
							 * 读取文件
							 *
							 * @param reader 输入流
							 */

							public void readXML(XMLableReader reader) {
								if (reader.isChildNode() && "UP".equals(reader.getTagName()))
									obj = ReportXMLUtils.readUnitProcessor(reader);
							}
						};
						reader.readXMLObject(unitPorcessorXMLObject);
						// An element without a parameter attribute is dropped; whatever the holder
						// contains is stored as is, and null values are later skipped by process
						// and writeXML.
						if (parameter != null) unitProcessorMap.put(parameter, (UnitProcessor) unitPorcessorXMLObject.getObject());
					}
				}
			});
		}
	}

	/**
	 * 写出属性
	 *
	 * @param writer 输出流
	 */

	public void writeXML(PrintWriter writer) {
		// A null or empty map writes no element at all, so reading such output back adds nothing.
		if (unitProcessorMap == null || unitProcessorMap.size() <= 0) return;
		writer.println("<UnitProcessorMap>");
		Set set = unitProcessorMap.entrySet();
		for (Iterator iterator = set.iterator(); iterator.hasNext(); ) {
			Map.Entry entry = (Map.Entry) iterator.next();
			String key = (String) entry.getKey();
			UnitProcessor uProcessor = (UnitProcessor) unitProcessorMap.get(key);
			if (uProcessor != null) {
				writer.println("<ParameterUnitProcessor parameter=\"" + BaseXMLUtils.xmlAttrEncode("" + key) + "\">");
				ReportXMLUtils.writeUnitProcessor(writer, uProcessor);
				writer.println("</ParameterUnitProcessor>");
			}
		}
		writer.println("</UnitProcessorMap>");
	}
}
