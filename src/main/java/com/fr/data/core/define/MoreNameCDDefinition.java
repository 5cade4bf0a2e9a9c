/*
 * Builds chart data in which each configured summary column of a table becomes one series,
 * aggregated with that column's own function. createChartData asks the parent for the category
 * list and its column index, maps every summary column to a table column through
 * createSeriesNameArray, and then fills one row of values per series, either a single total or one
 * value per category. The summary columns are written to XML as child elements after the parent's
 * content and read back one at a time, and clone copies them one by one.
 */
package com.fr.data.core.define;

import com.fr.base.FRContext;
import com.fr.base.xml.XMLableReader;
import com.fr.data.util.function.DataFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

public class MoreNameCDDefinition extends com.fr.data.core.define.TableDataDefinition {
    public static final String XML_TAG = "MoreNameCDDefinition";
    //series
    private ChartSummaryColumn[] chartSummaryColumn;

    public MoreNameCDDefinition() {
    }
    
    /**
     * MoreNameCDDefinition 构造
     * @param data 表数据
     * @param categoryName  类别名称
     * @param chartSummaryColumns 分组计算列的一维数组 用于创建Series
     */
    public MoreNameCDDefinition(com.fr.data.TableData data, String categoryName,
            ChartSummaryColumn[] chartSummaryColumns) {
        super(data, categoryName);
        setChartSummaryColumn(chartSummaryColumns);
    }

    public void reset() {
        super.reset();
        this.chartSummaryColumn = null;
    }

    protected int[] createSeriesNameArray() throws com.fr.data.TableDataException {
        // Maps summary column i to the table column with the same name, or leaves -1 when none
        // matches; if several table columns match, the last one wins because the inner loop does
        // not stop. A -1 entry is later read as having no rows to aggregate.
        int[] seriesnameIndex = new int[chartSummaryColumn.length];
        Arrays.fill(seriesnameIndex, -1);

        //找到所有系列:以列出的列名为系列名
        for (int i = 0, size = chartSummaryColumn.length; i < size; i++) {
            for (int j = 0; j < this.tableData.getColumnCount(); j++) {
                if (com.fr.base.core.ComparatorUtils.tableDataColumnNameEquals(chartSummaryColumn[i].getName(), tableData.getColumnName(j))) {
                    seriesnameIndex[i] = j;
                }
            }
        }
        return seriesnameIndex;
    }

