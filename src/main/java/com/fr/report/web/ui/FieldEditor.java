/*
 * Base class for editors bound to a data field. It holds the field name, an allow-blank flag and
 * an error message, adds them to the JSON config, and saves and restores them through XML elements
 * after the inherited widget data. Each setting is emitted only when it differs from its default,
 * which is allow-blank true and an empty message. Subclasses call these methods through super
 * before adding their own entries.
 */
package com.fr.report.web.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

import java.io.PrintWriter;

/**
 * 字段编辑框
 */
public abstract class FieldEditor extends Widget {

	/**
	 * Event names returned by supportedEvents; subclasses such as FileEditor extend this list.
	 */
	public final static String BEFOREEDIT = "beforeedit";
	public final static String AFTEREDIT = "afteredit";
	public final static String CHANGE = "change";
	/**字段名*/    
	protected String fieldName;
	/**允许空*/    
	protected boolean allowBlank;
	/**错误信息*/    
	protected String errorMessage;

	/**
	 * 构造函数缺省允许空，错误信息为空
	 */
	public FieldEditor(){
		super();
		// These are the defaults that writeXML and createJSONConfig treat as unset, so a new
		// editor adds none of these entries.
		this.allowBlank = true;
		this.errorMessage = "";
	}
	/**
	 * 返回字段名
	 * @return 字段名
	 */    
	public String getFieldName() {
		return this.fieldName;
	}

	/**
	 * 设置字段名
	 * @param fieldName 字段名
	 */    
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * 是否允许空
	 * @return 允许空
	 */    
	public boolean isAllowBlank() {
		return this.allowBlank;
	}

	/**
	 * 设置
	 * @param allowBlank 允许空
	 */    
	public void setAllowBlank(boolean allowBlank) {
		this.allowBlank = allowBlank;
	}

	/**
	 * 错误信息
	 * @return 字符串
	 */    
	public String getErrorMessage() {
		// A null message is reported as an empty string, even though setErrorMessage may store
		// null.
		return errorMessage == null ? "" : errorMessage;
	}

	/**
	 * 设置错误信息
	 * @param errorMessage 错误
	 */    
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	/**
	 * 返回依赖
	 * @return 依赖
	 */    
	public String[] dependence() {
		// An empty array: this editor depends on no other fields.
		return new String[0];
	}    

	/**
	 * 返回该编辑框可支持的事件
	 * @return 事件数组
	 */    
	public String[] supportedEvents() {
		return new String[]{BEFOREEDIT, AFTEREDIT, CHANGE};
	}

	/**
	 * 以JSON的格式返回部件的配置，包括字段名、错误信息和是否允许空
	 * @param value 数据
	 * @param repo 工具
	 * @return 部件配置
	 * @throws JSONException 异常
	 */    
	public JSONObject createJSONConfig(Object value, Repository repo) throws JSONException {
		JSONObject jo = super.createJSONConfig(value, repo);
		if (StringUtils.isNotBlank(this.fieldName)) {
			jo.put("fieldName", this.fieldName);
		}
		if (StringUtils.isNotBlank(this.errorMessage)) {
			jo.put("errorMsg", this.errorMessage);
		}
		if (this.allowBlank == false) {
			// Only a false flag is sent, so a missing allowBlank key means blanks are allowed.
			jo.put("allowBlank", this.allowBlank);
		}
		return jo;
	}

	/**
	 * 读入XML文件
     * @param ibr 读它
     */    
    public void readXML(XMLableReader ibr){
    	super.readXML(ibr);
    	if (ibr.isChildNode()) {
    		if (ibr.getTagName().equals("FieldName")) {
    			this.fieldName = ibr.getElementValue();
    		}
    		if (ibr.getTagName().equals("EMSG")) {
    			this.errorMessage = ibr.getElementValue();
    		}
    		if (ibr.getTagName().equals("allowBlank")) {
    			// The element's presence alone clears the flag, whatever its text; writeXML writes
    			// the element only when the flag is false.
    			this.allowBlank = false;
    		}
    	}
    }

	/**
	 * 写进XML文件
     * @param writer 写
     */    
    public void writeXML(PrintWriter writer) {
    	super.writeXML(writer);
    	// Blank names and messages are skipped here, matching the checks in createJSONConfig.
    	if (StringUtils.isNotBlank(this.fieldName)) {
    		writer.print("<FieldName>" + this.fieldName + "</FieldName>");
    	}
    	if (StringUtils.isNotBlank(this.errorMessage)) {
    		writer.print("<EMSG><![CDATA[" + this.errorMessage + "]]></EMSG>");
    	}
    	if (this.isAllowBlank() == false) {
    		writer.print("<allowBlank>" + this.isAllowBlank() + "</allowBlank>");
    	}
    }
    
	/**
	 * 比较是否相等
     * @param obj 比较对象
     * @return 是否相等
     */    
    public boolean equals(Object obj) {
    	// Equality adds the field name, message and flag to the inherited comparison.
    	return obj instanceof FieldEditor 
			&& super.equals(obj) 
			&& ComparatorUtils.equals(this.fieldName, ((FieldEditor)obj).fieldName)
			&& ComparatorUtils.equals(this.errorMessage, ((FieldEditor)obj).errorMessage)
			&& this.allowBlank == ((FieldEditor)obj).allowBlank;
    }    
}
