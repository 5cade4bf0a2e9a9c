/*
 * Builds chart data from three table columns: a series column whose cells, gathered through a
 * ListSet, become series names, a category column supplied by the parent, and a value column whose
 * cells are fed into one data function. createChartData locates these columns, then for every
 * series and category scans all rows and aggregates the values of rows that match both, resetting
 * the function after each result. Column names and the function's class name are stored as XML
 * attributes of the element, and clone gives the copy its own function.
 */
package com.fr.data.core.define;

import com.fr.base.FRContext;
import com.fr.base.core.util.ListSet;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.impl.ReportChartData;
import com.fr.data.util.function.DataFunction;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class OneValueCDDefinition extends com.fr.data.core.define.TableDataDefinition {
    public static final String XML_TAG = "OneValueCDDefinition";
    private String seriesColumnName;
    private String valueColumnName;
    /**
     * Aggregator used for every series and category cell; createChartData feeds it with addData
     * and clears it with reset after each result, so it carries state between those calls.
     */
    private DataFunction dataFunction = null;

    public OneValueCDDefinition() {
        super();
    }

    public OneValueCDDefinition(com.fr.data.TableData data, String tdName, String seriesColumnName, String valueColumnName, DataFunction dataFunction) {
        super(data, tdName);
        this.setSeriesColumnName(seriesColumnName);
        this.setValueColumnName(valueColumnName);
        this.setDataFunction(dataFunction);
    }

    public void reset() {
        super.reset();
        this.seriesColumnName = null;
        this.setValueColumnName(null);
        this.dataFunction = null;
    }

    protected int createSeriesNameArray(List seriesnames)
            throws com.fr.data.TableDataException {
        // Returns the index of the series column, the last one if several names match, or -1 when
        // none does; seriesnames receives the entries of a ListSet built from every row's cell in
        // that column, copied in the set's index order, and gets a further batch for each extra
        // matching column.
        int returnIndex = -1;

        for (int i = 0, columncount = this.tableData.getColumnCount(); i < columncount; i++) {
            if (com.fr.base.core.ComparatorUtils.tableDataColumnNameEquals(this.tableData.getColumnName(i), this.getSeriesColumnName())) {

                ListSet seriesnameset = new ListSet();
                returnIndex = i;
                for (int j = 0, rowcount = this.tableData.getRowCount(); j < rowcount; j++) {
                    Object seriesname = this.tableData.getValueAt(j, i);
                    seriesnameset.add(seriesname);
                }
                for (int j = 0; j < seriesnameset.size(); j++) {
                    seriesnames.add(seriesnameset.get(j));
                }
            }
        }

        return returnIndex;
    }


    /**
     * 创建图表显示的所有数据.可能有多个系列
     *
     * @see com.fr.data.impl.ReportChartData
     * @return 图表数据
     */
    public com.fr.data.ChartData createChartData() {
        if (this.tableData == null) {
            return com.fr.data.ChartData.DESIGN_MODEL_CHARTDATA;
        }

        com.fr.data.ChartData data = com.fr.data.ChartData.DESIGN_MODEL_CHARTDATA;
        List xvalues = new ArrayList();
        Object[] names = null;
        try {
            List categorynames = new ArrayList();
            // The parent fills the category list and returns its column index, where -1 means
            // there is no category column and leads to one value per series.
            int categoryNameIndex = this.createCategoryNameArray(categorynames);
            Object[] categoryNames = categorynames.toArray();

            List seriesnames = new ArrayList();
            int seriesNamesIndex = this.createSeriesNameArray(seriesnames);
            names = seriesnames.toArray();

            int valueIndex = -1;

            // Finds the value column by name; the last match wins, and -1 remains when none
            // matches.
            for (int i = 0, columncount = this.tableData.getColumnCount(); i < columncount; i++) {
                if (com.fr.base.core.ComparatorUtils.tableDataColumnNameEquals(this.tableData.getColumnName(i), this.getValueColumnName())) {

                    valueIndex = i;
                }
            }
            int rowcount = this.tableData.getRowCount();
            DataFunction dataFunction = this.getDataFunction();

            if (categoryNameIndex == -1) {
                //行
                if (categorynames != null && categorynames.toArray().length == 1) {
                    for (int i = 0, len = names.length; i < len; i++) {
                        List valuesList = new ArrayList();

                        for (int j = 0; j < rowcount; j++) {
                            // Compares the series cell with the series name; null cells match a
                            // null name.
                            if (com.fr.base.core.ComparatorUtils.equals(this.tableData.getValueAt(j, seriesNamesIndex), names[i])) {
                                // Only rows whose series cell equals the name contribute, so each
                                // series gets one aggregate over its own rows.
                                dataFunction.addData(this.tableData.getValueAt(j, valueIndex));
                            }
                        }
                        valuesList.add(dataFunction.getResult());
                        // Reset so the next series starts from an empty aggregate.
                        dataFunction.reset();
                        xvalues.add(valuesList.toArray());
                    }
                }
            } else {
                // Rows are series and columns are categories. Example with a summing function and
                // rows (Q1, X, 1), (Q1, Y, 2), (Q2, X, 3): X gets [1, 3] and Y gets [2, the
                // function's result with no data], because a cell is fed only when both its
                // category and its series cell match.
                for (int i = 0, len = names.length; i < len; i++) {
                    List valuesList = new ArrayList();
                    for (int j = 0, namelen = categoryNames.length; j < namelen; j++) {
                        // The whole table is scanned for every series and category pair.
                        for (int k = 0; k < rowcount; k++) {
                            if (com.fr.base.core.ComparatorUtils.equals(this.tableData.getValueAt(k, categoryNameIndex), categoryNames[j])) {
                                if (com.fr.base.core.ComparatorUtils.equals(this.tableData.getValueAt(k, seriesNamesIndex), names[i])) {
                                    dataFunction.addData(this.tableData.getValueAt(k, valueIndex));
                                }
                            }
                        }
                        valuesList.add(dataFunction.getResult());
                        dataFunction.reset();
                    }
                    xvalues.add(valuesList.toArray());
                }
            }
            // valuesarray[i] is the value row for names[i].
            Object[][] valuesarray = (Object[][]) xvalues.toArray(new Object[xvalues.size()][]);
            data = new ReportChartData(categoryNames, names, valuesarray);
        } catch (com.fr.data.TableDataException e) {
            // On a table read failure the warning is logged and the design-mode placeholder is
            // returned.
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }

        return data;
    }

    public void setSeriesColumnName(String seriesname) {
        this.seriesColumnName = seriesname;
    }

    public String getSeriesColumnName() {
        return this.seriesColumnName;
    }

    public void setValueColumnName(String yColumnName) {
        this.valueColumnName = yColumnName;
    }

    public String getValueColumnName() {
        return this.valueColumnName;
    }

    public void setDataFunction(DataFunction dataFunction) {
        this.dataFunction = dataFunction;
    }

    public DataFunction getDataFunction() {
        return this.dataFunction;
    }

    public void writeXML(PrintWriter writer) {
        // Attributes are written only when set; the function is stored by class name, which
        // readXML turns back into an instance through DataXMLUtils.
        writer.println("<" + XML_TAG);
        if (this.seriesColumnName != null)
            writer.print(" seriesName=\"" + BaseXMLUtils.xmlAttrEncode(this.seriesColumnName) + "\"");
        if (this.getValueColumnName() != null)
            writer.print(" valueName=\"" + BaseXMLUtils.xmlAttrEncode(this.getValueColumnName()) + "\"");
        if (this.getDataFunction() != null)
            writer.print(" function=\"" + this.getDataFunction().getClass().getName() + "\"");

        writer.println(">");
        super.writeXML(writer);
        writer.println("</" + XML_TAG + ">");
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Attribute pass: a present attribute overrides the current value and an absent one leaves
        // it unchanged.
        if (reader.isAttr()) {
            String attrValue;

            if ((attrValue = reader.getAttr("seriesName")) != null) {
                this.seriesColumnName = attrValue;
            }

            if ((attrValue = reader.getAttr("valueName")) != null) {
                setValueColumnName(attrValue);
            }
            if ((attrValue = reader.getAttr("function")) != null) {
                try {
                    this.setDataFunction(DataXMLUtils.readXMLDataFunction(attrValue));
                } catch (Exception e) {
                    // Any failure to build the function from its class name stops reading with an
                    // unchecked exception that wraps the cause.
                    throw new RuntimeException(e.getMessage(), e);
                }
            }
        } else if (reader.isChildNode()) {
            String tagname = reader.getTagName();
            String attrValue;

            // A SeriesColumn child element is also accepted; the series column name is taken from
            // an attribute named SeriesColumn on that element.
            if ("SeriesColumn".equals(tagname)) {
                if ((attrValue = reader.getAttr(tagname)) != null) {
                    this.seriesColumnName = attrValue;
                }
            }
        }
    }

    public Object clone() throws CloneNotSupportedException {
        OneValueCDDefinition ovcd = (OneValueCDDefinition) super.clone();
        // Because createChartData accumulates into this object and resets it, the copy gets its
        // own cloned function instead of sharing the original's instance.
        if (this.getDataFunction() != null) {
            ovcd.setDataFunction((DataFunction) this.getDataFunction().clone());
        }

        return ovcd;
    }
}
