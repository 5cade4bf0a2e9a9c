/*
 * Serves chart data from three arrays: category labels, series names and a values table indexed
 * [series][category]. The constructor turns null arrays into empty ones, so every accessor can
 * read lengths without null checks. Each accessor answers null for an index out of range instead
 * of throwing. getValueAt also turns non-numeric cells into numbers where their text parses. clone
 * copies the arrays one level down, so the rows of the copy can be changed apart from this one's.
 */
package com.fr.data.impl;

import com.fr.data.AbstractChartData;

/**
 * Chart data held as arrays: values[series][category]. Rows may be shorter than the category
 * list; a value out of range, or one that is not a number, is null.
 */
public class ReportChartData extends AbstractChartData {
    private static final long serialVersionUID = 1L;

    private Object[] categories;
    private Object[] seriesNames;
    private Object[][] values;

    /**
     * The given arrays are stored themselves, not copied, so later changes by the caller show
     * through.
     */
    public ReportChartData(Object[] categories, Object[] seriesNames, Object[][] values) {
        this.categories = categories == null ? new Object[0] : categories;
        this.seriesNames = seriesNames == null ? new Object[0] : seriesNames;
        this.values = values == null ? new Object[0][] : values;
    }

    /**
     * Counted from the series names, not from the rows of values: a series without a row yields
     * only null values.
     */
    public int getSeriesCount() {
        return this.seriesNames.length;
    }

    public Object getSeriesLabel(int seriesIndex) {
        return seriesIndex >= 0 && seriesIndex < this.seriesNames.length ? this.seriesNames[seriesIndex] : null;
    }

    public int getCategoryLabelCount() {
        return this.categories.length;
    }

    public Object getCategoryLabel(int categoryIndex) {
        return categoryIndex >= 0 && categoryIndex < this.categories.length ? this.categories[categoryIndex] : null;
    }

    public Number getValueAt(int seriesIndex, int categoryIndex) {
        if (seriesIndex < 0 || seriesIndex >= this.values.length) {
            return null;
        }
        Object[] row = this.values[seriesIndex];
        if (row == null || categoryIndex < 0 || categoryIndex >= row.length) {
            return null;
        }
        Object value = row[categoryIndex];
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value == null) {
            return null;
        }
        try {
            // Text is trimmed, then parsed: " 12 " gives 12.0, while "abc" gives null.
            return Double.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Object clone() throws CloneNotSupportedException {
        ReportChartData cloned = (ReportChartData) super.clone();
        cloned.categories = (Object[]) this.categories.clone();
        cloned.seriesNames = (Object[]) this.seriesNames.clone();
        cloned.values = new Object[this.values.length][];
        for (int i = 0; i < this.values.length; i++) {
            cloned.values[i] = this.values[i] == null ? null : (Object[]) this.values[i].clone();
        }
        return cloned;
    }
}
