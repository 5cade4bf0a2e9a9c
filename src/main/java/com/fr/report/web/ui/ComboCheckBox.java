package com.fr.report.web.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

import java.io.PrintWriter;

/**
 * ComboCheckBox 多选下拉框
 */
public class ComboCheckBox extends ComboBox {

    public static final String COMMA = ",";
	/**分号*/
	public static final String SEMICOLON = ";";
	/**冒号*/
	public static final String COLON = ":";
	/**换行*/
	public static final String NEWLINE = "\\r";
	
	/**
	 * 分隔符
	 */
	
	private String delimiter = COMMA;

	public ComboCheckBox(){
		
	}
	
	/**
	 * 返回分隔符
	 * @return 分隔符
	 */
	
	public String getDelimiter() {
		return delimiter;
	}

	/**
	 * 设置分隔符
	 * @param delimiter 分隔符
	 */
	
	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

    /**
     * 返回xtype
     */

    public String getXType() {
        return "combocheckbox";
    }

    /**
     * 多选下拉框的json
     * @param value 复杂类型
     * @param repo 工具
     * @throws JSONException 异常
     * @return 返回JSONObject
     */


    public JSONObject createJSONConfig(Object value, Repository repo) throws JSONException {
        JSONObject jo = super.createJSONConfig(value, repo);
		// Only a non-empty delimiter goes into the config; null or "" leaves the key out.
		if (!StringUtils.isEmpty(delimiter)) {
			jo.put("delimiter", delimiter);
		}
        return jo;
    }

    /**
     * 读取
     * @param reader 读取
     */

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			if (reader.getTagName().equals("Delimiter")) {
				// A Delimiter tag replaces the comma default; without one the comma stays.
				delimiter = reader.getElementValue();
			}
		}    
	}
	
	/**
	 * 输出
	 * @param writer 输出
	 */
	
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		// Only a non-empty delimiter is saved; null or "" falls back to the comma after reloading.
		if (!StringUtils.isEmpty(delimiter)) {
            writer.print("<Delimiter>" + BaseXMLUtils.CDATAWrapper(delimiter) + "</Delimiter>");
		}
	}
	
	public boolean equals(Object obj) {
        // Equal only when both are ComboCheckBox with the same delimiter, null included, and the
        // inherited fields match.
        return (obj instanceof ComboCheckBox)
			&& ComparatorUtils.equals(this.delimiter, ((ComboCheckBox)obj).delimiter)
			&& super.equals(obj);
    }	
}
