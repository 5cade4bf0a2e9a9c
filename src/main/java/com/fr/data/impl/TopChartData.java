/*
 * Wraps another ChartData and merges its trailing categories, its trailing series, or both into
 * one extra entry that carries the localized "other" label. The counts are cut to the kept entries
 * plus that one merged entry. getValueAt sums every underlying value from the cut index to the
 * end. Every other index passes straight through to the wrapped data.
 */
package com.fr.data.impl;

import com.fr.base.Inter;
import com.fr.data.ChartData;
import com.fr.data.util.function.SumFunction;

/**
 * 有Top功能的ChartData实现
 */
public class TopChartData implements ChartData {
    private ChartData topChartData;
    /**
     * topValue is the index of the merged series and topCate is the index of the merged category;
     * -1 leaves that axis unchanged.
     */
    private int topValue = -1;
    private int topCate = -1;

    public TopChartData(ChartData topChartData, int topCate, int topValue) {
        this.topChartData = topChartData;
        this.topValue = topValue;
        this.topCate = topCate;
    }

    /**
     * 获取某个分类的标签(名称)
     *
     * @param index 分类的列数
     * @return 某个分类的标签名
     */
    public Object getCategoryLabel(int index) {
        if (index == topCate && topCate != -1) {
            return Inter.getLocText("ParameterD-The_Other");
        }
        return topChartData.getCategoryLabel(index);
    }


    /**
     * 获取分类标签的数量
     *
     * @return 标签数量
     */
    public int getCategoryLabelCount() {
        int count = topChartData.getCategoryLabelCount();
        // Example: topCate 3 over 5 categories gives 4, for indexes 0 to 3, where 3 holds
        // categories 3 and 4. A topCate of -1, or one at or past the count, keeps the wrapped
        // count.
        return topCate < count && topCate != -1 ? topCate + 1 : count;
    }

    /**
     * 获取系列的数量
     *
     * @return 系列数
     */
    public int getSeriesCount() {
        int seriescount = topChartData.getSeriesCount();
        // Same rule as the category count, applied to series with topValue.
        return topValue < seriescount && topValue != -1 ? topValue + 1 : seriescount;
    }

    /**
     * 获取第几个系列的标签(名称)
     *
     * @param index 系列序数
     * @return 某个系列的标签名
     */
    public Object getSeriesLabel(int index) {
        // The merged series uses the same localized "other" label as the merged category.
        if (index == topValue) {
            return Inter.getLocText("ParameterD-The_Other");
        }
        return topChartData.getSeriesLabel(index);
    }

    /**
     * 获取对应系列,对应分类值
     *
     * @param sindex 系列序号
     * @param cindex 分类序号
     * @return 系列值
     */
    public Number getValueAt(int sindex, int cindex) {
        SumFunction sum = new SumFunction();
        Object result = null;
        // Only series merged: the merged series' cell sums that category across series topValue to
        // the last series.
        if (topCate == -1 && topValue != -1) {
            if (sindex == topValue) {
                for (int i = topValue; i < topChartData.getSeriesCount(); i++) {
                    sum.addData(topChartData.getValueAt(i, cindex));
                }
                result = sum.getResult();
                // The sum is converted through its string form into a Double.
                return Double.valueOf(result.toString());
            }
        } else if (topCate != -1 && topValue == -1) {
            // Only categories merged: the merged category's cell sums that series across
            // categories topCate to the last category.
            if (cindex == topCate) {
                for (int i = topCate; i < topChartData.getCategoryLabelCount(); i++) {
                    sum.addData(topChartData.getValueAt(sindex, i));
                }
                result = sum.getResult();
                return Double.valueOf(result.toString());
            }
        } else if (topCate != -1 && topValue != -1) {
            sum.reset();
            // Both merged, corner cell: sums the whole trailing block. For example, topValue 2 and
            // topCate 3 over 4 series and 5 categories add the four values at series 2 to 3 and
            // categories 3 to 4.
            if (sindex == topValue && cindex == topCate) {
                for (int i = topValue; i < topChartData.getSeriesCount(); i++) {
                    for (int j = topCate; j < topChartData.getCategoryLabelCount(); j++) {
                        sum.addData(topChartData.getValueAt(i, j));
                    }
                }
                result = sum.getResult();
                return Double.valueOf(result.toString());
            } else if (sindex == topValue && cindex < topCate) {
                // The merged series at a kept category sums down the trailing series only.
                for (int i = topValue; i < topChartData.getSeriesCount(); i++) {
                    sum.addData(topChartData.getValueAt(i, cindex));
                }
                result = sum.getResult();
                return Double.valueOf(result.toString());
            } else if (sindex < topValue && cindex == topCate) {
                // A kept series at the merged category sums across the trailing categories only.
                for (int i = topCate; i < topChartData.getCategoryLabelCount(); i++) {
                    sum.addData(topChartData.getValueAt(sindex, i));
                }
                result = sum.getResult();
                return Double.valueOf(result.toString());
            }
        }
        // Cells outside the merged row and column come unchanged from the wrapped data, and so
        // does every cell when both indexes are -1.
        return topChartData.getValueAt(sindex, cindex);
    }
}
