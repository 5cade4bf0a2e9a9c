/*
 * Holds fixed chart data as two lists: category strings, and SeriesEntry items that each pair a
 * series name with a value that may be a Formula or an FArray. createChartData turns the lists
 * into a ReportChartData. It evaluates each formula with the caller's Calculator, and each series
 * becomes one row of values. readXML and writeXML save both lists together with the Top settings
 * inherited from TopDefinition, and readXML fills the lists one child element at a time. clone
 * copies the list containers but not the SeriesEntry objects in them.
 */
package com.fr.data.core.define;

import com.fr.base.FCloneable;
import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.ChartData;
import com.fr.data.impl.ReportChartData;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.core.FArray;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class SeriesListDefinition extends TopDefinition
        implements FilterDefinition {
    /**
     * XML标签 -- SeriesListDefinition
     */
    public static final String XML_TAG = "SeriesListDefinition";

    /**
     * Category labels in display order; createChartData copies them into a String[], so every
     * element must be a String, and readXML only ever adds Strings.
     */
    private List categoryList = new ArrayList();
    /**
     * SeriesEntry items; entry i supplies both the i-th series name and the i-th row of the chart
     * data.
     */
    private List seriesList = new ArrayList();

    public SeriesListDefinition() {

    }

    /**
     * Builds the names array and the rows in the same pass, so they always have the same length
     * and matching order; the categories are passed through unchanged.
     */
    public ChartData createChartData(Calculator calculator) {
        ChartData autoGenerate = ChartData.DESIGN_MODEL_CHARTDATA;
        String[] categoryArray = (String[]) getCategoryList().toArray(new String[getCategoryList().size()]);
        String[] serisNames = new String[getSeriesList().size()];
        List valueList = new ArrayList();
        for (int i = 0; i < this.getSeriesList().size(); i++) {
            SeriesEntry entry = (SeriesEntry) this.getSeriesList().get(i);
            serisNames[i] = entry.getSeriesName();
            Object value = entry.getValue();
            // A formula is evaluated now, against the given Calculator, so the chart sees its
            // current result rather than the Formula object.
            if (value instanceof Formula) {
                String formulaStr = ((Formula) value).getContent();
                try {
                    // The first character of the formula content is cut off before the rest is
                    // handed to eval.
                    value = calculator.eval(formulaStr.substring(1));
                } catch (Exception e) {
                    // Any evaluation failure is rethrown unchecked with the formula text and the
                    // cause's message, so one bad formula stops the whole chart build.
                    String errorMessage = "error happens at calculating formula\nformula expression is " + formulaStr;
                    errorMessage += "\nerror message is " + e.getMessage();
                    throw new RuntimeException(errorMessage, e);
                }
            }
            // An FArray spreads into one row holding all its elements, e.g. a 3-element array
            // gives a row of length 3; any other value, null included, becomes a row of one
            // element, e.g. 5 gives {5}.
            if (value instanceof FArray) {
                FArray array = (FArray) value;
                valueList.add(array.toList().toArray());
            } else {
                valueList.add(new Object[]{value});
            }
        }
        // Rows are not padded, so series built from arrays of different sizes give rows of
        // different lengths.
        Object[][] rowArray = (Object[][]) valueList.toArray(new Object[valueList.size()][]);
        return new ReportChartData(categoryArray, serisNames, rowArray);
    }

    /**
     * The list is stored as given, not copied; writeXML and clone accept a null list.
     */
    public void setCategoryList(List categoryList) {
        this.categoryList = categoryList;
    }

    public List getCategoryList() {
        return categoryList;
    }

    public void setSeriesList(List seriesList) {
        this.seriesList = seriesList;
    }

    public List getSeriesList() {
        return seriesList;
    }

    /**
     * 读取XML
     *
     * @param reader
     */
    public void readXML(XMLableReader reader) {
        // Called on every event, so the Top child is handled by the superclass while the list
        // children are handled below.
        super.readXML(reader);
        if (reader.isAttr()) {
            // Clearing on the attribute event means that reading into an object that already holds
            // data replaces its entries instead of appending to them.
            this.getCategoryList().clear();
            this.getSeriesList().clear();
        }

        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            if ("CategoryList".equals(tagName)) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            if ("Entry".equals(reader.getTagName())) {
                                // An Entry without a value attribute is skipped, so it adds no
                                // empty category.
                                String value = reader.getAttr("value");
                                if (value != null) {
                                    getCategoryList().add(value);
                                }
                            }
                        }
                    }
                });

            } else if ("SeriesList".equals(tagName)) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            if ("SeriesEntry".equals(reader.getTagName())) {
                                // Each SeriesEntry reads its own name attribute and its value
                                // child; the result is added in document order.
                                getSeriesList().add(reader.readXMLObject(new SeriesEntry()));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 输出XML string
     * <p/>
     *
     * @param writer 输入出流
     */
    public void writeXML(PrintWriter writer) {
        // An empty or null list writes no element at all, and readXML then leaves that list empty,
        // so both give the same result after a round trip.
        writer.print("<" + XML_TAG + ">");

        if (this.getCategoryList() != null && this.getCategoryList().size() > 0) {
            writer.print("<CategoryList>");
            for (int i = 0; i < this.getCategoryList().size(); i++) {
                // Each category is written through toString and attribute-encoded, so quotes or
                // ampersands in a label keep the attribute well formed.
                writer.print("<Entry value=\"" + BaseXMLUtils.xmlAttrEncode(this.getCategoryList().get(i).toString()) + "\"/>");
            }
            writer.print("</CategoryList>");
        }

        if (this.getSeriesList() != null && this.getSeriesList().size() > 0) {
            writer.print("<SeriesList>");
            for (int i = 0; i < this.getSeriesList().size(); i++) {
                ((SeriesEntry) this.getSeriesList().get(i)).writeXML(writer);
            }
            writer.print("</SeriesList>");
        }
        // The Top element goes last inside this element; readXML dispatches on tag names, so this
        // order is not required when reading.
        super.writeXML(writer);
        writer.print("</" + XML_TAG + ">");
    }

    public Object clone() throws CloneNotSupportedException {
        SeriesListDefinition definition = (SeriesListDefinition) super.clone();
        // New ArrayLists give the clone its own containers, but the SeriesEntry objects are
        // shared, so changing an entry's value through the clone also changes the original.
        definition.setCategoryList(this.getCategoryList() == null ? null : new ArrayList(this.getCategoryList()));
        definition.setSeriesList(this.getSeriesList() == null ? null : new ArrayList(this.getSeriesList()));
        return definition;
    }

    /**
     * One named series; readXML takes the name from the name attribute and the value from an O
     * child element through ReportXMLUtils.
     */
    public static class SeriesEntry implements XMLable {
        private String seriesName;
        private Object value;

        public SeriesEntry() {

        }

        public SeriesEntry(String seriesName, Object value) {
            this.seriesName = seriesName;
            this.value = value;
        }

        public void setSeriesName(String seriesName) {
            this.seriesName = seriesName;
        }

        public String getSeriesName() {
            return this.seriesName;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public Object getValue() {
            return this.value;
        }

        public void readXML(XMLableReader reader) {
            // A missing name attribute keeps the current name.
            if (reader.isAttr()) {
                String nameAttr = reader.getAttr("name");
                if (nameAttr != null) {
                    this.seriesName = nameAttr;
                }
            }
            if (reader.isChildNode()) {
                String tagName = reader.getTagName();
                if ("O".equals(tagName)) {
                    this.value = ReportXMLUtils.readObject(reader);
                }
            }
        }

        public void writeXML(PrintWriter writer) {
            writer.print("<SeriesEntry name=\"" + BaseXMLUtils.xmlAttrEncode(this.seriesName) + "\">");
            ReportXMLUtils.writeObject(writer, this.value);
            writer.print("</SeriesEntry>");
        }

        public Object clone() throws CloneNotSupportedException {
            SeriesEntry se = (SeriesEntry) super.clone();
            // The value is deep-cloned only when it is FCloneable; any other value stays shared
            // between the original and the copy.
            if (this.value instanceof FCloneable) {
                se.value = ((FCloneable) this.value).clone();
            }
            return se;
        }
    }
}
