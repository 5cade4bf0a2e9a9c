/*
 * Base for table data that keeps a parameter array and an optional Semantic that maps column names
 * to semantics. readXML fills both fields from "Parameters" and "Semantic" child nodes, and
 * writeXML writes them back. equals compares both fields, and clone copies every parameter and the
 * semantic, so the copy shares neither with the original. Row access is left to subclasses, and
 * hasRow relies on their getRowCount.
 */
package com.fr.data;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 这个类表示一个抽象的表格数据.
 */
public abstract class AbstractTableData implements TableData {
    /**
     * May be null; getParameters turns null into an empty array.
     */
    protected Parameter[] parameters;

    private Semantic semantic = null; //语义.

    public AbstractTableData() {
        super();
    }

    public boolean hasRow(int rowIndex) throws TableDataException {
        //行数如果大于等于0并且小于表的长度,肯定有这一行
        return rowIndex >= 0 && rowIndex < getRowCount();
    }

    /**
     * 得到参数.
     * @return 返回参数列表.
     */
    public Parameter[] getParameters() {
        // When parameters are set, the stored array itself is returned, so changes made by the
        // caller reach this object.
        return this.parameters == null ? new Parameter[0] : this.parameters;
    }

    /**
     * 取得数据的语义.
     * @return 返回数据的语义.
     */
    public Semantic getSemantic() {
        return this.semantic;
    }

    /**
     * 设置数据的语义.
     * @param semantic 语义.
     */
    public void setSemantic(Semantic semantic) {
        this.semantic = semantic;
    }

    /**
     * 释放资源.
     * @throws Exception 抛出异常.
     */
    public void release() throws Exception {
    }

    /**
     * 读取xml.
     * @param reader 文件读取流.
     */
    public void readXML(XMLableReader reader) {
        // Only child nodes are handled, and the tag name picks which field is filled.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Parameters".equals(tagName)) { //读取参数列表
                final List tmpParameterList = new ArrayList();

                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if ("Parameter".equals(reader.getTagName())) {
                            tmpParameterList.add(ReportXMLUtils.readParameter(reader));
                        }
                    }
                });

                // An empty Parameters element leaves the existing parameters untouched rather than
                // replacing them with an empty array.
                if (tmpParameterList.size() > 0) {
                    this.parameters = new Parameter[tmpParameterList.size()];
                    tmpParameterList.toArray(this.parameters);
                }
            } else if ("Semantic".equals(tagName)) { //语义.
                // A fresh Semantic replaces any earlier one before its content is read, so columns
                // from a previous read are not merged in.
                this.semantic = new Semantic();
                reader.readXMLObject(this.semantic);
            }
        }
    }

    /**
     * 写XML数据.
     * @param writer 文件写流.
     */
    public void writeXML(PrintWriter writer) {
        ReportXMLUtils.writeParameters(writer, this.parameters);
        //如果语义为空或者只有0个项目，则不写出
        if (this.semantic != null) {
            // A Semantic with no columns is not written, so reading the output back into a new
            // object leaves semantic null instead of an empty Semantic.
            if (this.semantic.size() > 0) {
                writer.println("<Semantic>");
                this.semantic.writeXML(writer);
                writer.println("</Semantic>");
            }
        }
    }

    public boolean equals(Object obj) {
        return obj instanceof AbstractTableData &&
                ComparatorUtils.equals(this.parameters, ((AbstractTableData) obj).parameters) &&
                ComparatorUtils.equals(this.semantic, ((AbstractTableData) obj).semantic);
    }

    /**
     * 克隆.
     * @return 返回对象.
     */
    public Object clone() throws CloneNotSupportedException {
        AbstractTableData td = (AbstractTableData) super.clone();
        // 注意,这里是深度复制.
        if (this.parameters != null) {
            // Each Parameter is cloned, so editing the copy's parameters leaves this object's
            // parameters unchanged.
            td.parameters = new Parameter[this.parameters.length];
            for (int i = 0; i < this.parameters.length; i++) {
                td.parameters[i] = (Parameter) this.parameters[i].clone();
            }
        }
        // Semantic.clone gives the copy its own column map.
        if (this.getSemantic() != null) {
            td.setSemantic((Semantic) this.getSemantic().clone());
        }
        return td;
    }
}
