/*
 * Holds one user-defined Widget as a widget configuration and returns that same instance from
 * toWidget, without copying it. The widget is stored in XML as a single child element tagged
 * Widget.XML_TAG. Equality and cloning look only at that widget.
 */
package com.fr.report.web.ui;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;

/**
 * 嵌入用户设定的Widget,其实用来配置.
 */
public class UserDefinedWidgetConfig extends AbstractWidgetConfig {
	public static final String XML_TAG = "UWC";
	private Widget widget;


    /**
     * Returns the widget.
     * @return The widget.
     */
    public Widget getWidget() {
        return widget;
    }

    /**
     * Sets the widget.
     * @param widget The widget to set.
     */
    public void setWidget(Widget widget) {
        this.widget = widget;
    }

    public Widget toWidget() {
        return widget;
    }
    
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            
            if (Widget.XML_TAG.equals(tagName)) {
                // A later Widget element replaces an earlier one, so only the last one is kept.
                this.widget = ReportXMLUtils.readWidget(reader);
            }
        }
    }
    
    public void writeXML(PrintWriter writer) {
        // With no widget nothing is written, and reading that output leaves the widget null.
        if (widget == null) {
            return;
        }
        
        ReportXMLUtils.writeXMLable(writer, widget, Widget.XML_TAG);
    }
    
    public boolean equals(Object obj) {
        if (!(obj instanceof UserDefinedWidgetConfig)) {
            return false;
        }
        
        UserDefinedWidgetConfig report = (UserDefinedWidgetConfig)obj;
        
        return ComparatorUtils.equals(report.widget, this.widget);
    }
    
    public Object clone() throws CloneNotSupportedException {
        UserDefinedWidgetConfig clone = (UserDefinedWidgetConfig)super.clone();
        
        if (widget != null) {
            // The widget is cloned so the copy can be edited independently.
            clone.widget = (Widget) widget.clone();
        }
        
        return clone;
    }
}
