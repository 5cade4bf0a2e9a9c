/*
 * Builds a list of objects, one per row of a table data source. createTDL previews the source
 * through the current environment, calls the subclass's createObject for each row index, and then
 * releases the previewed data. Every failure is logged instead of thrown, so the caller always
 * gets a list, possibly empty or partial.
 */
package com.fr.data;

import com.fr.base.FRContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

/**
 * 根据表数据的每一行创建对象列表.
 */
public abstract class ObjectCreator implements Serializable {
    /**
     * 创建Table数据列表
     */
    public List createTDL(TableData td) {
        List tdl = new ArrayList();

        TableData dealed_tableData = null;
        try {
            // This preview uses an empty parameter map; if it fails, EMPTY_TABLEDATA takes its
            // place and the list comes back empty.
            dealed_tableData = FRContext.getCurrentEnv().previewTableData(td, Collections.EMPTY_MAP, -1);
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            dealed_tableData = TableData.EMPTY_TABLEDATA;
        }

        try {
            int rowCount = dealed_tableData.getRowCount();
            for(int i = 0; i < rowCount; i++) {
                tdl.add(createObject(dealed_tableData, i));
            }
        } catch (TableDataException e) {
            // Reached when getRowCount or a createObject call throws; the objects built before
            // that point stay in the list.
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }

        try {
            // Runs even after a row failure, because that failure was caught above; for
            // EMPTY_TABLEDATA it does nothing.
            dealed_tableData.release();
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }

        return tdl;
    }

    /**
     * Called for each row index from 0 to rowCount - 1 in order; whatever it returns, null
     * included, is added to the list as is.
     */
    protected abstract Object createObject(TableData td, int rowIndex) throws TableDataException;
}
