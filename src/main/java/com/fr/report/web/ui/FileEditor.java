/*
 * Upload field editor with a target url, an auto-upload flag that defaults to on, and an optional
 * list of allowed file types. These go into the JSON config and into one FileAttr XML element,
 * each only when it is set or off its default. It adds a callback event to the inherited editor
 * events.
 */
package com.fr.report.web.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

import java.io.PrintWriter;

public class FileEditor extends FieldEditor {
	
    /**
     * Event name that supportedEvents adds to the inherited ones.
     */
    public static final String EVENT_UPLOAD_CALLBACK="callback";

    private boolean autoUpload = true;
	private String url;
    // 控件允许上传的文件格式
    private String allowTypes;

    public boolean isAutoUpload(){
    	return this.autoUpload;
    }
    
    public void setAutoUpload(boolean autoUpload){
    	this.autoUpload = autoUpload;
    }
    
    public String getUrl(){
    	return this.url;
    }
    
    public void setUrl(String url){
    	this.url = url;
    }

    public String getAllowTypes() {
        return allowTypes;
    }

    public void setAllowTypes(String allowTypes) {
        this.allowTypes = allowTypes;
    }

    public String getXType(){
    	return "file";
    }

    public String[] supportedEvents() {
    	String[] events ={EVENT_UPLOAD_CALLBACK};
    	// The result combines the inherited beforeedit, afteredit and change events with callback.
    	return (String[]) ArrayUtils.addAll(super.supportedEvents(), events);
    }
    
    public boolean equals(Object obj) {
    	if(!(obj instanceof FileEditor)){
    		return false;
    	}
    	return ComparatorUtils.equals(((FileEditor)obj).url, this.url);
    }
    
    public JSONObject createJSONConfig(Object value, Repository repo) throws JSONException{
    	JSONObject jo = super.createJSONConfig(value, repo);
    	// Only the off state is sent, so a missing autoUpload key means uploads start
    	// automatically.
    	if(!this.autoUpload){
    		jo.put("autoUpload", false);
    	}
    	// A blank or null url is left out of the config, though writeXML saves any non-null url.
    	if(!StringUtils.isBlank(this.url)){
    		jo.put("url", url);
    	}

        // 支持控件文件格式限制
        if (!StringUtils.isEmpty(allowTypes)) {
            jo.put("allowTypes", allowTypes);
        }

    	return jo;
    }

    public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			if (reader.getTagName().equals("FileAttr")) {
                String url;
                String autoUpload;
                String allowTypes;
                if ((url = reader.getAttr("url")) != null) {
                    this.setUrl(url);
                }
                if ((autoUpload = reader.getAttr("autoUpload")) != null) {
                    // An autoUpload attribute of any value turns the flag off; writeXML only
                    // writes it as false.
                    this.setAutoUpload(false);
                }
                if ((allowTypes = reader.getAttr("allowTypes")) != null) {
                    this.setAllowTypes(allowTypes);
                }
            }
		}
	}

	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		// The FileAttr element is written every time, and it stays empty when every setting is at
		// its default.
		writer.print("<FileAttr");
        if (this.url != null) {
            writer.print(" url=\"" + BaseXMLUtils.xmlAttrEncode(this.url) + "\"");
        }
        if (!this.autoUpload) {
            writer.print(" autoUpload=\"" + this.autoUpload + "\"");
        }
        // 控件格式限制
        if (!StringUtils.isEmpty(allowTypes)) {
            writer.print(" allowTypes=\"" + BaseXMLUtils.xmlAttrEncode(this.allowTypes) + "\"");
        }
        writer.print("/>");
	}
}
