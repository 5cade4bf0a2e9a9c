/*
 * Base for chart containers that keeps a selected index and a column count. Both values are saved
 * together as one LayoutAttr element and read back from it.
 */
package com.fr.chart;

import com.fr.base.StringUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.painter.AbstractPainter;
import com.fr.util.Utils;

import java.io.PrintWriter;

/**
 * Chart的布局.
 */
public abstract class ChartLayout extends AbstractPainter {
	/**
	 * Both fields start at 0 until they are set or read.
	 */
	protected int selectedIndex;
	protected int columns;

	/**
	 * 选择的图表的位置.
	 * 
	 * @param selectedIndex
	 *            图表在ChartPainter中的位置
	 * 
	 */
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * 获得所选择的图表的位置.
	 * 
	 * @return 图表在ChartPainter中的位置
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * 设置列的数量.
	 * 
	 * @param columns
	 *            列的数量
	 */
	public void setColumns(int columns) {
		this.columns = columns;
	}

	/**
	 * 获得列的数量.
	 * 
	 * @return 列的数量
	 */
	public int getColumns() {
		return columns;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("LayoutAttr".equals(tagName)) {
				String str;
				str = reader.getAttr("selectedIndex");
				// A missing or blank attribute leaves the current value in place.
				if (StringUtils.isNotBlank(str)) {
					this.setSelectedIndex(Utils.string2Number(str).intValue());
				}

				str = reader.getAttr("columns");
				if (StringUtils.isNotBlank(str)) {
					this.setColumns(Utils.string2Number(str).intValue());
				}
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		// The element is always written, including zero values, so readXML sets both fields when
		// it reads it back.
		writer.print("<LayoutAttr"
				+ " selectedIndex=\""
				+ selectedIndex
				+ "\""
				+ " columns=\""
				+ columns
				+ "\""
				+ " />");
	}

	public Object clone() throws CloneNotSupportedException {
		ChartLayout cl = (ChartLayout) super.clone();
		return cl;
	}

}
