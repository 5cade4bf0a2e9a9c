/*
 * Button whose prefix, which defaults to "x-btn", is added to its JSON config and saved to XML
 * only when it differs from that default. A reload therefore restores the default for any prefix
 * that was not saved.
 */
package com.fr.report.web.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

import java.io.PrintWriter;

public class CustomButton extends Button {

	/**
	 * Default prefix; writeXML skips saving this value, so readXML leaves it in place on reload.
	 */
	private String prefix = "x-btn";
	
	@Override
	public String getXType() {
		return "custombutton";
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String[] supportedEvents(){
		return new String[] { "afterinit", "click"};
	}

	/**
	 * 以JSON的格式返回部件的配置，前缀不为空时加入prefix
	 * @param model 数据
	 * @param repository 工具
	 * @return 部件配置
	 * @throws JSONException 异常
	 */
    public JSONObject createJSONConfig(Object model, Repository repository) throws JSONException {
        JSONObject jo = super.createJSONConfig(model, repository);
		// A null, empty or whitespace-only prefix is left out of the config.
		if (StringUtils.isNotBlank(prefix)) {
            jo.put("prefix", getPrefix());
        }
        return jo;
    }

	/**
	 * 读入XML文件
	 * @param reader 说明变量，读入在标签内的信息
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			if (reader.getTagName().equals("Prefix")){
			  String prefix = reader.getElementValue();
			  // A Prefix element with no value keeps the current prefix instead of setting it to
			  // null.
			  if (prefix != null) {
			    setPrefix(prefix);
			  }
			}
        }
	}
	
	/**
	 * 写进XML文件
	 * @param writer 说明变量，输入流
	 */
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		// Example: prefix "my-btn" is written as a Prefix element, while "x-btn" or a blank prefix
		// writes nothing.
		if (StringUtils.isNotBlank(prefix) && !"x-btn".equals(prefix)) {
			writer.print("<Prefix>" + prefix + "</Prefix>");
		}
	}

	public boolean equals(Object obj) {
		if(obj == null || !(obj instanceof CustomButton)){
			return false;
		}
		CustomButton cb = (CustomButton)obj;
		// Equality needs both the inherited fields and the prefix to match.
		return super.equals(obj)
		  && ComparatorUtils.equals(this.getPrefix(), cb.getPrefix());
	}

	public Object clone() throws CloneNotSupportedException{
		CustomButton nb = (CustomButton)super.clone();
		
		return nb;
	}
}
