/*
 * Lays out bar rectangles for category charts on top of CategoryPlot, adding orientation, series
 * overlap and category spacing. getBarPecent2Categoty turns the series count and the two percents
 * into one bar's width in category-axis units. getDataPointShape and its mixed-plot variant use
 * that width to place a bar along the category axis glyph and size it along the value axis glyph,
 * stacking earlier series when isStacked is set. setHorizontal also swaps the position codes of
 * the two axes inherited from CategoryPlot. readXML and writeXML carry the three fields in a
 * BarAttr element after the parent's attributes.
 */
package com.fr.chart.plot;

import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.glyph.CategoryAxisGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.ValueAxisGlyph;

import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;

public abstract class BarPlot extends CategoryPlot{
	private static final long serialVersionUID = 6388999613764540798L;

	/**
	 * Change this through setHorizontal so the axis positions stay in step; assigning the
	 * protected field directly leaves the axes where they were.
	 */
	protected boolean isHorizontal = true; // 是否水平
	protected double seriesOverlapPercent = 0.0; // series重叠percent
	/**
	 * With zero overlap, this default of 2.0 gives three series a bar width of 1/(3 + 2) = 0.2 in
	 * getBarPecent2Categoty.
	 */
	protected double categoryIntervalPercent = 2.0;// categroy间间距（适用于overlap!=1.0）

	public BarPlot() {
		super();
	}

	/**
	 * 返回数据点的bounds
	 * 
	 * @param categoryIndex
	 *            categroy序号
	 * @param seriesIndex
	 *            series序号
	 * @param cateAxis
	 *            类别轴
	 * @param valueAxis
	 *            值轴
	 * @param plot
	 *            chart中的plot对象
	 */
	protected Rectangle2D getDataPointShape(int categoryIndex, int seriesIndex,
			CategoryAxisGlyph cateAxis, ValueAxisGlyph valueAxis, PlotGlyph plot) {
		// Bar width in category-axis units, e.g. 0.2 for three series with no overlap and interval
		// 2.
		double width = this.getBarPecent2Categoty(plot.getSeriesSize());

		// Reads the point at seriesIndex inside the series at categoryIndex, so the two indexes go
		// to plot.getSeries and getDataPoint in that order.
		double value = plot.getSeries(categoryIndex).getDataPoint(seriesIndex)
				.getValue();
		double x;
		double y;
		double w;
		double h;

		// Start of the bar along the category axis: the integer seriesIndex picks the slot, half
		// the interval padding is added, and each earlier categoryIndex shifts the bar by its
		// width less the overlap; e.g. width 0.2, overlap 0, categoryIndex 1 and seriesIndex 2
		// give 0.2 + 2 + 0.2 = 2.4.
		double p = width * (1 - this.seriesOverlapPercent) * categoryIndex
				+ seriesIndex + 0.5 * this.categoryIntervalPercent * width;

		if (isHorizontal) {
			// The rectangle's y comes from the far end of the span, p + width, and its height is
			// that width scaled by the axis unit length.
			y = cateAxis.getPoint2D(p + width).getY();
			h = width * cateAxis.getUnitLen();

			if (isStacked) {
				double valueSum = 0;
				// Sums the same point of every series before this one, so the bar starts where the
				// earlier ones end; for categoryIndex 0 the loop does not run and the bar starts
				// at value 0.
				for (int i = categoryIndex - 1; i >= 0; i--) {
					valueSum += plot.getSeries(i).getDataPoint(seriesIndex)
							.getValue();
				}

				x = valueAxis.getPoint2D(valueSum).getX();
				w = valueAxis.getPoint2D(valueSum + value).getX() - x;

			} else {
				x = valueAxis.getPoint2D(0).getX();
				w = valueAxis.getPoint2D(value).getX() - x;
			}
		} else {
			x = cateAxis.getPoint2D(p).getX();
			w = width * cateAxis.getUnitLen();
			if (isStacked) {
				double valueSum = 0;
				for (int i = categoryIndex - 1; i >= 0; i--) {
					valueSum += plot.getSeries(i).getDataPoint(seriesIndex)
							.getValue();
				}
				// Value-axis y values are offset by the top of the axis bounds, and the height is
				// the drop from the top of the stack to its base.
				y = valueAxis.getBounds().getY()
						+ valueAxis.getPoint2D(valueSum + value).getY();
				h = valueAxis.getPoint2D(valueSum).getY()
						- valueAxis.getPoint2D(valueSum + value).getY();
			} else {
				y = valueAxis.getBounds().getY()
						+ valueAxis.getPoint2D(value).getY();
				// Unstacked vertical bars reach from the value's point down to the bottom of the
				// value axis bounds, not to the point of value 0.
				h = valueAxis.getBounds().getHeight()
						- valueAxis.getPoint2D(value).getY();
			}
		}

		return new Rectangle2D.Double(x, y, w, h);
	}

