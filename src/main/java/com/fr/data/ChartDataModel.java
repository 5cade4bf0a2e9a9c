/*
 * Picks which fixed sample ChartData set describes a chart. Meter and range plots get their own
 * sets, and stock plots get one of four sets by subtype. Any other plot, and the call with no
 * arguments, gets the design-model set, while a null chart yields null.
 */
package com.fr.data;

import com.fr.chart.Chart;
import com.fr.chart.plot.MeterPlot;
import com.fr.chart.plot.Plot;
import com.fr.chart.plot.RangePlot;
import com.fr.chart.plot.StockPlot;

/**
 * 指定的Chart的数据, 给渲染显示.
 */
public class ChartDataModel {
    /**
     * 返回图表数据.
     */
    public final static ChartData getChartData() {
        return ChartData.DESIGN_MODEL_CHARTDATA;
    }

    /**
     * 根据图表指定的图表数据.
     */
    public final static ChartData getChartData(Chart chart) {
        if (chart == null) {
            return null;
        }
        // A null plot fails every instanceof test below and so gets the design-model set.
        Plot plot = chart.getPlot();
        if (plot instanceof MeterPlot) {
            return ChartData.METER_CHART_DATA;
        } else if (plot instanceof RangePlot) {
            return ChartData.RANGE_CHART_DATA;
        } else if (plot instanceof StockPlot) {
            // 股票图的子类型决定使用哪一组示例数据
            int type = ((StockPlot) plot).getSubType();
            // Subtypes 0 to 3 map to STOCK_CHART_DATA_0 to STOCK_CHART_DATA_3; any other value,
            // such as 5, falls back to set 0.
            if (type == 0) {
                return ChartData.STOCK_CHART_DATA_0;
            } else if (type == 1) {
                return ChartData.STOCK_CHART_DATA_1;
            } else if (type == 2) {
                return ChartData.STOCK_CHART_DATA_2;
            } else if (type == 3) {
                return ChartData.STOCK_CHART_DATA_3;
            } else {
                return ChartData.STOCK_CHART_DATA_0;
            }
        }
        return ChartData.DESIGN_MODEL_CHARTDATA;
    }
}
