/*
 * Draws a flat area chart in which each series becomes one GeneralPath, filled through a
 * ShapeGlyph in the series colour and default alpha. The path's top edge follows the values, and
 * its bottom edge follows the cross value, or the stack of earlier series when stacked. Each point
 * also gets a 6-pixel circle marker and an optional label.
 */
package com.fr.chart.plot;

import com.fr.base.background.ColorBackground;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.core.glyph.CategoryAxisGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.ShapeGlyph;
import com.fr.chart.core.glyph.ValueAxisGlyph;
import com.fr.data.ChartData;

import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

public class AreaPlot extends CategoryPlot {
	private static final long serialVersionUID = -6892583553529732086L;
	
	/**
	 * 构造器
	 */
	public AreaPlot() {			
	}
	
	/**
	 * 创建表示每一个系列的形状。
	 * @param plotGlyph
	 *            要表示的系类
	 * @param data
	 *            图表数据
	 * @param categoryGlyph
	 *            分类轴
	 * @param valueGlyph
	 *            值轴
	 */
	protected void createSeriesGlyph(PlotGlyph plotGlyph, ChartData data,
			CategoryAxisGlyph categoryGlyph, ValueAxisGlyph valueGlyph) {
		for (int seriesIndex = 0; seriesIndex < plotGlyph.getSeriesSize(); seriesIndex++) {
			DataSeries series = plotGlyph.getSeries(seriesIndex);

			GeneralPath areaPath = new GeneralPath(GeneralPath.WIND_NON_ZERO);
			ShapeGlyph glyph = new ShapeGlyph(areaPath);
			series.setDrawImpl(glyph);
			glyph.setBackground(ColorBackground.getInstance(this.getDataSeriesCollection().getColor(seriesIndex)));
			glyph.setAlpha(this.getDataSeriesCollection().getDefaultAlpha());
			
			double[] gx = new double[data.getCategoryLabelCount()];
			
			// The path starts at the first category on the cross value and is never closed
			// explicitly; Java2D closes an open subpath implicitly when it fills it.
			areaPath.moveTo((float) categoryGlyph.getPoint2D(0.0).getX(), (float) valueGlyph.getPoint2D(valueGlyph.getCrossValue()).getY());
			for (int dataIndex = 0; dataIndex < series.getDataPointCount(); dataIndex++) {
				DataPoint point = series.getDataPoint(dataIndex);
				double value = point.getValue();
				float x = (float) categoryGlyph.getPoint2D(dataIndex).getX();
				
				float y;
				// The base restarts at the cross value for each category. When stacked it adds the
				// earlier series, e.g. cross 0 with earlier values 4 and 6 gives base 10 and puts
				// the top at 10 + value.
				double crossValue = valueGlyph.getCrossValue();
				if (this.isStacked) {
					for (int index = seriesIndex - 1; index >= 0; index--) {
						DataSeries prevSeries = plotGlyph.getSeries(index);
						DataPoint prevPiont = prevSeries.getDataPoint(dataIndex);
						crossValue += prevPiont.getValue();
					}
					y = (float) (valueGlyph.getBounds().getY() + (float) valueGlyph.getPoint2D(crossValue + value).getY());
				} else {
					y = (float) (valueGlyph.getBounds().getY() + (float) valueGlyph.getPoint2D(value).getY());
				}
                // Stores the base so the return pass can draw the bottom edge; when not stacked
                // this is just the cross value.
                gx[dataIndex] = valueGlyph.getBounds().getY() + (float) valueGlyph.getPoint2D(crossValue).getY();
				
				areaPath.lineTo(x, y);
				// 点图形
                Arc2D a = new Arc2D.Double(x - 3, y - 3, 6, 6, 0, 360, Arc2D.PIE);
                point.setShape(a);
				
				DataLabelInfo labelInfo = null;
				if ((labelInfo = this.getDataSeriesCollection().getDataLabelInfo(seriesIndex)) != null) {
					point.setDataLabel(labelInfo.createDataLabel(point));
				}
			}
			
			// Returns right to left along the stored bases, tracing the bottom edge back toward
			// the starting point.
			for (int index = gx.length - 1; index >= 0; index--) {
				areaPath.lineTo((float) categoryGlyph.getPoint2D(index).getX(), (float) gx[index]);
			}
		}
	}
	
	/**
	 * 计算分类轴的Category个数，多于一个分类时为分类个数减一
	 * @param categoryGlyph 分类轴
	 * @param data 图表数据
	 */
	protected void setCategoryCount(CategoryAxisGlyph categoryGlyph, ChartData data) {
		// Points sit at getPoint2D(0) to getPoint2D(n - 1), so n labels give n - 1 intervals; e.g.
		// 6 labels give 5.
		int categoryLable = data.getCategoryLabelCount();
		categoryGlyph.setCategoryCount(categoryLable > 1 ? categoryLable - 1 : categoryLable);
		categoryGlyph.setLabelOffset(0d);
	}
}
