/*
 * Resolves a data set by name and forwards every TableData call to it. It asks the report of the
 * running calculation first and falls back to a clone from the datasource manager. The result is
 * cached in a transient field until release clears it, after which the next call resolves again.
 * Equality and the XML Name element depend only on the name.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.file.DatasourceManager;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;
import com.fr.report.Report;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;

/**
 * 通过数据集名来获得数据集，这样通过数据资源管理器的修改可以修改到其他相关数据集
 */
public class NameTableData implements XMLable, TableData {
    /**
     * 数据集名
     */
    private String name;

    /**
     * Resolved data set, shared by every forwarding method; cleared only by release.
     */
    private transient TableData _tableData;

    /**
     * 构造函数
     */
    public NameTableData() {
    }

    /**
     * 构造函数
     *
     * @param name 数据集名
     */
    public NameTableData(String name) {
        this.name = name;
    }

    /**
     * 获得数据集名
     *
     * @return 数据集名
     */
    public String getName() {
        return this.name;
    }

    /**
     * 创建数据集对象
     */
    private TableData createTableData() {
        // Lookup order is the current calculator's report, then the datasource manager; the first
        // non-null result is cached. A name found in neither place throws a RuntimeException.
        // During an execution the report is asked on each call, so each execution reads its own.
        if (_tableData == null || Calculator.currentCalculator() != null) {
            Calculator calculator = Calculator.currentCalculator();
            if (calculator != null) {
                Report report = calculator.getCurrentReport();
                if (report != null) {
                    TableData found;
                    // When the report belongs to a workbook, only the workbook is asked;
                    // report.getTableData is used only for a report with no workbook.
                    if (report.getWorkBook() != null) {
                        found = (report.getWorkBook()).getTableData(name);
                    } else {
                        found = report.getTableData(name);
                    }
                    // A miss in the report keeps whatever was cached before instead of clearing
                    // it.
                    _tableData = found == null ? _tableData : found;
                }
            }
        }

        if (_tableData == null) {
            DatasourceManager manager = FRContext.getDatasourceManager();
            try {
                // Any exception from the manager lookup is printed and rethrown as a
                // RuntimeException that keeps the original as its cause.
                _tableData = DataUtils.getClonedTableData(manager, name);
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e.getMessage(), e);
            }
        }

        // Reached when the report did not have the name and the manager returned null.
        if (_tableData == null) {
            throw new RuntimeException("Cannot found tableData with the name: " + name);
        }

        return _tableData;
    }

    public int getColumnCount() throws TableDataException {
        return createTableData().getColumnCount();
    }

    public String getColumnName(int columnIndex) throws TableDataException {
        return createTableData().getColumnName(columnIndex);
    }

    public int getRowCount() throws TableDataException {
        return createTableData().getRowCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        return createTableData().getValueAt(rowIndex, columnIndex);
    }

    public Parameter[] getParameters() {
        return createTableData().getParameters();
    }

    public boolean hasRow(int rowCount) throws TableDataException {
        return createTableData().hasRow(rowCount);
    }

    /**
     * createTableData runs first, so releasing an unknown name throws. Clearing the cache
     * afterwards makes the next call fetch a fresh data set.
     */
    public void release() throws Exception {
        createTableData().release();
        _tableData = null;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public boolean equals(Object obj) {
        return obj instanceof NameTableData &&
               ComparatorUtils.equals(name, ((NameTableData) obj).name);
    }

    /**
     * Only a Name child element sets the name; a null value keeps the current one.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tmpName = reader.getTagName();
            if ("Name".equals(tmpName)) {
                String datasetName = reader.getElementValue();
                if (datasetName != null) {
                    this.name = datasetName;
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
        return "TableData[" + name + "]";
    }
}
