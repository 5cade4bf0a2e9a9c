/*
 * Builds an html element tree and writes it as text. The fluent sub, attr, cls and css calls
 * collect children, attributes, classes and style in insertion order. writeHtml prints the start
 * tag with class first, then style, then the other attributes, then the children and the end tag.
 * Children are any Html, so Tag and TextHtml nest freely, and toHtml captures writeHtml into a
 * string.
 */
package com.fr.base.core.html;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An html element with attributes, classes, style and children. A tag without a name writes only
 * its children.
 */
public class Tag implements Html {
    /**
     * Elements matched ignoring case that are written without an end tag, but only when they have
     * no children.
     */
    private static final String[] VOID_TAGS = {"area", "hr", "br", "img", "input", "meta", "link"};

    private String name;
    private Map attrMap = new LinkedHashMap();
    private List clsList = new ArrayList();
    private Map cssMap = new LinkedHashMap();
    private List subList = new ArrayList();

    public Tag() {
        this(null);
    }

    public Tag(String name) {
        this.name = name;
    }

    /**
     * Adds a child; null is ignored.
     */
    public Tag sub(Html html) {
        if (html != null) {
            subList.add(html);
        }
        return this;
    }

    /**
     * Adds raw html text as a child.
     */
    public Tag sub(String html) {
        if (html != null) {
            subList.add(new TextHtml(html));
        }
        return this;
    }

    /**
     * Sets an attribute; a repeated name replaces the value.
     */
    public Tag attr(String name, String value) {
        // A class attribute goes to the class list instead of attrMap and replaces earlier
        // classes, so it is written once in the class block; cls("a") then attr("class", "b")
        // writes class="b".
        if ("class".equals(name)) {
            clsList.clear();
            return cls(value);
        }
        if (name != null) {
            attrMap.put(name, value);
        }
        return this;
    }

    /**
     * Adds a class.
     */
    public Tag cls(String cls) {
        // Duplicate classes are dropped, so calling cls("x") twice writes class="x" once.
        if (cls != null && !clsList.contains(cls)) {
            clsList.add(cls);
        }
        return this;
    }

    /**
     * Sets a style property; a repeated property replaces the value.
     */
    public Tag css(String prop, String value) {
        if (prop != null) {
            cssMap.put(prop, value);
        }
        return this;
    }

    private boolean isVoid() {
        for (int i = 0; i < VOID_TAGS.length; i++) {
            if (VOID_TAGS[i].equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private static String quote(String value) {
        if (value == null) {
            return "";
        }
        // Only double quotes are escaped because every value is written inside double quotes; a
        // null value writes as an empty string.
        return value.replace("\"", "&quot;");
    }

    public void writeHtml(PrintWriter writer) {
        if (name != null) {
            writer.print('<');
            writer.print(name);
            if (!clsList.isEmpty()) {
                writer.print(" class=\"");
                for (int i = 0; i < clsList.size(); i++) {
                    if (i > 0) {
                        writer.print(' ');
                    }
                    writer.print(quote((String) clsList.get(i)));
                }
                writer.print('"');
            }
            if (!cssMap.isEmpty()) {
                writer.print(" style=\"");
                for (Iterator it = cssMap.entrySet().iterator(); it.hasNext();) {
                    Map.Entry entry = (Map.Entry) it.next();
                    writer.print(quote((String) entry.getKey()));
                    writer.print(':');
                    writer.print(quote((String) entry.getValue()));
                    writer.print(';');
                }
                writer.print('"');
            }
            for (Iterator it = attrMap.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                writer.print(' ');
                writer.print(entry.getKey());
                writer.print("=\"");
                writer.print(quote((String) entry.getValue()));
                writer.print('"');
            }
            writer.print('>');
            // A void tag with no children stops after the '>', so new Tag("br") writes <br>; a
            // void tag given children still writes them and an end tag.
            if (isVoid() && subList.isEmpty()) {
                return;
            }
        }
        // For a Tag without a name this loop is all that runs, so it groups siblings with no
        // wrapping element.
        for (int i = 0; i < subList.size(); i++) {
            ((Html) subList.get(i)).writeHtml(writer);
        }
        if (name != null) {
            writer.print("</");
            writer.print(name);
            writer.print('>');
        }
    }

    public String toHtml() {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        writeHtml(pw);
        // Flushes so that all printed text reaches the StringWriter before it is read.
        pw.flush();
        return sw.toString();
    }
}