	/**
	 * 对于MixedPlot 返回数据点的bounds 主要区别是需要知道是mixPlot中的哪块plot
	 * 
	 * @param fullIndex
	 *            包含所有category序号
	 * @param seriesIndex
	 *            series序号
	 * @param cateAxis
	 *            类别轴
	 * @param valueAxis
	 *            值轴
	 * @param plot
	 *            chart中的plot对象
	 */
	protected Rectangle2D getDataPointShape2MixPlot(int fullIndex,
			int seriesIndex, CategoryAxisGlyph cateAxis,
			ValueAxisGlyph valueAxis, PlotGlyph plot, int categoryCount,
			int offset) {
		// Same layout as getDataPointShape, but the width comes from the given categoryCount and
		// the value from the series at fullIndex. offset replaces categoryIndex both in the
		// position and in the range of series stacked below.
		double width = this.getBarPecent2Categoty(categoryCount);

		double value = plot.getSeries(fullIndex).getDataPoint(seriesIndex)
				.getValue();
		double x;
		double y;
		double w;
		double h;

		double p = width * (1 - this.seriesOverlapPercent) * offset
				+ seriesIndex + 0.5 * this.categoryIntervalPercent * width;

		if (isHorizontal) {
			y = cateAxis.getPoint2D(p + width).getY();
			h = width * cateAxis.getUnitLen();

			if (isStacked) {
				double valueSum = 0;
				for (int i = offset - 1; i >= 0; i--) {
					valueSum += plot.getSeries(i).getDataPoint(seriesIndex)
							.getValue();
				}

				x = valueAxis.getPoint2D(valueSum).getX();
				w = valueAxis.getPoint2D(valueSum + value).getX() - x;
			} else {
				x = valueAxis.getPoint2D(0).getX();
				w = valueAxis.getPoint2D(value).getX() - x;
			}
		} else {
			x = cateAxis.getPoint2D(p).getX();
			w = width * cateAxis.getUnitLen();
			if (isStacked) {
				double valueSum = 0;
				for (int i = offset - 1; i >= 0; i--) {
					valueSum += plot.getSeries(i).getDataPoint(seriesIndex)
							.getValue();
				}
				y = valueAxis.getBounds().getY()
						+ valueAxis.getPoint2D(valueSum + value).getY();
				h = valueAxis.getPoint2D(valueSum).getY()
						- valueAxis.getPoint2D(valueSum + value).getY();
			} else {
				y = valueAxis.getBounds().getY()
						+ valueAxis.getPoint2D(value).getY();
				h = valueAxis.getBounds().getHeight()
						- valueAxis.getPoint2D(value).getY();
			}
		}

		return new Rectangle2D.Double(x, y, w, h);
	}

	/**
	 * 是否水平
	 * 
	 * @param isHorizontal
	 *            是否水平
	 */
	public void setHorizontal(boolean isHorizontal) {
		// The axis position codes are swapped between the two cases. The category and value axes
		// created in CategoryPlot's constructor must be non-null here.
		this.isHorizontal = isHorizontal;
		if (isHorizontal) {
			categoryAxis.setPosition(2);
			valueAxis.setPosition(3);
		} else {
			categoryAxis.setPosition(3);
			valueAxis.setPosition(2);
		}
	}

	/**
	 * 是否水平
	 * 
	 * @return
	 */
	public boolean isHorizontal() {
		return isHorizontal;
	}

	/**
	 * 设置series重叠percent
	 * 
	 * @param value
	 *            percent
	 */
	public void setSeriesOverlapPercent(double value) {
		this.seriesOverlapPercent = value;
	}

	/**
	 * 获取series重叠percent
	 * 
	 * @return series重叠percent
	 */
	public double getSeriesOverlapPercent() {
		return this.seriesOverlapPercent;
	}

	/**
	 * 设置category间间距（适用于seriesOverlapPercent!=1.0）
	 * 
	 * @param value
	 *            间距
	 */
	public void setCategoryIntervalPercent(double value) {
		this.categoryIntervalPercent = value;
	}

	/**
	 * 获取category间间距
	 * 
	 * @return category中间距percent
	 */
	public double getCategoryIntervalPercent() {
		return this.categoryIntervalPercent;
	}

	/**
	 * 获取柱状图中每个柱子的宽度占总宽度的percent
	 * 
	 * @param seriesSize
	 *            series个数
	 * @return percent
	 */
	protected double getBarPecent2Categoty(int seriesSize) {
		// The denominator counts n bars, less the n-1 overlapped shares, plus the interval
		// padding; e.g. n = 3, overlap 0.5 and interval 2 give 1/(3 - 1 + 2) = 0.25. A zero
		// denominator yields infinity under double arithmetic.
		return 1 / (seriesSize - (seriesSize - 1) * this.seriesOverlapPercent
				+ this.categoryIntervalPercent);
	}

	/**
	 * 判断是否有相同的参数需要界面保持一致
	 */
	public boolean match4GUI(Plot plot) {
		// The cast runs only after the parent check returns true, because && stops early.
		return super.match4GUI(plot)
				&& (this.isHorizontal == ((BarPlot) plot).isHorizontal);
	}

	/**
	 * 读取额外的Plot属性
	 * 
	 * @param reader
	 *            XML读取器
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("BarAttr".equals(tagName)) {
				String value = reader.getAttr("isHorizontal");
				if (value != null) {
					// Goes through setHorizontal so the axis positions follow. Boolean.valueOf
					// treats any text other than true, in any letter case, as false.
					this.setHorizontal(Boolean.valueOf(value).booleanValue());
				}
				value = reader.getAttr("overlap");
				if (value != null) {
					// A non-numeric attribute makes Double.parseDouble throw NumberFormatException
					// out of readXML.
					this.setSeriesOverlapPercent(Double.parseDouble(value));
				}
				value = reader.getAttr("interval");
				if (value != null) {
					this.setCategoryIntervalPercent(Double.parseDouble(value));
				}
			}
		}
	}

	/**
	 * 输出plot特有的属性
	 * 
	 * @param writer
	 *            输出流
	 */
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		// The attribute names match those readXML looks for, so a written plot reads back with the
		// same three values.
		writer.print("<BarAttr");
		writer.print(" isHorizontal=\"" + this.isHorizontal + "\"");
		writer.print(" overlap=\"" + this.seriesOverlapPercent + "\"");
		writer.print(" interval=\"" + this.categoryIntervalPercent + "\"");
		writer.println("/>");
	}
}
