/*
 * Object creator bound to one TableData. It equals another creator when the two table data objects
 * are equal, and it is cloned together with a clone of its table data.
 */
package com.fr.data;

import com.fr.base.core.ComparatorUtils;

/**
 * 根据表数据创建对象列表.
 */
public abstract class AbstractTableDataList extends ObjectCreator {
    private TableData tableData;

    public AbstractTableDataList() {
        super();
    }

    /**
     * 设置表数据.
     * @param tableData 设置表的数据.
     */
    public void setTableData(TableData tableData) {
        this.tableData = tableData;
    }

    /**
     * 获取表数据.
     * @return 返回表的数据.
     */
    public TableData getTableData() {
        return this.tableData;
    }


    /**
     * 判断两个对象是否相同, 表数据相同时才相同.
     * @return 是否相同.
     */
    public boolean equals(Object obj) {
        return obj instanceof AbstractTableDataList && ComparatorUtils.equals(this.tableData, ((AbstractTableDataList) obj).tableData);
    }

    /**
     * 克隆函数
     * @return 返回克隆对象.
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies only the reference, so the table data is replaced by its own clone;
        // EMPTY_TABLEDATA clones to itself and so stays shared.
        AbstractTableDataList obj = (AbstractTableDataList) super.clone();
        // 注意,是深度的克隆
        if (this.tableData != null) {
            obj.tableData = (TableData) this.tableData.clone();
        }
        return obj;

    }

}
