/*
 * Editor base class with an optional label for an empty choice and a duplicate-removal flag that
 * defaults to on. Both go into the JSON config, and each is saved to XML only when it differs from
 * its default.
 */
package com.fr.report.web.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

import java.io.PrintWriter;

/**
 * 含有空值选项的编辑框
 */


public abstract class EditorHasEmpty extends DirectWriteEditor {
	private String name4Empty = "";
    /**
     * Defaults to true, so writeXML saves it only as noRepeat false.
     */
    private boolean removeRepeat = true;

    /**
     * 返回显示空选项名
     * @return 名字
     */

	public String getName4Empty() {
		return name4Empty;
	}

    /**
     * 设置空选项名
     * @param name4Empty 显示名
     */

	public void setName4Empty(String name4Empty) {
		this.name4Empty = name4Empty;
	}

    public boolean isRemoveRepeat() {
        return removeRepeat;
    }

    public void setRemoveRepeat(boolean removeRepeat) {
        this.removeRepeat = removeRepeat;
    }

    /**
     * 返回存这些配置的Json
     * @param value 存Json对象
     * @param repo 工具
     * @return json存放
     * @throws JSONException 异常
     */


	public JSONObject createJSONConfig(Object value, Repository repo) throws JSONException {
		JSONObject jo = super.createJSONConfig(value, repo);
		// A blank label is left out, so the client gets no name4Empty key.
		if(StringUtils.isNotBlank(getName4Empty())) {
			jo.put("name4Empty", getName4Empty());
		}
        if (isRemoveRepeat()) {
            // The client key is norepeat, while the XML element is noRepeat.
            jo.put("norepeat", true);
        }
		return jo;
	}

    /**
     * 读取
     * @param reader 读取
     */

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// Both values are taken from character content and matched by the current tag name.
		if (reader.isCharacters()) {
			String tagName = reader.getTagName();
			if ("name4Empty".equals(tagName)) {
				this.setName4Empty(reader.getContent());
			}
            if ("noRepeat".equals(tagName)) {
                // Boolean.valueOf maps "false", null or any text other than "true" to false.
                this.setRemoveRepeat(Boolean.valueOf(reader.getContent()).booleanValue());
            }
		} 
	} 

	/**
	 * 输出到文件
	 * @param writer 输出到文件
	 */

	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		if(StringUtils.isNotBlank(name4Empty)) {
	        // The label is wrapped with CDATAWrapper before being written.
	        writer.print("<name4Empty>" + BaseXMLUtils.CDATAWrapper(name4Empty) + "</name4Empty>");
		} 
        if (!this.isRemoveRepeat()) {
            writer.print("<noRepeat>" + this.isRemoveRepeat() + "</noRepeat>");
        }
	} 
}
