/*
 * Presents a cell value by looking it up in a Dictionary, and hands off to the superclass when
 * there is no dictionary or no value. The dictionary is the only state: it is read from a
 * Dictionary or Dict child, written via DataXMLUtils, compared in equals and copied in clone.
 */
package com.fr.report.cellElement;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;

/**
 * 字典表现
 * 
 */
public class DictPresent extends AbstractPresent {
	private Dictionary dict;

	public DictPresent() {
	}

	public DictPresent(Dictionary dict) {
		this.dict = dict;
	}

	/**
	 * 返回表现所用的字典
	 * 
	 * @return dictionary
	 */
	public Dictionary getDictionary() {
		return this.dict;
	}

	/**
	 * 设置字典
	 * 
	 * @param dict
	 *            字典
	 */
	public void setDictionary(Dictionary dict) {
		this.dict = dict;
	}

	public Object present(Object o, Calculator c) {
		if (dict == null || o == null) {
			return super.present(o, c);
		}
		// A Formula is replaced by its cached result before the lookup; for example, a formula
		// whose result is 3 is looked up as 3, and if the dictionary maps 3 to "Three" the cell
		// shows "Three".
		if (o instanceof Formula) {
			o = ((Formula) o).getResult();
		}
		Object obj = dict.get(o);
		// When the lookup yields null, the unwrapped value is returned, not the original Formula.
		return obj == null ? o : obj;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("Dictionary".equals(tagName) || "Dict".equals(tagName)) {
				dict = DataXMLUtils.readXMLDictionary(reader);
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		if (dict != null) {
			DataXMLUtils.writeXMLDictionary(writer, dict);
		}
	}

	/**
	 * 判断两个字典表现是否相等
	 * 
	 * @param obj
	 *            被判断的对象
	 * @return 如果相等返回true
	 */
	public boolean equals(Object obj) {
		return (obj instanceof DictPresent)
				&& ComparatorUtils.equals(dict, ((DictPresent) obj).dict);
	}

	/**
	 * 克隆字典表现
	 * 
	 * @return 克隆的字典表现
	 * @throws CloneNotSupportedException
	 *             如果克隆失败，则抛出异常
	 */
	public Object clone() throws CloneNotSupportedException {
		DictPresent present = (DictPresent) super.clone();
		if (this.dict != null) {
			// The dictionary is cloned as well, so the copy does not share this dictionary object.
			present.dict = (Dictionary) this.dict.clone();
		}
		return present;
	}
}
