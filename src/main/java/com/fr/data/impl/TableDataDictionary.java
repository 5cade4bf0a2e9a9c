package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.core.parser.UtilEvalError;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * <p>
 * 基于表格数据的字典。<br>
 * 在一种状态下,一个TableDataDictionary可能根本没有任何TableData。<br>
 */
public class TableDataDictionary extends FormulaDisplayDictionary {
    private TableData tableData;

    /**
     * The list is built once by createKVS and then reused. setTableData clears it, so it is
     * rebuilt from the new table data on the next read.
     */
    private transient List kvs; // 和TableData同步生成和删除.

    /**
     * <p>
     * 构造函数。
     */
    public TableDataDictionary() {
        this(TableData.EMPTY_TABLEDATA, 1, 2);
    }

    /**
     * <p>
     * 构造函数。
     *
     * @param tableData        数据表格。
     * @param keyColumnIndex   数据表格的键值列的位置。
     * @param valueColumnIndex 数据表格的值列的位置。
     */
    public TableDataDictionary(TableData tableData, int keyColumnIndex, int valueColumnIndex) {
        this.setTableData(tableData);
        this.setKeyColumnIndex(keyColumnIndex);
        this.setValueColumnIndex(valueColumnIndex);
    }

    /**
     * <p>
     * 设置数据字典对应的数据源。<br>
     *
     * @param tableData 数据源。
     */
    public void setTableData(TableData tableData) {
        this.tableData = tableData;
        // 清空kvs, 下次读取时重新生成.
        this.kvs = null;
    }

    public void setKeyColumnIndex(int keyColumnIndex) {
        super.setKeyColumnIndex(keyColumnIndex);
        this.kvs = null;
    }

    public void setValueColumnIndex(int valueColumnIndex) {
        super.setValueColumnIndex(valueColumnIndex);
        this.kvs = null;
    }

    /**
     * <p>
     * 获取数据字典的数据源
     *
     * @return 数据字典的数据源。
     */
    public TableData getTableData() {
        return this.tableData;
    }

    /**
     * <p>
     * 生成MVs.<br>
     */
    private void createKVS() {
        if (kvs == null) {
            kvs = createTDL(getTableData());
        }
    }

    /**
     * 将TableData的行值转换为Dictionary行值。
     *
     * @param td     表格数据
     * @param rowIdx 当前行
     */
    protected Object createObject(TableData td, int rowIdx) throws TableDataException {
        // Both indices are 1-based. With the defaults 1 and 2, the key comes from column 0 and the
        // display value from column 1.
        Object model = td.getValueAt(rowIdx, keyColumnIndex - 1);
        Object view = td.getValueAt(rowIdx, valueColumnIndex - 1);
        // When a formula is set, the key is bound to "$$$" and the formula result replaces the
        // value column. A leading "=" in the formula text is removed.
        if (getFormula() != null) {
            // 如果设置过返回公式
            Calculator calculate = Calculator.currentCalculator();
            // Reuses the calculator already current on this thread and creates one only if there
            // is none.
            if (calculate == null) {
                calculate = Calculator.createCalculator();
            }
            calculate.set("$$$", model);
            try {
                view = calculate.eval(this.getFormula().getContent().replaceFirst("^=", ""));
            } catch (UtilEvalError utileval) {
                // If evaluation fails, the display value stays the raw value from the value
                // column.
                FRContext.getLogger().log(Level.WARNING, utileval.getMessage(), utileval);
            }
        }
        return new MV(model, view);
    }

    /**
     * 返回字典中Key值为指定值的视图值。
     *
     * @param model 指定的Key值。
     * @return 指定模型值的视图数值。
     */
    public Object get(Object model) {
        // This is a linear scan. With duplicate keys the first entry wins, and a key that is not
        // found gives null.
        this.createKVS();
        int size = kvs.size();
        for (int i = 0; i < size; i++) {
            MV mv = (MV) kvs.get(i);
            if (ComparatorUtils.equals(mv.getModel(), model)) {
                return mv.getView();
            }
        }
        // Kev-Value中找不到相应的数值,返回null.
        return null;
    }

    /**
     * 返回计算该对象(Iterator Entrys等)具体数值的依赖Element。<br>
     * 对DictionaryImpl而言,是空的String数组。
     *
     * @return 计算该依赖对象具体数值的element。
     */
    public String[] getDependence() {
        return new String[0];
    }

    /**
     * 返回模型值、视图值对的Iterator。
     *
     * @return 字典模型值、视图值对的Iterator。
     */
    public java.util.Iterator entrys() {
        this.createKVS();
        return new EntryIterator();
    }

    /**
     * Reads the shared cached list by position. remove does nothing.
     */
    private class EntryIterator implements java.util.Iterator {
        private int next = 0;

        public EntryIterator() {
        }

        public boolean hasNext() {
            return next < kvs.size();
        }

        public Object next() {
            Object obj = kvs.get(next);
            next++;
            return obj;
        }

        public void remove() {
        }
    }

    /**
     * 从流中读入一个对象,应该在子类中实现，否则不会读取相应的信息。
     *
     * @param reader 流中信息的读入器。
     * @see XMLableReader
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // The superclass reads its part first. This class accepts both the TableDataDictAttr and
        // TableDataMapAttr tag names, while writeXML always writes TableDataDictAttr.
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if (!"TableDataDictAttr".equals(tagName) && !"TableDataMapAttr".equals(tagName)) {
            return;
        }
        String keyIndex;
        if ((keyIndex = reader.getAttr("keyColumnIndex")) != null) {
            this.setKeyColumnIndex(Integer.parseInt(keyIndex));
        }

        String valueindex;
        if ((valueindex = reader.getAttr("valueColumnIndex")) != null) {
            this.setValueColumnIndex(Integer.parseInt(valueindex));
        }

        //读名字,这个名字在模版中的数据集中
        String nameTableData;
        if ((nameTableData = reader.getAttr("tableDataName")) != null) {
            this.setTableData(new NameTableData(nameTableData));
        }

        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode()) {
                    if ("TableData".equals(reader.getTagName())) {
                        TableDataDictionary.this.setTableData(DataXMLUtils.readXMLTableData(reader));
                    }
                    // condition is inherited. A later Condition child replaces any earlier one.
                    if ("Condition".equals(reader.getTagName())) {
                        //是条件过滤的过滤器
                        condition = DataXMLUtils.readCondition(reader);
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
        super.writeXML(writer);
        writer.println("<TableDataDictAttr>");
        DataXMLUtils.writeXMLTableData(writer, this.getTableData());
        writer.println("</TableDataDictAttr>");
    }

    /**
     * 判断两个Dictionary是否是相等的。<br>
     *
     * @return 如果相等，返回true，否则返回false。
     */
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof TableDataDictionary)) {
            return false;
        }
        // The table data is compared here together with the superclass fields.
        return super.equals(object)
                && ComparatorUtils.equals(this.tableData, ((TableDataDictionary) object).tableData);
    }

    /**
     * 返回该Dictionary的字符串表示形式
     *
     * @return 字符串
     */
    public String toString() {
        return "TableDataDict[" + getTableData() + "]";
    }

    public Object clone() throws CloneNotSupportedException {
        TableDataDictionary td = (TableDataDictionary) super.clone();
        return td;
    }
}
