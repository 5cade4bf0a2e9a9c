/*
 * A container widget that holds an ordered list of child widgets and an optional custom
 * background. createJSONConfig builds one config for the bar, with an "items" array made from each
 * child's own config. writeXML and readXML store the children as Widget elements inside a ToolBar
 * element, along with the IsDefault flag and the background. The isDefault flag controls the
 * background: the background goes to XML and JSON only when isDefault is false.
 */
package com.fr.report.web.ui;

import com.fr.base.background.Background;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriterUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 单元格里面能添加的ToolBar
 */
public class ToolBar extends Widget{
    /**
     * Kept in insertion order. getWidget indexes straight into this list, so an index outside 0 to
     * getWidgetSize()-1 throws.
     */
    protected List widgets = new ArrayList();
    private boolean isDefault = true;//是否使用默认样式
    private Background background= null;

    public ToolBar(){

    }

    public ToolBar(Widget[] warray){
        if (warray != null) {
            widgets.addAll(Arrays.asList(warray));
        }
    }

    public String getXType() {
        return "toolbar";
    }

    /**
     * An empty list means addListener discards every listener given to a toolbar.
     */
    public String[] supportedEvents() {
        return new String[0];
    }

    /**
	 * @return 是否是默认类型
	 */
	public boolean isDefault() {
        return isDefault;
    }

    /**
	 * 设置当前类型
	 * @param b 是否是默认类型
	 */
	public void setDefault(boolean b) {
        isDefault = b;
    }
	
    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public int getWidgetSize(){
        return widgets == null ? 0 : widgets.size();
    }

    public Widget getWidget(int idx){
        return (Widget)widgets.get(idx);
    }

    public void addWidget(Widget widget){
        if(widgets == null){
            widgets = new ArrayList();
        }
        widgets.add(widget);
    }

    public void clearWidgets(){
        if (widgets != null) {
            widgets.clear();
        }
    }

    public JSONObject createJSONConfig(Repository repository) throws JSONException {
        return createJSONConfig(null, repository);
    }

    public JSONObject createJSONConfig(Object value, Repository repository) throws JSONException {
        JSONObject jo = super.createJSONConfig(value, repository);
        // Replaces the boolean "disabled" set by the superclass with the string "true" or "false".
        jo.put("disabled", isDisabled() ? "true" : "false");
        jo.put("items", createJSONComponents(repository));
        // With the default style no "toolbarbg" key is sent; a custom style with no background
        // sends "none".
        if (!isDefault()) {
            if (background != null) {
                jo.put("toolbarbg",  HTMLWriterUtils.jsonBackground(background, repository));
            } else {
                jo.put("toolbarbg", "none");
            }
        }

        return jo;
    }

    private JSONArray createJSONComponents(Repository repository) throws JSONException {
        JSONArray components = new JSONArray();

        for (int i = 0, len = widgets.size(); i < len; i++) {
            // Each child is passed a null value, so Widget.createJSONConfig adds no "value" key
            // for the children.
            components.put(((Widget)widgets.get(i)).createJSONConfig(null, repository));
        }

        return components;
    }

    public void writeXML(PrintWriter writer) {
        writer.print("<ToolBar>");
        for(int i = 0, size = this.getWidgetSize(); i < size; i++) {
            ReportXMLUtils.writeXMLable(writer, this.getWidget(i), Widget.XML_TAG);
        }

        // IsDefault is written only when it is false, so a bar read back without that element
        // keeps the field's initial value of true.
        if (!isDefault()) {
            writer.print("<IsDefault>" + isDefault() + "</IsDefault>");
            if(background != null){
                BaseXMLUtils.writeBackground(writer, background);
            }
        }

        writer.println("</ToolBar>");
    }

    public void readXML(XMLableReader reader){
        // The attribute pass comes before the children, so clearing here drops widgets from an
        // earlier read and stops a reused instance from collecting duplicates.
        if(reader.isAttr()) {
            clearWidgets();
        }

        if(reader.isChildNode()){
            String tagName = reader.getTagName();
            if(tagName.equals(Widget.XML_TAG)){
                Widget widget = ReportXMLUtils.readWidget(reader);
                if(widget != null){
                    this.addWidget(widget);
                }
            }else if("Background".equals(tagName)){
                // The background is stored even while isDefault is true; it is only used once the
                // flag is false.
                Background bg = BaseXMLUtils.readBackground(reader);
                this.setBackground(bg);
            }else if ("IsDefault".equals(tagName)) {
                String tmp = null;
                if ((tmp = reader.getElementValue()) != null) {
                    this.setDefault(Boolean.valueOf(tmp).booleanValue());
                }
            }
        }
    }

    /**
	 * @return 是否相等
	 */
	public boolean equals(Object obj) {
        if(obj == null || !(obj instanceof ToolBar)){
            return false;
        }
        ToolBar tb = (ToolBar)obj;

        return super.equals(obj)
                && ComparatorUtils.equals(this.widgets, tb.widgets)
                && isDefault == tb.isDefault
                && ComparatorUtils.equals(background, tb.background);
    }

    /**
	 * 克隆工具栏
	 * @return 克隆的工具栏
	 */
	public Object clone() throws CloneNotSupportedException {
        // The children and the background are cloned, so editing the clone's items leaves this bar
        // unchanged.
        ToolBar tb = (ToolBar)super.clone();
        if(this.widgets != null){
            tb.widgets = new ArrayList(this.widgets.size());
            for(int i = 0, size = this.widgets.size(); i < size; i++){
                tb.widgets.add(((Widget)this.widgets.get(i)).clone());
            }
        }
        if (this.background != null) {
            tb.background = (Background)this.background.clone();
        }

        return tb;
    }
}
