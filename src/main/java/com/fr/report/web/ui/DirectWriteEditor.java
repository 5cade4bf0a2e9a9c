package com.fr.report.web.ui;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

import java.io.PrintWriter;

/**
 * 可直接输录的编辑框
 */
public abstract class DirectWriteEditor extends FieldEditor {
	protected boolean editable;
	
	/**
	 * 构造函数，缺省可直接输录
	 */	
    public DirectWriteEditor() {
    	super();
    	// Defaults to editable; XML stores only false, so a missing Editable tag means true.
    	editable = true;
    }
    
	/**
	 * check.
	 * @return boolean
	 */        
	public boolean isEditable() {
		return this.editable;
	}

	/**
	 * set.
	 * @param editable 编辑
	 */    
	public void setEditable(boolean editable) {
		this.editable = editable;
	}
	
	/**
	 * 以JSON的格式返回部件的配置，包括是否可编辑
	 * @param value 数据
	 * @param opt 工具
	 * @return 部件配置
	 * @throws JSONException 异常
	 */
	public JSONObject createJSONConfig(Object value, Repository opt) throws JSONException {
		JSONObject jo = super.createJSONConfig(value, opt);
		// Always sent, as either true or false.
		jo.put("editable", Boolean.valueOf(this.editable));
		return jo;
	}

	/**
	 * 读入XML文件
	 * @param reader 说明变量，读入在标签内的信息
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			if (reader.getTagName().equals("Editable")) {
				// Any text other than "true", ignoring case, gives false.
				this.editable = Boolean.valueOf(reader.getElementValue()).booleanValue();
			}
		}
	} 

	/**
	 * 写进XML文件
	 * @param writer 说明变量，输入流
	 */
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		if (this.editable == false) {
			writer.print("<Editable>" + this.editable + "</Editable>");
		}
	} 

	/**
	 * 比较是否相等
	 * @param obj 说明变量对象
	 * @return 是否相等
	 */
	public boolean equals(Object obj) {
		return obj instanceof DirectWriteEditor 
			&& super.equals(obj)
			&& this.editable == ((DirectWriteEditor)obj).editable;
	}
}
