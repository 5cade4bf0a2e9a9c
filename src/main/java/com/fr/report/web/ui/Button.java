/*
 * A button widget holding caption text, an icon name and a flag for showing each. createJSONConfig
 * adds to the parent Widget config: the caption is the button's own text or else the cell model as
 * a string. The icon name is turned into CSS information by the widget manager's icon manager,
 * using the servlet URL. createChildConfig builds a separate object with the same data under src
 * keys and does not apply the flags. readXML and writeXML keep the fields under Text, ShowIcon,
 * ShowText and IconName child elements, and an Icon element's name attribute is also read as the
 * icon name.
 */
package com.fr.report.web.ui;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.util.Utils;
import com.fr.web.Repository;

import java.io.PrintWriter;

/**
 * 按钮控件。
 */
public class Button extends Widget {
	// 初始化后事件。
	public static final String EVENT_AFTERINIT = "afterinit";
	
	// 点击事件。
	public static final String EVENT_CLICK = "click";
	
    protected String text;
    protected String iconName;
    /**
     * Both flags default to true. Only a false value is written to XML, so a missing tag keeps the
     * default.
     */
    protected boolean showIcon = true;
    protected boolean showText = true;

    public Button() {

    }

    public Button(String text) {
        this.text = text;
    }
    
    public Button(String text, String iconName) {
        this.text = text;
        this.iconName = iconName;
    }
    
    /**
     * 返回是否显示icon。True显示，false不显示。
     * @return 是否显示icon
     */
    public boolean getShowIcon(){
    	return showIcon;
    }

    /**
     * 根据状态标记设置是否显示icon
     * @param is true显示，false不显示
     */
    public void setShowIcon(boolean is){
    	showIcon = is;
    }


	/**
     * 返回是否显示text。True显示，false不显示。
     * @return 是否显示text
     */
    public boolean getShowText(){
    	return showText;
    }
    /**
     * 根据状态标记设置是否显示text
     * @param is true显示，false不显示
     */
    public void setShowText(boolean is){
    	showText = is;
    }


    /**
     * 返回控件xtype类型
     *
     * @return 返回类型
     *
     * @see Editor
     */
    @Override
    public String getXType() {
        return "button";
    }

    /**
     * 返回控件所支持的Event
     *
     * @return 控件所支持的Event
     */
    @Override
    public String[] supportedEvents() {
        // Returns only these two events; unlike the editors that use ArrayUtils.addAll, the
        // parent's supported events are not added here.
        return new String[]{EVENT_AFTERINIT, EVENT_CLICK};
    }

    /**
     * 返回文本内容
     * @return 文本内容
     */
    public String getText() {
        return this.text;
    }
    
    /**
     * 返回button的图标名称
     * @return 图标名称
     */
    public String getIconName(){
    	return this.iconName;
    }

    /**
     * 设置文本内容
     *
     * @param text 文本内容
     */
    public void setText(String text) {
        this.text = text;
    }
    
    /**
     * 设置button的图标名称
     * @param iconName 图标名称
     */
    public void setIconName(String iconName){
    	this.iconName = iconName;
    }

    /**
     * The text and icon go in whatever the flags are, and the flags are sent alongside them as
     * showIconSrc and showTextSrc.
     */
    @Override
    public JSONObject createChildConfig(Repository repository) throws JSONException {
        JSONObject jo = new JSONObject();

        jo.put("src", this.getText());
        jo.put("iconSrc", FRContext.getWidgetManager().getIconManager().getCssInfo(this.getIconName(), repository.getServletURL()));
        jo.put("showIconSrc", this.getShowIcon());
        jo.put("showTextSrc", this.getShowText());

        return jo;
    }

    @Override
    public JSONObject createJSONConfig(Object model, Repository repository) throws JSONException {
        JSONObject jo = super.createJSONConfig(model, repository);

        // render is set to true for every button.
        jo.put("render", true);
        // Example: with text null, showText true and a model of 12, text becomes "12" through
        // Utils.objectToString. With showText false, no text key is written at all.
        if (this.text != null && this.getShowText()) {
            jo.put("text", this.getText());
        } else if(model != null && this.getShowText()) {
            jo.put("text", Utils.objectToString(model));
        }

        // There is no icon key unless an icon name is set and showIcon is true.
        if(this.iconName != null && this.getShowIcon()){
        	jo.put("icon", FRContext.getWidgetManager().getIconManager().getCssInfo(this.iconName, repository.getServletURL()));
        }
        
        return jo;
    }

    /**
     * 读取XML
     * @param reader Xml读取流
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Each call sees one child node, and tags not listed here are ignored at this level.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Text")) {
                String text = reader.getElementValue();
                if (text != null) {
                    this.setText(text);
                }
            }else if(tagName.equals("ShowIcon")){
            	String showIcon = reader.getElementValue();
            	if(showIcon != null){
            		// new Boolean(s) is true only for "true" in any letter case.
            		this.setShowIcon(new Boolean(showIcon).booleanValue());
            	}
            }else if(tagName.equals("ShowText")){
            	String showText = reader.getElementValue();
            	if(showText != null){
            		this.setShowText(new Boolean(showText).booleanValue());
            	}
            }else if(tagName.equals("IconName")){
            	String iconName = reader.getElementValue();
            	if(iconName != null){
            		this.setIconName(iconName);
            	}
            } else if (Icon.XML_TAG.equals(tagName)) {
            	String nameAttr = reader.getAttr("name");
            	if(nameAttr != null){
            		this.setIconName(nameAttr);
            	}
            }
        }
    }

    /**
     * 写XML
     * @param writer 输出流
     */
    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        // Blank text is not written and so reads back as null, which lets createJSONConfig fall
        // back to the model for the caption.
        if (StringUtils.isNotBlank(text))
            writer.print("<Text>" + BaseXMLUtils.CDATAWrapper(text) + "</Text>");
        if (!showIcon)
            writer.println("<ShowIcon>" + showIcon + "</ShowIcon>");
        if (!showText)
            writer.println("<ShowText>" + showText + "</ShowText>");
        if(iconName != null){
        	writer.println("<IconName>" + BaseXMLUtils.CDATAWrapper(iconName) + "</IconName>");  
        }
    }

    /**
     * 比较是否相等
     * @param o 比较对象
     * @return 相等返回true，否则返回false
     */
    public boolean equals(Object o) {
        // null and non-Button objects are unequal. Otherwise the parent's fields and all four
        // button fields must match.
        if(o == null || (o instanceof Button == false)){
            return false;
        }
        
        Button b = (Button)o;
        return super.equals(o)
            && ComparatorUtils.equals(this.getText(), b.getText())
            && ComparatorUtils.equals(this.getIconName(), b.getIconName())
            && this.getShowIcon() == b.getShowIcon()
            && this.getShowText() == b.getShowText();
     }

	/**
	 * 复制。
	 *
	 * @return 复制
	 *
	 * @throws CloneNotSupportedException 复制出错
	 */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The button's own fields are strings and booleans, so the shallow copy from super.clone
        // needs no further work.
        Button w = (Button)super.clone();
        return w;
    }
}
