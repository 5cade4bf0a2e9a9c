/*
 * Builds a list of single-value entries from one column of a table data, for use by selection
 * controls. entrys builds the list on first use through the inherited createTDL, with createObject
 * turning one row into one entry, and keeps it in kvs. setTableData and setKeyColumnIndex drop
 * that list so the next entrys call rebuilds it. The settings are read from and written to a
 * TableDataDataListAttr XML element.
 */
package com.fr.data.impl;

import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractTableDataList;
import com.fr.data.DataList;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.DataXMLUtils;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

/**
 * 基于数据行一列和一列的集合,主要用于各种选择控件的数据来源定义。<br>
 */
public class TableDataDataList extends AbstractTableDataList implements DataList {

    /**
     * 1-based position; the default 1 reads column 0 of the table data.
     */
    private int keyColumnIndex = 1;
    /**
     * The list is built on the first entrys call and kept. Changing the table data or the key
     * column clears it so the next entrys call rebuilds it.
     */
    private transient List kvs; // 和TableData同步生成和删除.

    /**
     * 构造函数。
     */
    public TableDataDataList() {
        this(TableData.EMPTY_TABLEDATA, 1);
    }

    /**
     * 构造函数。
     *
     * @param tableData      数据表格。
     * @param keyColumnIndex 数据表格的键值列的位置。
     */
    public TableDataDataList(TableData tableData, int keyColumnIndex) {
        // Both setters clear kvs, so a new object holds no cached list.
        this.setTableData(tableData);
        this.setKeyColumnIndex(keyColumnIndex);
    }

    public void setTableData(TableData tableData) {
        super.setTableData(tableData);
        this.kvs = null;
    }

    /**
     * 获取数据表格的键值列的位置。
     *
     * @return 数据表格的键值列的位置。
     */
    public int getKeyColumnIndex() {
        return keyColumnIndex;
    }

    /**
     * 设置数据表格的存放key值对应列的位置。<br>
     * 注意,这个位置是以1为基准的(Base One)。<br>
     *
     * @param keyColumnIndex 数据表格的键值列的位置。
     */
    public void setKeyColumnIndex(int keyColumnIndex) {
        this.keyColumnIndex = keyColumnIndex;
        this.kvs = null;
    }

    /**
     * 返回计算该对象(Iterator Entrys等)具体数值的依赖Element。<br>
     * 对TableDataDataList而言,永远是空的String对象。
     *
     * @return 计算该依赖对象具体数值的element。
     */
    public String[] getDependence() {
        return new String[0];
    }

    /**
     * 得到Key－Value Entity的Iterator。
     *
     * @return Key－Value Entity的Iterator。
     */
    public java.util.Iterator entrys() {
        // Each call returns a fresh iterator over the same cached list, so rows are read from the
        // table data only once until the cache is cleared.
        if (kvs == null) {
            kvs = createTDL(getTableData());
        }
        return new EntryIterator();
    }

    private class EntryIterator implements java.util.Iterator {
        private int next = 0;

        public EntryIterator() {
        }

        public boolean hasNext() {
            return next < kvs.size();
        }

        public Object next() {
            // Calling next past the end throws the list's IndexOutOfBoundsException rather than
            // NoSuchElementException.
            Object obj = kvs.get(next);
            next++;
            return obj;
        }

        /**
         * Entries cannot be removed through the iterator; this does nothing.
         */
        public void remove() {
        }
    }

    /**
     * 将TableData的行值转换为DataList行值。
     *
     * @param td     表格数据
     * @param rowIdx 当前行
     */
    protected Object createObject(TableData td, int rowIdx)
            throws TableDataException {
        // Converts the 1-based index to 0-based: keyColumnIndex 2 reads column 1 of row rowIdx,
        // and the value is wrapped in a Sentry entry.
        return new Sentry(td.getValueAt(rowIdx, keyColumnIndex - 1));
    }

    /**
     * 从流中读入一个对象,应该在子类中实现，否则不会读取相应的信息。
     *
     * @param reader 流中信息的读入器。
     * @see XMLableReader
     */
    public void readXML(XMLableReader reader) {
        // Only a child node named TableDataDataListAttr is handled; any other node leaves the
        // object unchanged.
        if ((!reader.isChildNode()) || !"TableDataDataListAttr".equals(reader.getTagName())) {
            return;
        }
        String keyValue;
        if ((keyValue = reader.getAttr("keyColumnIndex")) != null) {
            // A non-numeric value makes Integer.parseInt throw NumberFormatException.
            this.setKeyColumnIndex(Integer.parseInt(keyValue));
        }

        String tableNameValue;
        if ((tableNameValue = reader.getAttr("tableDataName")) != null) {
            //是读报表的时候
            NameTableData tablename = new NameTableData(tableNameValue);
            this.setTableData(tablename);
        }
        // A nested TableData element is read after the attributes, so it replaces a table data
        // named by tableDataName.
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    if ("TableData".equals(reader.getTagName())) {
                        //是数据集的TableData
                        TableDataDataList.this.setTableData(DataXMLUtils.readXMLTableData(reader));
                    }
                }
            }
        });
    }

    /**
     * 将对象输出成流，应该在子类中实现，否则不会输出相应的信息。
     *
     * @param writer 流的输出器。
     */
    public void writeXML(PrintWriter writer) {
        // tableDataName is never written; a reread object gets its table data from the nested
        // element.
        writer.println("<TableDataDataListAttr keyColumnIndex=\"" + this.getKeyColumnIndex() + "\">");
        //是数据集的TableData
        DataXMLUtils.writeXMLTableData(writer, this.getTableData());
        writer.println("</TableDataDataListAttr>");
    }

    /**
     * 判断两个value-key对是否是相等的。<br>
     * 两个value-key对相等的条件是new Integer(KeyColumn)相等。
     *
     * @return 如果相等，返回true，否则返回false。
     */
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof TableDataDataList)) {
            return false;
        }
        // Two lists that pass the superclass check but use different key columns are not equal.
        return super.equals(object) && keyColumnIndex == ((TableDataDataList) object).keyColumnIndex;
    }

    /**
     * 返回该对象的字符串表示形式
     *
     * @return 字符串
     */
    public String toString() {
        return "TableDataDataList[" + getTableData() + "]";
    }

    public Object clone() throws CloneNotSupportedException {
        TableDataDataList td = (TableDataDataList) super.clone();
        td.keyColumnIndex = keyColumnIndex;
        return td;
    }

}
