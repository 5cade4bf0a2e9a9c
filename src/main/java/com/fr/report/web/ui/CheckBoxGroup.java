/*
 * A checkbox group editor whose options come from a Dictionary, with an extra value that stands
 * for nothing being checked. The dictionary supplies the dependencies and is read and written
 * under a Dictionary tag. The no-selection value is written with ReportXMLUtils.writeObject and
 * read back from an O tag. clone gives the copy its own dictionary, while the no-selection value
 * is shared.
 */
package com.fr.report.web.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.web.Repository;

import java.io.PrintWriter;

/**
 * 多选框
 *
 */
public class CheckBoxGroup extends FieldEditor{
	// 状态改变就做的事情，比如点下checkbox时。
	public static final String STATECHANGE = "statechange";
	
	// 没选时的属性值。
	private Object noSelected;

	// 可选值字典。
	private Dictionary mvList;

	// 返回控件xtype类型。
	public String getXType() {
		return "checkboxgroup";
	}

	// 设置mvList.
	public void setDictionary(Dictionary mvList) {
		this.mvList = mvList;
	}

	// 返回mvList.
	public Dictionary getDictionary() {
		return this.mvList;
	}

	// 返回未选中时的值。
	public Object getNoSelected() {
		return noSelected;
	}

	// 设置未选中时的值。
	public void setNoSelected(Object noSelected) {
		this.noSelected = noSelected;
	}

	// 返回所有依赖。
	public String[] dependence() {
		// Returns an empty array, not null, when no dictionary is set.
		return this.mvList == null ? new String[0] : this.mvList
				.getDependence();
	}

	// 支持的事件。
	public String[] supportedEvents() {
		return (String[]) ArrayUtils.addAll(super.supportedEvents(),
				new String[] { STATECHANGE });
	}

	// 创建控件的JSON配置，未选中值为空字符串时不输出。
	public JSONObject createJSONConfig(Object model, Repository repository)
			throws JSONException {
		JSONObject jo = super.createJSONConfig(model, repository);
		if (this.noSelected != null) {
			// An empty string is treated like null: the early return leaves noSelected out. So ""
			// sends nothing, while "0" sends noSelected "0".
			if (this.noSelected instanceof String && StringUtils.isEmpty((String)noSelected)){
				return jo;
			}
			jo.put("noSelected", this.noSelected);
		}

		return jo;
	}

	// 读入XML。
	public void readXML(XMLableReader reader) {
		super.readXML(reader);

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Dictionary")) {
				this.mvList = DataXMLUtils.readXMLDictionary(reader);
			}
			// noSelected 存在O标签中
			if("O".equals(tagName)){
				this.setNoSelected(ReportXMLUtils.readObject(reader));
			}
		}
	}

	// 写出XML。
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);

		if (this.mvList != null) {
			ReportXMLUtils.writeXMLable(writer, this.mvList, "Dictionary");
		}
		// Unlike the client config, an empty-string value is still written here.
		if (this.noSelected != null){
			ReportXMLUtils.writeObject(writer, this.noSelected);
		}

	}

	// 比较是否相等。
	public boolean equals(Object o) {
		// After the parent's check, the dictionary and the no-selection value must both match.
		return (o instanceof CheckBoxGroup) && super.equals(o)
				&& ComparatorUtils.equals(this.mvList, ((CheckBoxGroup) o).mvList)
				&& ComparatorUtils.equals(this.noSelected, ((CheckBoxGroup)o).noSelected);
	}

	// 克隆，同时复制字典。
	public Object clone() throws CloneNotSupportedException {
		// noSelected is copied by reference; only the dictionary is cloned.
		CheckBoxGroup ob = (CheckBoxGroup) super.clone();
		if (this.mvList != null) {
			ob.mvList = (Dictionary) this.mvList.clone();
		}

		return ob;
	}

}
