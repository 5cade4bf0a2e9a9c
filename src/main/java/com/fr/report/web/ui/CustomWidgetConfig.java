/*
 * Configuration for a user-defined widget type that stores the client xtype and a script path.
 * toWidget builds a Widget that reports that xtype and adds the path to its JSON config. The XML
 * form holds only the script path; the xtype is neither read nor written here.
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
 * 自定义控件的配置
 *
 */
public class CustomWidgetConfig extends AbstractWidgetConfig {

	private String xType;
	
	private String jsPath;
	
	public CustomWidgetConfig() {
		
	}
	
	public CustomWidgetConfig(String str) {
		this.xType = str;
	}
	
    /**
     * 返回部件的xtype
     * @return xtype
     */

	public String getWidgetType() {
		return xType;
	}
	
	public void setWidgetType(String str) {
		this.xType = str;
	}
	
	public String getJSPath() {
		return jsPath;
	}
	
	public void setJSPath(String str) {
		this.jsPath = str;
	}

    public Widget toWidget() {
        // The anonymous widget reads xType and jsPath from this config each time it is asked, so
        // later setter calls on the config show up in widgets that are already built.
        Widget widget = new Widget() {
            public String getXType() {
                return CustomWidgetConfig.this.xType;
            }

            public String[] supportedEvents() {
                // No event list is given for custom widgets.
                return null;
            }

            public JSONObject createJSONConfig(Object model, Repository opt) throws JSONException {
                JSONObject jo = super.createJSONConfig(model, opt);

                // A blank or null path leaves out the jspath key.
                if (!StringUtils.isBlank(CustomWidgetConfig.this.jsPath)) {
                    jo.put("jspath", CustomWidgetConfig.this.jsPath);
                }

                return jo;
            }
        };

        return widget;
    }

	/**
	 * 读入XML文件
	 * @param reader 说明变量，读入在标签内的信息
	 */
	
	public void readXML(XMLableReader reader) {
		// Only character content is taken, so the text inside the jsPath element becomes the path;
		// null content keeps the old path.
		if (reader.isCharacters()) {
			String content = reader.getContent();
			if (content != null) {
				this.jsPath = content;
			}
		}
    }
	
	/**
	 * 写进XML文件
	 * @param writer 说明变量，输入流
	 */
	
	public void writeXML(PrintWriter writer) {
		// A null jsPath is written as empty content.
		writer.print("<jsPath>" + (this.jsPath == null ? "" : this.jsPath) + "</jsPath>");
	}
	
    public boolean equals(Object obj) {
        if (!(obj instanceof CustomWidgetConfig)) {
            return false;
        }
        // Both the path and the xtype must match. A non-config object, null included, is never
        // equal.
        return ComparatorUtils.equals(((CustomWidgetConfig)obj).jsPath, this.jsPath)
        	&& ComparatorUtils.equals(((CustomWidgetConfig)obj).xType, this.xType);
    }		
}
