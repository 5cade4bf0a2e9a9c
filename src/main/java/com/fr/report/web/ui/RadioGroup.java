/*
 * A field editor with the xtype "radiogroup" that adds an optional Dictionary to what FieldEditor
 * holds. The dictionary supplies the editor's dependences. It is read from and written to a
 * "Dictionary" child element after the inherited XML, and it takes part in equality and cloning.
 */
package com.fr.report.web.ui;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.web.Repository;

import java.io.PrintWriter;

public class RadioGroup extends FieldEditor{

	private Dictionary mvList;

	public String getXType() {
		return "radiogroup";
	}

	public void setDictionary(Dictionary mvList) {
		this.mvList = mvList;
	}

	public Dictionary getDictionary() {
		return mvList;
	}
	
	/**
	 * Returns an empty array rather than null when no dictionary is set, so callers can loop over
	 * the result without a check.
	 */
	public String[] dependence() {
		return mvList == null
				? new String[0]
				: mvList.getDependence();
	}

	@Override
	public JSONObject createJSONConfig(Object value, Repository repository) throws JSONException {
		return super.createJSONConfig(value, repository);
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		if(reader.isChildNode()) {
			if (reader.getTagName().equals("Dictionary")) {
				this.mvList = DataXMLUtils.readXMLDictionary(reader);
			}
		}	
	}
	

	/**
	 * 写xml
	 * @param writer xml流
	 */
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		// No element is written for a missing dictionary, so readXML leaves the field null when
		// the output is loaded again.
		if(mvList != null) {
			ReportXMLUtils.writeXMLable(writer, mvList, "Dictionary");
		}
	}

	public boolean equals(Object o) {
		return o instanceof RadioGroup
		&& super.equals(o)
		&& ComparatorUtils.equals(mvList, ((RadioGroup)o).mvList);
	}

	/**
	 * 克隆
	 * @return 克隆对象
	 * @throws CloneNotSupportedException 如果克隆过程中出现错误则抛出异常
	 */
	public Object clone() throws CloneNotSupportedException {
		RadioGroup rg = (RadioGroup)super.clone();
		if(mvList != null) {
			rg.mvList = (Dictionary)mvList.clone();
		}

		return rg;
	}
}
