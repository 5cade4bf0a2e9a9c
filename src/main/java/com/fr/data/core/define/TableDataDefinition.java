/*
 * Abstract base for chart definitions that take their data from a TableData and a category column
 * name. createCategoryNameArray finds the column whose name matches, copies that column's values
 * into a caller-supplied list, and returns the column index that subclasses use when they build
 * createChartData. XML output adds TableData and CategoryName children after the inherited Top
 * element, and reset clears both fields.
 */
package com.fr.data.core.define;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.util.ListSet;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.data.ChartData;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.DataXMLUtils;

import java.io.PrintWriter;
import java.util.List;

public abstract class TableDataDefinition extends TopDefinition
        implements FilterDefinition {

    protected TableData tableData;
    protected String categoryName;

    public TableDataDefinition() {
    }

    public TableDataDefinition(TableData td, String cn) {
        this.tableData = td;
        this.categoryName = cn;
    }

    /**
     * 设置对应TableData
     *
     * @param tableData 对应TableData
     */
    public void setTableData(TableData tableData) {
        this.tableData = tableData;
    }

    /**
     * 返回对应TableData
     *
     * @return 对应TableData
     */
    public TableData getTableData() {
        return tableData;
    }

    /**
     * 设置维列名
     *
     * @param categoryName 列名
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * 获取维列名
     *
     * @return 列名
     */
    public String getCategoryName() {
        return this.categoryName;
    }

    /**
     * 重设数据
     */
    public void reset() {
        this.tableData = null;
        this.categoryName = null;
    }

    /**
     * Requires tableData to be set. Every column whose name matches adds its values, and the index
     * of the last match is returned. Example: a matching column 2 holding A, B, A is read through
     * a ListSet, its contents are added to categoryList and 2 is returned.
     */
    protected int createCategoryNameArray(List categoryList)
            throws TableDataException {
        int categoryColumn = -1;
        int columnCount = tableData.getColumnCount();
        for (int select = 0; select < columnCount; select++) {
            // Column names are compared with ComparatorUtils.tableDataColumnNameEquals rather than
            // String.equals.
            if (ComparatorUtils.tableDataColumnNameEquals(tableData.getColumnName(select), this.categoryName)) {
                ListSet theListSet = new ListSet();
                categoryColumn = select;
                int rowCount = tableData.getRowCount();
                for (int row = 0; row < rowCount; row++) {
                    theListSet.add(tableData.getValueAt(row, select));
                }
                for (int j = 0; j < theListSet.size(); j++) {
                    categoryList.add(theListSet.get(j));
                }
            }
        }
        // When no column matches, the name itself becomes the only category and -1 is returned; a
        // null name adds nothing and also returns -1.
        if (categoryName != null && categoryColumn == -1) {
            categoryList.add(categoryName);
        }

        return categoryColumn;
    }

    /**
     * 创建ChartData
     *
     * @return ChartData
     */
    public abstract ChartData createChartData();


    /**
     * Writes no enclosing element of its own; it adds Top, then TableData and CategoryName, each
     * only if its field is non-null.
     */
    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        if (this.tableData != null) {
            DataXMLUtils.writeXMLTableData(writer, this.tableData);
        }

        if (this.categoryName != null) {
            writer.print("<CategoryName value=\"" + BaseXMLUtils.xmlAttrEncode(categoryName) + "\"/>");
        }
    }

    /**
     * 读取XML
     *
     * @param reader 用来读取XML的
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            if ("TableData".equals(tagName)) {
                TableData td = DataXMLUtils.readXMLTableData(reader);
                // A TableData element that reads back as null leaves the current tableData in
                // place.
                if (td != null) {
                    this.setTableData(td);
                }
            } else {
                if ("CategoryName".equals(tagName)) {
                    String nameValue = reader.getAttr("value");
                    if (nameValue != null) {
                        this.setCategoryName(nameValue);
                    }
                }
            }
        }
    }

    /**
     * Copies fields only, so the clone shares the same TableData object with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
