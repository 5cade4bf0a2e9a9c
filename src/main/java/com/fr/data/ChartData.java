/*
 * Describes chart data as a grid of numbers indexed by series and category, with a label for each
 * series and each category. It also holds seven fixed sample sets that ChartDataModel hands out by
 * plot type: a design-model set, a range set, a meter set and four stock sets. Several of the sets
 * share the localized categoryName labels.
 */
package com.fr.data;

import com.fr.base.Inter;

import java.io.Serializable;

/**
 * 图表数据,是一些数字序列, 用来显示一些特殊样式的表格,如Chart, 文字云, 地图, 日历等.
 */
public interface ChartData extends Cloneable, Serializable {

    /**
     * Three localized labels, made by appending 1, 2 and 3 to the same text; every set that
     * indexes this array accepts category indexes 0 to 2 only.
     */
    static final String[] categoryName = new String[]{Inter.getLocText("StyleFormat-Category") + 1,
                                                      Inter.getLocText("StyleFormat-Category") + 2,
                                                      Inter.getLocText("StyleFormat-Category") + 3};

	/**
	 * 给图表的设计器用的表格数据.
	 */
	static final ChartData DESIGN_MODEL_CHARTDATA = new ChartData() {
		/**
		 * 系列数目.
		 */
		public int getSeriesCount() {
			return 4;
		}

		/**
		 * 元素为Object类型.
		 */
		public Object getSeriesLabel(int seriesIndex) {
			// Indexes outside 0 to 3 fall back to the index as text, so 7 gives "7".
			switch (seriesIndex) {
				case 0:
					return "BC";
				case 1:
					return "CA";
				case 2:
					return "NY";
				case 3:
					return "WA";
			}
			return "" + seriesIndex;
		}

		/**
		 * 图例数目.
		 */
		public int getCategoryLabelCount() {
			return 3;
		}

		/**
		 * 图例为String 类型.
		 */
		public Object getCategoryLabel(int categoryIndex) {
			// A categoryIndex outside 0 to 2 throws ArrayIndexOutOfBoundsException, unlike the
			// fallback used for series labels.
			return categoryName[categoryIndex];
		}

		/**
		 * 返回ValueAt.
		 */
		public Number getValueAt(int seriesIndex, int categoryIndex) {
			// The value is 10 times (series + category + 1); for series 2 and category 1 that is
			// 3*10 + 1*10 = 40, so the grid runs from 10 to 60.
			return new Integer((seriesIndex + 1) * 10 + categoryIndex * 10);
		}

		private static final long serialVersionUID = 2377245737976782303L;
	};

	/**
	 * 仪表板范围图的数据源.
	 */
	static final ChartData RANGE_CHART_DATA = new ChartData() {
		/**
		 * 系列标签.
		 */
        public Object getSeriesLabel(int seriesIndex) {
			// Localized labels for the four series, in the same order as the values returned by
			// getValueAt.
			switch (seriesIndex) {
				case 0:
					return Inter.getLocText("DataFunction-Min");
				case 1:
					return Inter.getLocText("DataFunction-Max");
				case 2:
					return Inter.getLocText("Chart_Average_Value");
				case 3:
					return Inter.getLocText("Chart_Current_Value");
			}
			return "" + seriesIndex;
		}

		/**
		 * 分类标签数目.
		 */
        public int getCategoryLabelCount() {
			return 1;
		}

		/**
		 * 分类标签.
		 */
        public Object getCategoryLabel(int categoryIndex) {
			// There is only one category, so the index is ignored and the first category text is
			// always returned.
			return Inter.getLocText("StyleFormat-Category") + 1;
		}

		/**
		 * 系列数目.
		 */
		public int getSeriesCount() {
			return 4;
		}

		/**
		 * Value.
		 */
        public Number getValueAt(int seriesIndex, int categoryIndex) {
			// The category is ignored and each series has one fixed value: 6, 30, 18 and 24 for
			// series 0 to 3; any other series gives null.
			if (seriesIndex == 0) {
				return new Integer(6);
			} else if (seriesIndex == 1) {
				return new Integer(30);
			} else if (seriesIndex == 2) {
				return new Integer(18);
			} else if (seriesIndex == 3) {
				return new Integer(24);
			}
			return null;//只有4个数据
		}

		private static final long serialVersionUID = -2662370338369665741L;
	};

	/**
	 * 仪表盘数据.
	 */
	static final ChartData METER_CHART_DATA = new ChartData() {
		/**
		 * 元素.
		 */
        public Object getCategoryLabel(int categoryIndex) {
			return Inter.getLocText("StyleFormat-Category") + 1;
		}

		/**
		 * 元素数目.
		 */
        public int getCategoryLabelCount() {
			return 1;
		}

		/**
		 * 返回图表数目.
		 */
		public int getSeriesCount() {
			return 1;
		}

		/**
		 * 图表.
		 */
        public Object getSeriesLabel(int seriesIndex) {
			return Inter.getLocText("ChartF-Meter");
		}

		/**
		 * 返回Value.
		 */
        public Number getValueAt(int seriesIndex, int categoryIndex) {
			// Every cell reads 70, whatever the indexes.
			return new Integer(70);
		}
	};

