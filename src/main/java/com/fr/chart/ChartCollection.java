/*
 * Keeps an ordered list of named charts and an optional filter definition, while ChartLayout
 * supplies the selected index and column count. paint draws only the chart picked by
 * getSelectedChart, fetching its data from ChartDataModel, while createChartPainter builds a glyph
 * for every chart. writeXML writes each chart inside an outer element that carries its display
 * name. readXML restores the list in file order and picks the filter type from the tag name.
 */
package com.fr.chart;

import com.fr.base.Style;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.NO;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.glyph.ChartGlyph;
import com.fr.data.ChartData;
import com.fr.data.ChartDataModel;
import com.fr.data.core.define.FilterDefinition;
import com.fr.data.core.define.MoreNameCDDefinition;
import com.fr.data.core.define.OneValueCDDefinition;
import com.fr.data.core.define.ReportDataDefinition;
import com.fr.data.core.define.SeriesListDefinition;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 带选择条的图表.
 */
public class ChartCollection extends ChartLayout {
	public static final String XML_TAG = "CC";

	/**
	 * Each entry is an NO pairing a display name with a Chart; list order is display order, and
	 * names may repeat because adding never checks them.
	 */
	private List nameObjectList = new ArrayList();
	private FilterDefinition filterDefinition;

	/**
	 * 构造函数.
	 */
	public ChartCollection() {
	}

	/**
	 * 增加一个图表.
	 * 
	 * @param chart
	 *            图表
	 */
	public void addChart(Chart chart) {
		// Every chart added this way gets the same name, "Default".
		addNamedChart("Default", chart);
	}

	/**
	 * 增加一个命名图表.
	 * 
	 * @param name
	 *            显示名称
	 * @param chart
	 *            图表
	 */
	public void addNamedChart(String name, Chart chart) {
		nameObjectList.add(new NO(name, chart));
	}

	/**
	 * 获得图表的数量.
	 * 
	 * @return 图表数量
	 */
	public int getChartSize() {
		return nameObjectList.size();
	}

	/**
	 * 获得i上图表对应的名字.
	 * 
	 * @param i
	 *            图表下标号
	 * @return 名称
	 */
	public String getChartName(int i) {
		return ((NO) nameObjectList.get(i)).getName();
	}

	/**
	 * 获得第i个Chart.
	 * 
	 * @param i
	 *            下标
	 * @return 图表
	 */
	public Chart getChart(int i) {
		return (Chart) (((NO) nameObjectList.get(i)).getObject());
	}

	/**
	 * 删除所有的图表.
	 */
	public void removeAllCharts() {
		nameObjectList.clear();
	}

	/**
	 * 设置图表过滤条件.
	 * 
	 * @param definition
	 *            过滤条件
	 */
	public void setFilterDefinition(FilterDefinition definition) {
		this.filterDefinition = definition;
	}

	/**
	 * 获得图表过滤条件.
	 * 
	 * @return 过滤条件
	 */
	public FilterDefinition getFilterDefinition() {
		return filterDefinition;
	}

	/**
	 * 获得被选择的图表.
	 * 
	 * @return 图表
	 */
	public Chart getSelectedChart() {
		// Negative indices are clamped to 0, so with three charts an index of -1 selects chart 0,
		// an index of 5 gives null, and an empty list always gives null.
		int index = Math.max(0, getSelectedIndex());
		return (index < 0 || index >= this.getChartSize()) ? null : this
				.getChart(index);
	}

	/**
	 * 返回Chart的外观对象.
	 * 
	 * @param data
	 *            图表数据集
	 * @return 外观对象
	 */
	public ChartPainter createChartPainter(ChartData data) {
		ChartPainter painter = new ChartPainter();

		int size = this.getChartSize();
		for (int i = 0; i < size; i++) {
			// Every glyph is built at a fixed 200 by 200, whatever size the painter is later drawn
			// at.
			ChartGlyph glyph = this.getChart(i).createGlyph(data, 200, 200);
			painter.addNamedGlyph(this.getChartName(i), glyph);
		}
		// The painter receives the raw selected index, not the clamped one used by
		// getSelectedChart.
		painter.setSelectedIndex(this.getSelectedIndex());
		painter.setColumns(this.getColumns());

		return painter;
	}

	public void paint(Graphics g, int w, int h, Style ds) {
		Graphics2D g2 = (Graphics2D)g;
		// Nothing is drawn when there is no chart to select.
		if (getSelectedChart() == null) {
			return;
		}
		ChartData chartData = ChartDataModel.getChartData(getSelectedChart());
		
		// The glyph is built at the full paint size w by h and turned into an image before it is
		// painted.
		GraphHelper.paintImage(g2, w, h, getSelectedChart().createGlyph(chartData, w, h).toImage(w, h), Style.getInstance(), 
				1, w, h);
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// When the reader is at this element's attribute step, the list is cleared, so reading
		// into an existing collection replaces its charts rather than appending.
		if (reader.isAttr()) {
			this.removeAllCharts();
		}

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (Chart.XML_TAG.equals(tagName)) {
				final Chart tmpchart = new Chart();
				// The chart is added before its content is read, so the order in the file becomes
				// the list order. The chart itself is the inner element that Chart.writeXML writes.
				this.addNamedChart(reader.getAttr("name"), tmpchart);
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode() && Chart.XML_TAG.equals(reader.getTagName())) {
							reader.readXMLObject(tmpchart);
						}
					}
				});
			} else if ("OneValueCDDefinition".equals(tagName)) {
				// Each known filter tag creates the matching definition type; if several appear,
				// the last one read is kept.
				this.filterDefinition = new OneValueCDDefinition();
				reader.readXMLObject(this.filterDefinition);
			} else if ("MoreNameCDDefinition".equals(tagName)) {
				this.filterDefinition = new MoreNameCDDefinition();
				reader.readXMLObject(this.filterDefinition);
			} else if ("ReportDataDefinition".equals(tagName)) {
				this.filterDefinition = new ReportDataDefinition();
				reader.readXMLObject(this.filterDefinition);
			} else if ("SeriesListDefinition".equals(tagName)) {
				this.filterDefinition = new SeriesListDefinition();
				reader.readXMLObject(this.filterDefinition);
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		// The layout attributes are written first, then the charts in list order, then the filter.
		super.writeXML(writer);

		int size = this.getChartSize();
		for (int i = 0; i < size; i++) {
			// The name is encoded with xmlAttrEncode so quotes or angle brackets in a display name
			// cannot break the attribute that readXML reads back as "name".
			writer.println("<"
					+ Chart.XML_TAG
					+ " name=\""
					+ BaseXMLUtils.xmlAttrEncode(this.getChartName(i))
					+ "\""
					+ ">");
			this.getChart(i).writeXML(writer);
			writer.println("</" + Chart.XML_TAG + ">");
		}

		if (filterDefinition != null) {
			filterDefinition.writeXML(writer);
		}
	}

	public Object clone() throws CloneNotSupportedException {
		ChartCollection cc = (ChartCollection) super.clone();
		// The clone gets its own list so that adding or removing charts on it leaves this
		// collection unchanged; each chart is cloned as well.
		cc.nameObjectList = new ArrayList(this.getChartSize());
		int size = this.getChartSize();
		for (int i = 0; i < size; i++) {
			cc.addNamedChart(this.getChartName(i), (Chart) this.getChart(i).clone());
		}

		if (this.filterDefinition != null) {
			cc.filterDefinition = (FilterDefinition) this.filterDefinition.clone();
		}

		return cc;
	}

}
