/*
 * Converts a POI HSSF cell into a plain Java value. getHSSFCellValue handles a null cell, then
 * getValue switches on the cell type. For a formula cell it calls itself again with the cached
 * result type, so the formula text is never evaluated.
 */
package com.fr.report.io.core;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;

/**
 * Excel的工具方法
 */
public final class ExcelUtils {

	private ExcelUtils() {
	}

	/**
	 * 单元格的值: 日期, 数字(Double), 字符串, 布尔; 公式取缓存的结果; 空和错误为null
	 */
	public static Object getHSSFCellValue(HSSFCell cell) {
		if (cell == null) {
			return null;
		}
		// The type is passed separately so that the formula case can reuse the same switch with
		// the cached result type.
		return getValue(cell, cell.getCellType());
	}

	private static Object getValue(HSSFCell cell, int type) {
		switch (type) {
			case HSSFCell.CELL_TYPE_NUMERIC:
				// A number whose cell format is a date format comes back as a Date, not a Double.
				if (HSSFDateUtil.isCellDateFormatted(cell)) {
					return cell.getDateCellValue();
				}
				return new Double(cell.getNumericCellValue());
			case HSSFCell.CELL_TYPE_STRING:
				return cell.getRichStringCellValue() == null ? null : cell.getRichStringCellValue().getString();
			case HSSFCell.CELL_TYPE_BOOLEAN:
				return Boolean.valueOf(cell.getBooleanCellValue());
			case HSSFCell.CELL_TYPE_FORMULA:
				// A formula's cached result type is never FORMULA, so this recursion goes only one
				// level deep.
				return getValue(cell, cell.getCachedFormulaResultType());
			default:
				return null;
		}
	}
}
