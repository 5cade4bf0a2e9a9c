/*
 * Describes one column of a write-back statement: its name, its value, whether it is a key used in
 * the where condition, and whether an unchanged value may be left out of an update. The value may
 * be a ColumnRow cell reference, a Parameter, any other object, or a SKIP wrapper that carries the
 * current value of a column marked as unchanged. readXML and writeXML map all of this to a
 * ColumnConfig element, with the flags as attributes and the value as one child node.
 */
package com.fr.report.write.config;

import com.fr.base.ColumnRow;
import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 *  此类表示一个列的配置情况，保存的信息有：
 *   列名，列的值，是否为主键字段，在修改时如果前后值没有变化，是否跳过不修改。
 */
public class ColumnConfig implements XMLable {
    public static final String XML_TAG = "ColumnConfig";
    /**
     * 列的名称
     */
    private String name;
    /**
     * 列的值
     */
    private Object value;

    /**
     * 标记当前配置是否为主键字段
     */
    private boolean isKey;

    /**
     * 标记当前保存值与原始值相同时，此值是否不提交给数据库，以跳过此字段的修改
     */
    private boolean skipUnmodified;

    public ColumnConfig() {

    }

    public ColumnConfig(String name, Object value,
                        boolean isKey,
                        boolean skipUnmodified) {
        this.name = name;
        this.value = value;

        this.isKey = isKey;
        this.skipUnmodified = skipUnmodified;
    }

    /**
     * 返回字段名
     * @return 字段名
     */
    public String getColumnName() {
        return name;
    }

    /**
     * 设置字段名
     * @param name 字段名
     */
    public void setColumnName(String name) {
        this.name = name;
    }

    /**
     * 返回字段值，类型为：ColumnRow, Parameter, Object
     * @return 字段的值
     */
    public Object getColumnValue() {
        return value;
    }

    /**
     * 设置字段值
     * @param value 字段值
     */
    public void setColumnValue(Object value) {
        this.value = value;
    }

    /**
     * 是否为主键
     * @return 是否为主键
     */
    public boolean isKey() {
        return isKey;
    }

    /**
     * 设置是否为主键
     * @param isKey 是否为主键
     */
    public void setKey(boolean isKey) {
        this.isKey = isKey;
    }

    /**
     * 是否在值相同时忽略修改
     * @return 是否在值相同时忽略修改
     */
    public boolean isSkipUnmodified() {
        return skipUnmodified;
    }

    /**
     * 设置在值相同时是否忽略修改
     * @param skipUnmodified 是否在值相同时忽略修改
     */
    public void setSkipUnmodified(boolean skipUnmodified) {
        this.skipUnmodified = skipUnmodified;
    }

    /**
     * A key column is prefixed with "* ", e.g. "* id:5", while a plain column gives "name:a".
     */
    public String toString() {
        return new StringBuffer().append(isKey ? "* " : "")
                .append(name)
                .append(":")
                .append(value).toString();
    }

    /**
     * 从XML读取相关的属性
     *
     * @param reader XML读取类
     */
    public void readXML(XMLableReader reader) {
        // This local variable shadows the field; the field changes only when a child node is read.
        Object value = null;

        // An attribute missing from the element keeps the current value. Boolean.valueOf gives
        // false for any text other than true, ignoring case.
        if (reader.isAttr()) {
            String attrValue;

            if ((attrValue = reader.getAttr("name")) != null) {
                this.name = attrValue;
            }

            if ((attrValue = reader.getAttr("isKey")) != null) {
                this.isKey = Boolean.valueOf(attrValue).booleanValue();
            }

            if ((attrValue = reader.getAttr("skipUnmodified")) != null) {
                this.skipUnmodified = Boolean.valueOf(attrValue).booleanValue();
            }
        }

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            // A ColumnRow child becomes a cell reference. A missing column or row attribute counts
            // as 0, and a non-numeric one makes parseInt throw NumberFormatException.
            if ("ColumnRow".endsWith(tagName)) {
                int column = 0;
                int row = 0;
                String colAttr;
                String rowAttr;

                if ((colAttr = reader.getAttr("column")) != null) {
                    column = Integer.parseInt(colAttr);
                }

                if ((rowAttr = reader.getAttr("row")) != null) {
                    row = Integer.parseInt(rowAttr);
                }

                value = ColumnRow.valueOf(column, row);
            } else if ("Parameter".equals(tagName)) {
                value = ReportXMLUtils.readParameter(reader);
            } else if ("Object".equals(tagName) || "O".equals(tagName)) {
                value = ReportXMLUtils.readObject(reader);
            } else {
                // An unknown child tag still replaces the value, with an empty string.
                value = "";
            }

            setColumnValue(value);
        }
    }

    /**
     * 将需要的属性写入XML
     *
     * @param writer XML写出器
     */
    public void writeXML(PrintWriter writer) {
        // Only the name is attribute-encoded. The two flags are written as true or false, which
        // readXML parses back.
        writer.println("<ColumnConfig name=\"" + BaseXMLUtils.xmlAttrEncode(name) + "\"" +
                " isKey=\"" + isKey + "\"" +
                " skipUnmodified=\"" + skipUnmodified + "\"" +
                " >");

        // The branches match readXML, so each kind of value is written under the tag it is read
        // from: ColumnRow, Parameter or the generic object form.
        if (value instanceof ColumnRow) {
            ColumnRow cr = (ColumnRow) value;
            writer.println("<ColumnRow column=\"" +
                    cr.getColumn() + "\"" +
                    " row=\"" + cr.getRow() + "\"/>");
        } else if (value instanceof Parameter) {
            ReportXMLUtils.writeParameter(writer, (Parameter) value);
        } else {
            ReportXMLUtils.writeObject(writer, value);
        }

        writer.println("</ColumnConfig>");
    }

    /**
     * 克隆操作.
     * @return 克隆后的对象.
     * @throws CloneNotSupportedException, 复制不成功则抛出的异常.
     */
    public Object clone() throws CloneNotSupportedException {
        // This is a shallow copy: the value object, including a SKIP wrapper, is shared with the
        // clone.
        return (ColumnConfig) super.clone();
    }

    /**
     * 表示可跳过修改的字段值，currentValue为该字段的当前值。
     */
    public static class SKIP implements Serializable, Cloneable {
        /**
         * The config classes read this value: key conditions and inserts use it, while updates
         * leave a SKIP column out.
         */
        public Object currentValue;

        /**
         * Constructor.
         *
         * @param value value.
         */
        public SKIP(Object value) {
            this.currentValue = value;
        }
    }
}
