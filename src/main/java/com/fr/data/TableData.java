/*
 * Describes random-access tabular data: row and column counts, column names, cell values by row
 * and column, parameters, and release of held resources. It also covers XML reading and writing
 * and cloning. EMPTY_TABLEDATA has no rows or columns, returns null for names and values, and
 * clones to itself.
 */
package com.fr.data;

import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.parameter.Parameter;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * 这个类表示报表数据表格, 它是数据结构, 是随机访问的, 也是行连续的, 不允许插入行. 
 */
public interface TableData
        extends XMLReadable, XMLWriter, Cloneable, Serializable {

    String XML_TAG = "TableData";

    /**
     * Shared empty table: getRowCount is 0 and hasRow is false for every index, so loops over it
     * run zero times, and release does nothing.
     */
    public static final TableData EMPTY_TABLEDATA = new TableData() {

        private static final long serialVersionUID = 4457423545960500801L;

        public int getColumnCount() {
            return 0;
        }

        public String getColumnName(int colIndex) {
            return null;
        }

        public Parameter[] getParameters() {
            return new Parameter[0];
        }

        public int getRowCount() {
            return 0;
        }

        public Object getValueAt(int row, int column) {
            return null;
        }

        public boolean hasRow(int row) {
            return false;
        }

        public void release() throws Exception {
        }

        public Object clone() throws CloneNotSupportedException {
            // Returns the same instance, since it has no state to copy.
            return this;
        }

        public void readXML(XMLableReader reader) {
        }

        public void writeXML(PrintWriter writer) {
        }

        public boolean equals (Object obj) {
            // Object.equals, so this instance is equal only to itself.
            return super.equals(obj);
        }
    }; //一个空的表格数据

    /**
     * 列数.
     */
    int getColumnCount() throws TableDataException;

    /**
     * 得到列名.
     */
    String getColumnName(int colIndex) throws TableDataException;

    /**
     * 行是否有此行
     */
    boolean hasRow(int row) throws TableDataException;

    /**
     * 行数.
     */
    int getRowCount() throws TableDataException;

    /**
     * 根据行和列的确定值.
     */
    Object getValueAt(int row, int column) throws TableDataException;

    /**
     * 返回参数.
     */
    Parameter[] getParameters();

    /**
     * 释放资源.
     */
    void release() throws Exception;

    /**
     * Redeclared public so callers can clone through the interface; AbstractTableData clones its
     * parameters and semantic, while EMPTY_TABLEDATA returns itself.
     */
    Object clone () throws CloneNotSupportedException;

    /**
     * Redeclared so implementations define their own equality; AbstractTableData compares its
     * parameters and semantic.
     */
    boolean equals(Object obj);
}
