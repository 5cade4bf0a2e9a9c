/*
 * Keeps a table in memory: column names and column classes in two lists that stay parallel by
 * index, and rows as lists of values. Reads by row or column index outside the data return null
 * instead of throwing. readXML is called once for each child node: ColumnNames holds Column
 * elements with name and class, and RowData holds Row elements of V elements that each wrap an O
 * or Object value. Each section clears its lists before filling them. clone copies the row lists,
 * so changing a row of the copy leaves the original unchanged, though the values themselves are
 * shared.
 */
package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractTableData;
import com.fr.data.TableDataException;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * A data set whose rows are kept in the template itself.
 */
public class EmbeddedTableData extends AbstractTableData {
    private static final long serialVersionUID = 1L;

    /**
     * Index i here and in columnClassList describe the same column; addColumn and readXML change
     * them together.
     */
    private List columnNameList = new ArrayList();
    private List columnClassList = new ArrayList();
    // each row is a List of values, one per column.
    private List rowList = new ArrayList();

    public EmbeddedTableData() {
    }

    public void addColumn(String name, Class columnClass) {
        this.columnNameList.add(name);
        // A null class is stored as Object.class, so writeXML can always call getName.
        this.columnClassList.add(columnClass == null ? Object.class : columnClass);
    }

    public int getColumnCount() throws TableDataException {
        return this.columnNameList.size();
    }

    public String getColumnName(int colIndex) throws TableDataException {
        if (colIndex < 0 || colIndex >= this.columnNameList.size()) {
            return null;
        }
        String name = (String) this.columnNameList.get(colIndex);
        if (this.getSemantic() != null) {
            // A semantic name, when one exists, replaces the stored name in what is returned; the
            // stored list is not changed.
            String semantic = this.getSemantic().getColumnSemantic(name);
            if (semantic != null) {
                return semantic;
            }
        }
        return name;
    }

    public int getRowCount() throws TableDataException {
        return this.rowList.size();
    }

    public Object getValueAt(int row, int column) throws TableDataException {
        if (row < 0 || row >= this.rowList.size()) {
            return null;
        }
        List values = (List) this.rowList.get(row);
        // A row may hold fewer values than there are columns: with 3 columns and a 2-value row,
        // column 2 gives null.
        return column >= 0 && column < values.size() ? values.get(column) : null;
    }

    public void readXML(XMLableReader reader) {
        // The superclass reads its own part first; only child nodes are handled here.
        super.readXML(reader);
        if (!reader.isChildNode()) {
            return;
        }
        String tag = reader.getTagName();
        if ("ColumnNames".equals(tag)) {
            // Both lists are cleared together so they stay parallel.
            this.columnNameList.clear();
            this.columnClassList.clear();
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "Column".equals(reader.getTagName())) {
                        Class columnClass = Object.class;
                        String className = reader.getAttr("class");
                        if (className != null) {
                            try {
                                columnClass = Class.forName(className);
                            } catch (ClassNotFoundException e) {
                                // A class that cannot be loaded becomes Object, and the column is
                                // still added, so later indexes stay aligned.
                                columnClass = Object.class;
                            }
                        }
                        addColumn(reader.getAttr("name"), columnClass);
                    }
                }
            });
        } else if ("RowData".equals(tag)) {
            this.rowList.clear();
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "Row".equals(reader.getTagName())) {
                        final List row = new ArrayList();
                        reader.readXMLObject(new XMLReadable() {
                            public void readXML(XMLableReader reader) {
                                if (reader.isChildNode() && "V".equals(reader.getTagName())) {
                                    // A one-element array, because the anonymous reader can only
                                    // capture final locals; it stays null when V has no O child,
                                    // so <V/> reads back as null.
                                    final Object[] value = new Object[1];
                                    reader.readXMLObject(new XMLReadable() {
                                        public void readXML(XMLableReader reader) {
                                            if (reader.isChildNode() && ("O".equals(reader.getTagName()) || "Object".equals(reader.getTagName()))) {
                                                value[0] = ReportXMLUtils.readObject(reader);
                                            }
                                        }
                                    });
                                    // Added even when null, so each value keeps its column
                                    // position.
                                    row.add(value[0]);
                                }
                            }
                        });
                        rowList.add(row);
                    }
                }
            });
        }
    }

    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        writer.println("<ColumnNames>");
        for (int i = 0; i < this.columnNameList.size(); i++) {
            // The fully qualified class name is written, which readXML loads again with
            // Class.forName.
            writer.println("<Column name=\"" + BaseXMLUtils.xmlAttrEncode((String) this.columnNameList.get(i))
                    + "\" class=\"" + ((Class) this.columnClassList.get(i)).getName() + "\"/>");
        }
        writer.println("</ColumnNames>");
        writer.println("<RowData>");
        for (int r = 0; r < this.rowList.size(); r++) {
            List row = (List) this.rowList.get(r);
            writer.print("<Row>");
            for (int c = 0; c < row.size(); c++) {
                Object value = row.get(c);
                if (value == null) {
                    // A null value is written as an empty V, which readXML turns back into null.
                    writer.print("<V/>");
                } else {
                    writer.print("<V>");
                    ReportXMLUtils.writeObject(writer, value);
                    writer.print("</V>");
                }
            }
            writer.println("</Row>");
        }
        writer.println("</RowData>");
    }

    public boolean equals(Object obj) {
        // The lists are compared by their elements, so two tables with the same names, classes and
        // values are equal.
        return obj instanceof EmbeddedTableData && super.equals(obj)
                && ComparatorUtils.equals(this.columnNameList, ((EmbeddedTableData) obj).columnNameList)
                && ComparatorUtils.equals(this.columnClassList, ((EmbeddedTableData) obj).columnClassList)
                && ComparatorUtils.equals(this.rowList, ((EmbeddedTableData) obj).rowList);
    }

    public Object clone() throws CloneNotSupportedException {
        EmbeddedTableData cloned = (EmbeddedTableData) super.clone();
        // New lists for names and classes; the Class and String objects inside are shared.
        cloned.columnNameList = new ArrayList(this.columnNameList);
        cloned.columnClassList = new ArrayList(this.columnClassList);
        cloned.rowList = new ArrayList();
        for (int i = 0; i < this.rowList.size(); i++) {
            cloned.rowList.add(new ArrayList((List) this.rowList.get(i)));
        }
        return cloned;
    }
}
