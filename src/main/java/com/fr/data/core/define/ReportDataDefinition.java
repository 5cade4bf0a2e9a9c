/*
 * Holds the settings that describe chart data drawn from a report area: category and series text,
 * the series position, a flag for basing on the series value area, and a list of series entries.
 * They are exchanged with XML as child elements of one element, written in a fixed order and read
 * back tag by tag, with the parent's content written after these children. clone copies the plain
 * settings and gives the copy its own list of the same entries.
 */
package com.fr.data.core.define;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

public class ReportDataDefinition extends TopDefinition implements FilterDefinition {
    public static final String XML_TAG = "ReportDataDefinition";

    /**
     * 系列在值区域的列
     */
    public static final int SERIES_IN_COLUMN = 0;

    /**
     * 系列在值区域的行
     */
    public static final int SERIES_IN_ROW = 1;

    /**
     * Defaults to true; it is written as the BaseOn child on every save.
     */
    private boolean baseOnSeriesValueArea = true;

    /**
     * 预览区域的字符串
     */
    private String seriesValueString = null;
    private String seriesNameString = null;
    /**
     * Defaults to SERIES_IN_ROW; setSeriesPos takes any int, and XML reading parses the stored
     * number as is.
     */
    private int seriesPos = SERIES_IN_ROW;
    private String categoryNameString = null;
    /**
     * Holds SeriesListDefinition.SeriesEntry objects; readXML appends to it and writeXML casts
     * each element to that type.
     */
    private List seriesList = new ArrayList();

    public ReportDataDefinition() {

    }

    public void setSeriesPos(int pos) {
        this.seriesPos = pos;
    }

    public int getSeriesPos() {
        return this.seriesPos;
    }

    public void setSeriesValueString(String seriesValueString) {
        this.seriesValueString = seriesValueString;
    }

    public String getSeriesValueString() {
        return this.seriesValueString;
    }
    
    public void setCategoryNameString(String categoryNameString) {
        this.categoryNameString = categoryNameString;
    }

    public String getCategoryNameString() {
        return this.categoryNameString;
    }


    public void setSeriesNameString(String seriesNameString) {
        this.seriesNameString = seriesNameString;
    }

    public String getSeriesNameString() {
        return this.seriesNameString;
    }

    public void setSeriesList(List list) {
        this.seriesList = list;
    }

    public List getSeriesList() {
        return this.seriesList;
    }

    public void setBaseOnSeriesValueArea(boolean baseOnSeriesValueArea) {
        this.baseOnSeriesValueArea = baseOnSeriesValueArea;
    }

    public boolean isBaseOnSeriesValueArea() {
        return this.baseOnSeriesValueArea;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagname = reader.getTagName();
            // The tag is spelled CategoryDefintion both here and in writeXML, so the two must
            // change together or saved files no longer read back.
            if (tagname.equals("CategoryDefintion")) {
                String value = null;
                if ((value = reader.getAttr("value")) != null) {
                    this.setCategoryNameString(value);
                }
            } else if (tagname.equals("SeriesDefinition")) {
                String name = null;
                String value = null;
                if ((name = reader.getAttr("name")) != null) {
                    this.setSeriesNameString(name);
                }
                if ((value = reader.getAttr("value")) != null) {
                    this.setSeriesValueString(value);
                }
            } else if (tagname.equals("SeriesPos")) {
                String value = null;
                if ((value = reader.getAttr("value")) != null) {
                    // A non-numeric value throws NumberFormatException out of readXML.
                    this.setSeriesPos(Integer.parseInt(value));
                }
            } else if (tagname.equals("BaseOn")) {
                String value = null;
                if ((value = reader.getAttr("value")) != null) {
                    // Boolean.valueOf yields true only for "true", ignoring case; any other text
                    // reads as false.
                    this.setBaseOnSeriesValueArea(Boolean.valueOf(value).booleanValue());
                }
            } else if (tagname.equals("SeriesList")) {
                // Nested reader: each SeriesEntry child is read into a new entry and appended to
                // the existing list, so reading twice without clearing duplicates the entries.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String tagname = reader.getTagName();
                            if ("SeriesEntry".equals(tagname)) {
                                ReportDataDefinition.this.getSeriesList().add(
                                    reader.readXMLObject(new SeriesListDefinition.SeriesEntry()));
                            }
                        }

                    }
                });
            }
        }
    }

    public void writeXML(java.io.PrintWriter writer) {
        writer.println("<" + XML_TAG + ">");
        // Category and series texts are trimmed, and blank or null ones are not written, so they
        // read back as null.
        if (this.getCategoryNameString() != null && this.getCategoryNameString().trim().length() > 0) {
            writer.println("<CategoryDefintion value=\"" + BaseXMLUtils.xmlAttrEncode(this.getCategoryNameString().trim()) + "\" />");
        }
        if (this.getSeriesValueString() != null && this.getSeriesValueString().trim().length() > 0) {
            writer.print("<SeriesDefinition");
            // The series name is written only inside SeriesDefinition, which exists only when a
            // series value is set; a name without a value is not saved.
            if (this.getSeriesNameString() != null && this.getSeriesNameString().trim().length() > 0) {
                writer.print(" name=\"" + BaseXMLUtils.xmlAttrEncode(this.getSeriesNameString().trim()) + "\"");
            }
            writer.println(" value=\"" + BaseXMLUtils.xmlAttrEncode(this.getSeriesValueString().trim()) + "\" />");
        }
        // SeriesPos and BaseOn are always written, so these two settings are always restored on
        // reading.
        writer.println("<SeriesPos value=\"" + this.getSeriesPos() + "\" />");
        writer.println("<BaseOn value=\"" + this.isBaseOnSeriesValueArea() + "\" />");

        if (getSeriesList() != null && getSeriesList().size() > 0) {
            writer.print("<SeriesList>");
            for (int i = 0; i < this.getSeriesList().size(); i++) {
                ((SeriesListDefinition.SeriesEntry) this.getSeriesList().get(i)).writeXML(writer);
            }
            writer.print("</SeriesList>");

        }
        super.writeXML(writer);
        writer.println("</" + XML_TAG + ">");
    }

    public Object clone() throws CloneNotSupportedException {
        ReportDataDefinition rdd = (ReportDataDefinition) super.clone();
        rdd.setCategoryNameString(this.getCategoryNameString());
        rdd.setSeriesValueString(this.getSeriesValueString());
        rdd.setSeriesNameString(this.getSeriesNameString());
        rdd.setSeriesPos(this.getSeriesPos());
        // The new list holds the same entry objects, so adding or removing entries is separate per
        // copy, but a change made to an entry shows in both.
        rdd.setSeriesList(this.getSeriesList() == null ? null : new ArrayList(this.getSeriesList()));
        return rdd;
    }
}
