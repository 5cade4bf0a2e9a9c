/*
 * Presents a widget registered by name with the widget manager as a Widget. Each forwarded call
 * builds a new widget from a cloned configuration. Equality, toString and the XML Name element
 * depend only on the name.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.DataUtils;
import com.fr.report.web.event.Listener;
import com.fr.report.web.ui.Widget;
import com.fr.report.web.ui.WidgetManager;
import com.fr.web.Repository;

import java.io.PrintWriter;

/**
 * 获取在系统里面注册的Widget。
 */
public class NameWidget extends Widget implements XMLable {
    private String name;
    /**
     * Holds the widget built by the most recent createWidget call; each call overwrites it before
     * use.
     */
    private transient Widget _widget;


    public NameWidget() {
    }

    public NameWidget(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Every call clones the configuration and builds a new widget. Any exception is wrapped in a
     * RuntimeException, including a NullPointerException from a null configuration.
     */
    private Widget createWidget() {
        WidgetManager manager = FRContext.getWidgetManager();
        try {
            _widget = DataUtils.getClonedWidgetConfig(manager, name).toWidget();
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }

        return _widget;
    }

    public boolean equals(Object obj) {
        return obj instanceof NameWidget && ComparatorUtils.equals(name, ((NameWidget) obj).name);
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getXType() {
        return this.createWidget().getXType();
    }

    public String[] supportedEvents() {
        return this.createWidget().supportedEvents();
    }

    /**
     * Like the other forwarding methods, this builds its own widget, so two successive calls work
     * on different widget instances.
     */
    public JSONObject createJSONConfig(Object ob, Repository repo) throws JSONException {
        return this.createWidget().createJSONConfig(ob, repo);
    }

    public Listener[] createListeners(Repository repo) {
        return this.createWidget().createListeners(repo);
    }

    /**
     * Only a Name child element sets the name; a null value keeps the current one.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tmpName = reader.getTagName();
            if ("Name".equals(tmpName)) {
                String widgetName = reader.getElementValue();
                if (widgetName != null) {
                    this.name = widgetName;
                }
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        writer.print("<Name><![CDATA[");
        writer.print(this.name);
        writer.println("]]></Name>");
    }

    public String toString() {
        return "Widget[" + name + "]";
    }
}