    /**
     * 创建图表显示的所有数据.可能有多个系列
     * @return 图表数据
     */
    public com.fr.data.ChartData createChartData() {
        if (this.tableData == null) {
            return com.fr.data.ChartData.DESIGN_MODEL_CHARTDATA;
        }
        com.fr.data.ChartData data = com.fr.data.ChartData.DESIGN_MODEL_CHARTDATA;
        try {
            List<Object[]> chartDatas = new ArrayList<Object[]>();
            List<Object> categorynames = new ArrayList<Object>();
            // The parent fills categorynames and returns the category column index; -1 selects the
            // branch below, which aggregates each series over the whole table.
            int categoryNameIndex = createCategoryNameArray(categorynames);
            Object[] categoryNames = categorynames.toArray();

            int[] indexs = createSeriesNameArray();
            // A custom name, when set, replaces the column name as the series label; labels follow
            // the summary column order even for columns that matched no table column.
            String[] seriesNames = new String[chartSummaryColumn.length];

            //自定义列名
            for (int i = 0; i < chartSummaryColumn.length; i++) {
                if (chartSummaryColumn[i].getCustomName() != null) {
                    seriesNames[i] = chartSummaryColumn[i].getCustomName();
                } else {
                    seriesNames[i] = chartSummaryColumn[i].getName();
                }
            }

            if (categoryNameIndex == -1) {
                //行
                if (categorynames != null && categorynames.toArray().length == 1) {
                    int i, len = indexs.length;
                    for (i = 0; i < len; i++) {
                        DataFunction dataFunction = chartSummaryColumn[i].getFunction();
                        List<Object> valueList = new ArrayList<Object>();
                        // An unmatched series (index -1) reads no rows, so its single value is
                        // whatever the function returns with no data added.
                        int j, size = indexs[i] < 0 ? 0 : tableData.getRowCount();
                        for (j = 0; j < size; j++) {
                            dataFunction.addData(tableData.getValueAt(j, indexs[i]));
                        }
                        valueList.add(dataFunction.getResult());
                        // Each summary column owns one function instance that accumulates across
                        // addData calls, so it is reset after its result is read; otherwise the
                        // next call reusing this function would start from these rows.
                        dataFunction.reset();
                        chartDatas.add(valueList.toArray());
                    }
                }
            } else {
                //列
                int j, size, i, len = indexs.length;
                // Builds one aggregate per category, in category order, for each series. Rows are
                // matched on the category cell; a null cell matches a null category.
                for (i = 0; i < len; i++) {
                    DataFunction dataFunction = chartSummaryColumn[i].getFunction();
                    List<Object> valueList = new ArrayList<Object>();
                    // For every category the whole table is scanned again, so the work is series ×
                    // categories × rows. Example with a summing function, categories [A, B] and
                    // rows (A,1), (B,2), (A,3): the series row becomes [4, 2].
                    for (j = 0, size = categoryNames.length; j < size; j++) {
                        for (int k = 0, rowscount = indexs[i] < 0 ? 0 : tableData.getRowCount(); k < rowscount; k++) {
                            if (com.fr.base.core.ComparatorUtils.equals(tableData.getValueAt(k, categoryNameIndex), categoryNames[j])) {
                                dataFunction.addData(tableData.getValueAt(k, indexs[i]));
                            }
                        }
                        valueList.add(dataFunction.getResult());
                        // Reset before the next category so each value covers only the rows of its
                        // own category.
                        dataFunction.reset();
                    }
                    chartDatas.add(valueList.toArray());
                }
            }
            // Row i of ydata belongs to seriesNames[i]; in the category branch, column j belongs
            // to categoryNames[j].
            Object[][] ydata = chartDatas.toArray(new Object[chartDatas.size()][]);
            data = new com.fr.data.impl.ReportChartData(categoryNames, seriesNames, ydata);
        } catch (com.fr.data.TableDataException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        return data;
    }

    public void setChartSummaryColumn(ChartSummaryColumn[] chartSummaryColumn) {
        this.chartSummaryColumn = chartSummaryColumn;
    }

    public ChartSummaryColumn[] getChartSummaryColumn() {
        return this.chartSummaryColumn;
    }

    public void writeXML(java.io.PrintWriter writer) {
        writer.println("<" + XML_TAG + ">");
        super.writeXML(writer);

        // Summary columns are written after the parent's content inside this element; readXML
        // turns each such child back into an entry.
        if (chartSummaryColumn != null)
            for (int i = 0; i < chartSummaryColumn.length; i++) {
                chartSummaryColumn[i].writeXML(writer);
            }
        writer.println("</" + XML_TAG + ">");
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagname = reader.getTagName();

            if (tagname.equals("ChartSummaryColumn")) {
                // Each ChartSummaryColumn child is appended, so the array grows by one copy per
                // element and keeps document order; reading into an object that already has
                // columns adds to them rather than replacing them.
                ChartSummaryColumn temp = (ChartSummaryColumn) reader.readXMLObject(new ChartSummaryColumn());
                if (this.chartSummaryColumn == null) {
                    //初始化.
                    this.chartSummaryColumn = new ChartSummaryColumn[]{temp};
                } else {
                    ChartSummaryColumn[] temparrray = chartSummaryColumn;

                    //数组增加一项
                    chartSummaryColumn = new ChartSummaryColumn[temparrray.length + 1];
                    System.arraycopy(temparrray, 0, chartSummaryColumn, 0, temparrray.length);

                    chartSummaryColumn[temparrray.length] = temp;
                }
            }
        }
    }

    public Object clone() throws CloneNotSupportedException {
        MoreNameCDDefinition mncdd = (MoreNameCDDefinition) super.clone();

        if (chartSummaryColumn != null) {
            // The copy gets its own array of cloned columns, so setting or replacing entries in
            // one array does not touch the other.
            ChartSummaryColumn[] newCol = new ChartSummaryColumn[chartSummaryColumn.length];

            for (int i = 0; i < chartSummaryColumn.length; i++) {
                newCol[i] = (ChartSummaryColumn) this.chartSummaryColumn[i].clone();
            }
            mncdd.setChartSummaryColumn(newCol);
        }

        return mncdd;
    }
}
