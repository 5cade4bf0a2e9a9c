/*
 * Reads a query's rows forward from the result set on demand instead of caching them. It keeps
 * only the current row and, when it was read just before, the row before it. hasRow moves the
 * cursor forward to a requested index. getValueAt serves cells from those two kept rows and
 * restarts reading from the top when an earlier row is requested. getRowCount reads to the end
 * when no shortcut count is available.
 */
package com.fr.data.impl;

import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;

import java.sql.SQLException;

public final class UnCacheAdapter extends TableDataAdapter {
    /**
     * Zero-based index of the row held in currentRowValue; -1 means no row has been read since the
     * start or a restart.
     */
    private transient int currentRowIndex = -1;

    /**
     * Total row count, set only when hasRow reaches the end of the result set.
     */
    private transient int _rowCount = 0;

    private transient Object[] currentRowValue = null;
    /**
     * The row just before currentRowValue, or null when that row was skipped over rather than
     * loaded.
     */
    private transient Object[] lastRowValue = null;

    // Constructor
    public UnCacheAdapter(DatabaseConnection dbcon, String querysql) {
        super(dbcon, querysql);
    }

    /**
     * check 状态
     */
    protected void initRowValueStatus() {
        currentRowIndex = -1;
        currentRowValue = new Object[0];
        _rowCount = 0;
    }

    /**
     * 根据当前行数判断是否有row
     */
    protected synchronized boolean hasRow(int rowIndex)
            throws TableDataException {
        // Rows already passed count as present without touching the result set.
        if (currentRowIndex >= rowIndex) {

            return true;
        }

        initConnectionAndResult();

        // A null connection after setup is reported as no row rather than as an error.
        if (this.connection == null) {
            return false;
        }

        int columnCount = getColumnCount();

        try {
            String originalCharset = database.getOriginalCharsetName();
            String newCharset = database.getNewCharsetName();
            int lastReadIndex = currentRowIndex;

            while (resultSet.next()) {
                currentRowIndex++;
                // Rows before rowIndex are stepped over without being read. For example, from
                // current row 4, asking for 5 keeps row 4 as the last row, while asking for 8
                // skips rows 5 to 7 and leaves no last row.
                if (currentRowIndex >= rowIndex) {
                    // 保存上一行的值
                    lastRowValue = (currentRowIndex - 1 == lastReadIndex) ? currentRowValue : null;
                    currentRowValue = new Object[columnCount];
                    for (int i = 0; i < columnCount; i++) {
                        try {
                            currentRowValue[i] = DataUtils.getResultSetObject(
                                    resultSet, columnTypeArray[i], i + 1,
                                    originalCharset, newCharset);
                        } catch (SQLException se) {
                            // A column that fails to read becomes null instead of failing the
                            // whole row.
                            currentRowValue[i] = null;
                        }
                    }

                    return true;
                }
            }

            // 结果集已读完，记录总行数
            _rowCount = currentRowIndex + 1;
            // Once every row has been counted, the cursor goes back to -1 and the connection is
            // released.
            currentRowIndex = -1;
            isCheckRowOver = true;
            releaseConnection();
            return false;

        } catch (Exception e) {
            try {
                releaseConnection();
            } catch (Exception ex) {
            }
            // Marks checking as over before wrapping the error with the query text and the
            // requested index.
            isCheckRowOver = true;
            throw new TableDataException(e.getMessage() + "\nQuery is:" + sql
                    + "\nrowIndex to get is:" + rowIndex, e);
        }
    }

    /**
     * 取该行该列的数据
     */
    public Object getValueAt(int rowIndex, int columnIndex)
            throws TableDataException {

        // A forward request just advances the cursor. A request further back than the kept
        // previous row forces a release and a fresh read from the start.
        if (currentRowIndex < rowIndex) {
            hasRow(rowIndex);
        } else if (currentRowIndex - 1 > rowIndex
                || (currentRowIndex - 1 == rowIndex && lastRowValue == null)) {
            // the row before the current one was skipped, not kept: read again from the start
            try {
                releaseConnection();
            } catch (Exception ex) {
                throw new TableDataException(ex.getMessage(), ex);
            }
            currentRowIndex = -1;
            hasRow(rowIndex);
        }
        // 不能取了结果集返回的才发现上一次能取，只能记录上一行
        if ((currentRowIndex - 1 == rowIndex)
                && (lastRowValue != null && currentRowValue.length > columnIndex && columnIndex >= 0)) {
            // The column bound is checked against currentRowValue, which was built with the same
            // column count as the previous row.
            return lastRowValue[columnIndex];
        }

        if (currentRowIndex == rowIndex
                && (currentRowValue.length > columnIndex && columnIndex >= 0)) {

            return currentRowValue[columnIndex];

        }

        // A row past the end or an out-of-range column yields null.
        return null;
    }

    public int getRowCount() throws TableDataException {
        int record = shortcutGetRowCount();
        if (record < 0) {
            // A negative shortcut count means none is known, so every row is read through to the
            // end to count them.
            this.hasRow(Integer.MAX_VALUE);
            return _rowCount;
        }
        return record;
    }
}
