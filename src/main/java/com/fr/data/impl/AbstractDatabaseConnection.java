/*
 * Base for database connections that keeps an original and a new charset name used for
 * transcoding. readXML and writeXML store the pair in a DatabaseAttr element, and equals compares
 * only these two names. Subclasses add their own XML after calling the superclass methods.
 */
package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;

public abstract class AbstractDatabaseConnection implements DatabaseConnection {

    /**
     * Both names start null; a null name is left out when written and stays null when read back.
     */
    private String originalCharsetName = null; //原始编码--用于转码
    private String newCharsetName = null; //新编码--用于转码

    /**
     * 获取字符编码
     *
     * @return 原始字符编码
     */
    public String getOriginalCharsetName() {
        return originalCharsetName;
    }

    /**
     * 设置字符编码
     *
     * @param originalCharsetName 原始字符编码
     */
    public void setOriginalCharsetName(String originalCharsetName) {
        this.originalCharsetName = originalCharsetName;
    }

    /**
     * 获取字符编码，用于转码
     *
     * @return 用于转码的新字符编码
     */
    public String getNewCharsetName() {
        return newCharsetName;
    }

    /**
     * 设置字符编码，用于转码
     *
     * @param newCharsetName 用于转码的新字符编码
     */
    public void setNewCharsetName(String newCharsetName) {
        this.newCharsetName = newCharsetName;
    }

    /**
     * Only the two charset names are compared, and obj may be any DatabaseConnection, so the
     * concrete class and all subclass fields play no part in the result.
     */
    public boolean equals(Object obj) {
        return (obj instanceof DatabaseConnection)
                && ComparatorUtils.equals(this.getOriginalCharsetName(), ((DatabaseConnection) obj).getOriginalCharsetName())
                && ComparatorUtils.equals(this.getNewCharsetName(), ((DatabaseConnection) obj).getNewCharsetName());
    }

    /**
     * 读取对象的XML
     *
     * @param reader XML读取器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String name = reader.getTagName();
            // A missing attribute keeps the current name rather than clearing it.
            if ("DatabaseAttr".equals(name)) {

                String orgCharset = reader.getAttr("originalCharsetName");
                if (orgCharset != null) {
                    this.setOriginalCharsetName(orgCharset);
                }

                String newCharset = reader.getAttr("newCharsetName");
                if (newCharset != null) {
                    this.setNewCharsetName(newCharset);
                }
            }
        }
    }

    /**
     * 输出XML言语
     *
     * @param writer XML输出器
     */
    public void writeXML(PrintWriter writer) {
        // The element is always written, even when both names are null, giving an empty
        // DatabaseAttr.
        writer.print("<DatabaseAttr");
        if (this.getOriginalCharsetName() != null) {
            writer.print(" originalCharsetName=\"" + this.getOriginalCharsetName() + "\"");
        }
        if (this.getNewCharsetName() != null) {
            writer.print(" newCharsetName=\"" + this.getNewCharsetName() + "\"");
        }
        writer.println(" />");
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