	/**
	 * 股票数据0.
	 */
	static final ChartData STOCK_CHART_DATA_0 = new ChartData() {

		// seriesName and value rows share an index: row s of value holds series s across the three
		// categories, so the first series in the third category reads 33.
		private String[] seriesName = {Inter.getLocText("ChartF-Stock-High"),
									   Inter.getLocText("ChartF-Stock-Low"),
									   Inter.getLocText("ChartF-Stock-Close")};
		//相应的Value
		int[][] value = {{30, 23, 33},
								  {10, 6, 20},
								  {15, 10, 24}};

		/**
		 * 元素.
		 */
        public Object getCategoryLabel(int categoryIndex) {
			return categoryName[categoryIndex];
		}

		/**
		 * 数目.
		 */
        public int getCategoryLabelCount() {
			return 3;
		}

		/**
		 * 系列数目.
		 */
		public int getSeriesCount() {
			return 3;
		}

		/**
		 * 返回标签.
		 */
        public Object getSeriesLabel(int seriesIndex) {
			return seriesName[seriesIndex];
		}

		/**
		 * ValueAt.
		 */
        public Number getValueAt(int seriesIndex, int categoryIndex) {
			// Indexes past the arrays throw ArrayIndexOutOfBoundsException; there is no fallback
			// as in the design-model set.
			return new Integer(value[seriesIndex][categoryIndex]);
		}
	};

	/**
	 * 股票数据1.
	 */
	static final ChartData STOCK_CHART_DATA_1 = new ChartData() {

		// Four series, whose order matches the four value rows; the second series in the third
		// category reads 33.
		private String[] seriesName = {Inter.getLocText("ChartF-Stock-Open"),
									   Inter.getLocText("ChartF-Stock-High"),
									   Inter.getLocText("ChartF-Stock-Low"),
									   Inter.getLocText("ChartF-Stock-Close")};

		//相应的Value
		int[][] value = {{20, 18, 30},
								  {30, 32, 33},
								  {10, 6, 20},
								  {15,24,24}
		};

		/**
		 * 元素.
		 */
        public Object getCategoryLabel(int categoryIndex) {
			return categoryName[categoryIndex];
		}

		/**
		 * 数目.
		 */
        public int getCategoryLabelCount() {
			return 3;
		}

		/**
		 * 系列数目.
		 */
		public int getSeriesCount() {
			return 4;
		}

		/**
		 * 返回标签.
		 */
        public Object getSeriesLabel(int seriesIndex) {
			return seriesName[seriesIndex];
		}

		/**
		 * ValueAt.
		 */
        public Number getValueAt(int seriesIndex, int categoryIndex) {
			return new Integer(value[seriesIndex][categoryIndex]);
		}
	};
	/**
	 * Same layout as the other stock sets, with a volume series first whose row is {4, 5, 6} and a
	 * three-category grid behind it.
	 */
	static final ChartData STOCK_CHART_DATA_2 = new ChartData() {

		private String[] seriesName = {Inter.getLocText("ChartF-Stock-Volume"),
									   Inter.getLocText("ChartF-Stock-High"),
									   Inter.getLocText("ChartF-Stock-Low"),
									   Inter.getLocText("ChartF-Stock-Close")};
		//相应的Value
		int[][] value = {{4, 5, 6},
								  {30, 23, 33},
								  {10, 6, 20},
								  {15, 10, 24}};

		/**
		 * 元素.
		 */
        public Object getCategoryLabel(int categoryIndex) {
			return categoryName[categoryIndex];
		}

		/**
		 * 数目.
		 */
        public int getCategoryLabelCount() {
			return 3;
		}

		/**
		 * 系列数目.
		 */
		public int getSeriesCount() {
			return 4;
		}

		/**
		 * 返回标签.
		 */
        public Object getSeriesLabel(int seriesIndex) {
			return seriesName[seriesIndex];
		}

		/**
		 * ValueAt.
		 */
        public Number getValueAt(int seriesIndex, int categoryIndex) {
			return new Integer(value[seriesIndex][categoryIndex]);
		}
	};
	/**
	 * Five series, volume first, then open, high, low and close; the value rows follow that order,
	 * so five rows of three.
	 */
	static final ChartData STOCK_CHART_DATA_3 = new ChartData() {

		private String[] seriesName = {Inter.getLocText("ChartF-Stock-Volume"),
									   Inter.getLocText("ChartF-Stock-Open"),
									   Inter.getLocText("ChartF-Stock-High"),
									   Inter.getLocText("ChartF-Stock-Low"),
									   Inter.getLocText("ChartF-Stock-Close")};
				//相应的Value
		int[][] value = {{4, 5, 6},
								  {20, 18, 30},
								  {30, 32, 33},
								  {10, 6, 20},
								  {15, 23, 24}};

		/**
		 * 元素.
		 */
        public Object getCategoryLabel(int categoryIndex) {
			return categoryName[categoryIndex];
		}

		/**
		 * 数目.
		 */
        public int getCategoryLabelCount() {
			return 3;
		}

		/**
		 * 系列数目.
		 */
		public int getSeriesCount() {
			return 5;
		}

		/**
		 * 返回标签.
		 */
        public Object getSeriesLabel(int seriesIndex) {
			return seriesName[seriesIndex];
		}

		/**
		 * ValueAt.
		 */
        public Number getValueAt(int seriesIndex, int categoryIndex) {
			return new Integer(value[seriesIndex][categoryIndex]);
		}
	};

	/**
	 * This count bounds the seriesIndex that getSeriesLabel and getValueAt accept.
	 */
	int getSeriesCount();

    Object getSeriesLabel(int seriesIndex);

    /**
     * This count bounds the categoryIndex that getCategoryLabel and getValueAt accept.
     */
    int getCategoryLabelCount();

    Object getCategoryLabel(int categoryIndex);

    /**
     * May return null, as RANGE_CHART_DATA does for a series past 3.
     */
    Number getValueAt(int seriesIndex, int categoryIndex);
}
