/*
 * Reads a SQL query's rows lazily and keeps every fetched row in memory, so later access to a row
 * needs no further database reads. hasRow advances the result set only as far as the requested
 * index and caches each row as an Object array. It marks reading as over once the set is exhausted
 * or a read fails, and releases the connection at that point. row_list is created by
 * initRowValueStatus and emptied by release.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class MemCachedAdapter extends TableDataAdapter {
	private static final long serialVersionUID = 1L;
	private List row_list;

	/** 构造函数 */
	public MemCachedAdapter(DatabaseConnection connection, String sql) {
		super(connection, sql);
	}

	/**
	 * 获取多少行记录
	 * 
	 * @return 获取多少行记录
	 * @throws TableDataException
	 *             数据引擎异常
	 */
	public int getRowCount() throws TableDataException {
		int shortcutRowCount = shortcutGetRowCount();
		// A negative shortcut means the count is unknown, so every remaining row is fetched and
		// the cache size is returned.
		if (shortcutRowCount < 0) {
			// 读取全部行后返回已缓存的行数
			hasRow(Integer.MAX_VALUE);
			return row_list.size();
		}
		return shortcutRowCount;
	}

	/**
	 * 获取特定行列的值
	 * 
	 * @param row
	 *            第row行
	 * @param col
	 *            第col列
	 * @return 返回此行列的值
	 * @throws TableDataException
	 *             数据引擎异常
	 */
	public Object getValueAt(int row, int col) throws TableDataException {
		// Row indexes beyond the data give null; col is not checked here, so it must lie within
		// the column count.
		if (!hasRow(row)) {
			return null;
		}
		// memcached模式下，从缓存的内容中寻找值
		return ((Object[]) row_list.get(row))[col];
	}

	protected boolean hasRow(int row) throws TableDataException {
		// A cached row is answered without touching the database; once isCheckRowOver is set, an
		// uncached index is known to be absent.
		if (row_list != null && row_list.size() > row) {
			return true;
		}
		if (isCheckRowOver) {
			return false;
		}
		initConnectionAndResult();
		if (connection == null) {
			return false;
		}

		Object[] values;
		int columnCount = this.getColumnCount();
		String originalCharsetName = database.getOriginalCharsetName();
		String newCharsetName = database.getNewCharsetName();

		try {
			// Rows are appended until the cache holds the requested index: with two rows cached,
			// hasRow(4) reads rows 2, 3 and 4, stopping early if the set runs out.
			do {
				if (!resultSet.next()) {
					// 结果集已读完
					isCheckRowOver = true;
					releaseConnection();
					return row_list.size() > row;
				}
				values = new Object[columnCount];
				for (int i = 0; i < columnCount; i++) {
					try {
						values[i] = DataUtils.getResultSetObject(resultSet, columnTypeArray[i], i + 1,
								originalCharsetName, newCharsetName);
					} catch (SQLException e) {
						// A cell that fails to read is stored as null, so the row is still cached.
						values[i] = null;
					}
				}
				row_list.add(values);
			} while (row_list.size() <= row);

			return true;
		} catch (Exception e) {
			try {
				releaseConnection();
			} catch (Exception ex) {
				FRContext.getLogger().log(Level.WARNING, "Error happens while releaseConnection");
			}
			// Marking reading as over after a failure stops later calls from reading the released
			// result set.
			isCheckRowOver = true;
			throw new TableDataException(e.getMessage() + "\nQuery is:" + sql + "\nrowIndex to get is:" + row, e);
		}
	}

	protected void initRowValueStatus() {
		row_list = new ArrayList();
	}

	protected void release() throws SQLException {
		if (row_list != null) {
			row_list.clear();
		}
		super.release();
	}

}
