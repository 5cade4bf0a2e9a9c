/*
 * Maps column names to semantic type strings. putColumnSemantic adds an entry, or removes it when
 * given a null type. readXML clears the map on the attribute pass and fills it from Column
 * elements inside ColumnMap, and writeXML writes each entry back in the same form. equals compares
 * entries pair by pair in iteration order, so the same entries in a different order count as
 * different.
 */
package com.fr.data;

import com.fr.base.XMLable;
import com.fr.base.core.util.ListMap;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 定义数据列的语义. 
 */
public class Semantic
		implements Cloneable, Serializable, XMLable {

    //列名称和列语义之间的映射表.
    private Map columnMap = new HashMap();

	public Semantic() {
	}

	/**
	 * 设置列名称和列语义之间的映射表.
	 */
	public void setColumnMap(ListMap columnMap) {
		// The passed map object itself replaces the current one, so later changes to it show up
		// here.
		this.columnMap = columnMap;
	}

	/**
	 * 返回列迭代器.
	 */
	public Iterator getColumnNameIterator() {
		return columnMap.keySet().iterator();
	}

	/**
	 * 获取列的语义.
	 */
	public String getColumnSemantic(String columnName) {
		// Returns null for a column that has no semantic.
		return (String) columnMap.get(columnName);
	}

	/**
	 * 规则总数.
	 */
	public int size() {
		return columnMap.size();
	}

	/**
	 * 加入列语义.
	 */
	public void putColumnSemantic(String columnName, String columnSemanticType) {
		// A null type deletes the column, so put("A", null) removes "A" instead of storing a null
		// value.
		if (columnSemanticType == null) {
			this.columnMap.remove(columnName);
		} else {
			this.columnMap.put(columnName, columnSemanticType);
		}
	}

	/**
	 * 删除一列.
	 */
	public void removeColumn(String columnName) {
		this.columnMap.remove(columnName);
	}

	/**
	 * 清空所有列.
	 */
	public void clearAllColumn() {
		this.columnMap.clear();
	}

	/**
	 * 读取xml.
	 */
	public void readXML(XMLableReader reader) {
		// Clearing on the attribute pass makes the columns read from XML replace earlier columns
		// instead of adding to them.
		if(reader.isAttr()) {
			this.clearAllColumn();
		}
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("ColumnMap".equals(tagName)) {
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if ("Column".equals(reader.getTagName())) {
							String columnName = null;
							String semanticName = null;

							String tmpStr = null;
							if ((tmpStr = reader.getAttr("name")) != null) {
								columnName = tmpStr;
							}
							// A Column element without a name attribute is skipped.
							if (columnName == null) {
								return; //没有"name"跳过.
							}
							if ((tmpStr = reader.getAttr("semantic")) != null) {
								semanticName = tmpStr;
							}
							// A named Column with no semantic attribute passes null here, which
							// removes that column.
							putColumnSemantic(columnName, semanticName);
						}
					}
				});
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		writer.println("<ColumnMap>");
		Iterator it = getColumnNameIterator();
		while (it.hasNext()) {
			String columnName = (String) it.next();
			String columnSemantic = getColumnSemantic(columnName);
			// Null semantics are skipped; putColumnSemantic never stores one, but a map given to
			// setColumnMap can hold one.
			if (columnSemantic == null) {
				continue;
			}
			writer.println("<Column name=\"" + BaseXMLUtils.xmlAttrEncode(columnName) + "\""
					+" semantic=\""+BaseXMLUtils.xmlAttrEncode(columnSemantic)+"\" />");
		}
		writer.println("</ColumnMap>");
	}

	/**
	 * 相等.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof Semantic)) {
			return false;
		}

		// Maps of different sizes are unequal before any entry is compared.
		if (this.columnMap.entrySet().size() != ((Semantic) o).columnMap.entrySet().size()) {
			return false;
		}

		// The two maps are walked in step, so {A=x, B=y} and {B=y, A=x} differ whenever they
		// iterate in different orders; the loop keeps going after a mismatch with result left
		// false.
		Iterator cit = this.columnMap.entrySet().iterator();
		Iterator oit = ((Semantic) o).columnMap.entrySet().iterator();
		boolean result = true;
		while (cit.hasNext()) {
			//顺序也要保证啊.
			if (!cit.next().equals(oit.next())) {
				result = false;
			}
		}
		return result;
	}

	public Object clone() throws CloneNotSupportedException {
		Semantic s = (Semantic) super.clone();
		// The copy gets its own LinkedHashMap holding the same entries in this map's iteration
		// order, so later puts or removes on either object do not affect the other.
		s.columnMap = new LinkedHashMap(this.columnMap);
		return s;
	}
}
