/*
 * Holds two integer settings, topCate and topValue, both -1 until set, and saves them as a single
 * Top element. Subclasses include this element by calling super.writeXML and super.readXML inside
 * their own element.
 */
package com.fr.data.core.define;

import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;

public abstract class TopDefinition {

    private int topValue = -1;
    private int topCate = -1;

    public void setTopValue(int topValue) {
        this.topValue = topValue;
    }

    public int getTopValue() {
        return this.topValue;
    }

    public void setTopCate(int topCate) {
        this.topCate = topCate;
    }

    public int getTopCate() {
        return this.topCate;
    }

    public void writeXML(PrintWriter writer) {
        // Both attributes are written every time, including the -1 defaults.
        writer.print("<Top topCate=\"" + this.topCate + "\"");
        writer.println(" topValue=\"" + this.topValue + "\" />");
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Top")) {
                String topCateStr = reader.getAttr("topCate");
                if (topCateStr != null) {
                    // parseInt throws NumberFormatException on text that is not a number; a
                    // missing attribute keeps the current value.
                    this.topCate = Integer.parseInt(topCateStr);
                }
                topCateStr = reader.getAttr("topValue");
                if (topCateStr != null) {
                    this.topValue = Integer.parseInt(topCateStr);
                }
            }
        }
    }
}
