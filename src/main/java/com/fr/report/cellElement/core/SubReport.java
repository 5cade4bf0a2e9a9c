/*
 * Keeps a template path as a cell value and stores it as the text of a Path child element.
 */
package com.fr.report.cellElement.core;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;

/**
 * A cell value that stands for another template, kept by its path.
 */
public class SubReport implements XMLable {
    private static final long serialVersionUID = 1L;

    private String templatePath = null;

    public SubReport() {
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public void readXML(XMLableReader reader) {
        // Only a child node named Path sets the path. Other nodes are ignored.
        if (reader.isChildNode() && "Path".equals(reader.getTagName())) {
            setTemplatePath(reader.getElementValue());
        }
    }

    public void writeXML(PrintWriter writer) {
        if (templatePath != null) {
            // A null path writes nothing. Otherwise the path is written inside a CDATA section.
            writer.println("<Path><![CDATA[" + templatePath + "]]></Path>");
        }
    }

    public String toString() {
        // A null path shows as empty text.
        return templatePath == null ? "" : templatePath;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
