/*
 * Stores a sheet's cells in a TreeMap keyed by row and then column, along with a list of spanning
 * cells and the largest row span seen; these let lookups find the cell that covers any position.
 * Column widths and row heights are DynamicValueLists with defaults, and floating elements, write
 * settings and a link to the owning book sit beside them. Execution hands the sheet to SE or
 * SheetExecuter, and paging goes to SheetPageIterator. XML reading and cloning both build cells
 * through addCellElement, which keeps spanCellList and maxRowSpan in step with cellMap.
 */
package com.fr.report;

import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.cal.SE;
import com.fr.report.core.cal.SheetExecuter;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.ParameterMapNameSpace;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A sheet: the template sheet, and also the result of executing one.
 */
public class WorkSheet extends AbstractReportTemplate implements Report {
    private static final long serialVersionUID = 1L;

    /** Pixels. */
    public static final int DEFAULT_COLUMN_WIDTH = 72;
    /** Pixels. */
    public static final int DEFAULT_ROW_HEIGHT = 19;

    /** Cells by (row, column), so they are ordered row by row. */
    private TreeMap cellMap = new TreeMap();
    /** The cells that span more than one column or row. */
    private List spanCellList = new ArrayList();
    /**
     * The largest row span added since the last clear. It does not shrink when a spanning cell is
     * replaced, so intersect may scan extra rows.
     */
    private int maxRowSpan = 1;
    private DynamicValueList columnWidthList = new DynamicValueList(DEFAULT_COLUMN_WIDTH);
    private DynamicValueList rowHeightList = new DynamicValueList(DEFAULT_ROW_HEIGHT);
    private List floatList = new ArrayList();
    private ReportWriteAttr reportWriteAttr = null;
    private WorkBook workBook = null;

    public WorkSheet() {
        setReportSettings(new ReportSettings());
    }

    private static Long key(int column, int row) {
        // The row goes in the high 32 bits and the column in the low 32 bits, so key order is row,
        // then column: row 2, column 5 gives 2 * 2^32 + 5. Masking stops a negative column from
        // sign-extending into the row bits.
        return new Long(((long)row << 32) | (column & 0xffffffffL));
    }

    // ------------------------------------------------------------------ cells

    public void addCellElement(CellElement cellElement) {
        addCellElement(cellElement, true);
    }

    public void addCellElement(CellElement cellElement, boolean override) {
        if (cellElement == null) {
            return;
        }
        Long k = key(cellElement.getColumn(), cellElement.getRow());
        CellElement old = (CellElement)cellMap.get(k);
        // With override false, the cell already at this start position stays. Otherwise the old
        // cell leaves spanCellList, so it stops covering other positions.
        if (old != null) {
            if (!override) {
                return;
            }
            spanCellList.remove(old);
        }
        cellMap.put(k, cellElement);
        // Only cells wider or taller than one are listed, so lookups scan only these for covered
        // positions.
        if (cellElement.getColumnSpan() > 1 || cellElement.getRowSpan() > 1) {
            spanCellList.add(cellElement);
            maxRowSpan = Math.max(maxRowSpan, cellElement.getRowSpan());
        }
    }

    public void removeAllCellElements() {
        cellMap.clear();
        spanCellList.clear();
        maxRowSpan = 1;
    }

    /**
     * The cells row by row, and by column within a row.
     */
    public Iterator cellIterator() {
        // Returns a snapshot, so the sheet can be changed while the iterator is in use.
        return new ArrayList(cellMap.values()).iterator();
    }

    public CellElement getCellElement(int column, int row) {
        // First looks for a cell that starts here, then scans the spanning cells. A cell at column
        // 1, row 1 spanning 2 by 2 is returned for (2, 2).
        CellElement ce = (CellElement)cellMap.get(key(column, row));
        if (ce != null) {
            return ce;
        }
        for (int i = 0; i < spanCellList.size(); i++) {
            CellElement sc = (CellElement)spanCellList.get(i);
            if (column >= sc.getColumn() && column < sc.getColumn() + sc.getColumnSpan()
                    && row >= sc.getRow() && row < sc.getRow() + sc.getRowSpan()) {
                return sc;
            }
        }
        return null;
    }

    public Object getCellValue(int column, int row) {
        CellElement ce = getCellElement(column, row);
        return ce == null ? null : ce.getValue();
    }

    /**
     * The cells that start in the row.
     */
    public Iterator getRow(int row) {
        if (row < 0) {
            return new ArrayList().iterator();
        }
        // key(0, row) up to key(0, row + 1) bounds exactly the keys of that row for columns 0 and
        // up.
        return new ArrayList(cellMap.subMap(key(0, row), key(0, row + 1)).values()).iterator();
    }

    /**
     * The cells that start in the column.
     */
    public Iterator getColumn(int column) {
        List list = new ArrayList();
        // The map is sorted by row, so a column needs a full scan.
        for (Iterator it = cellMap.values().iterator(); it.hasNext();) {
            CellElement ce = (CellElement)it.next();
            if (ce.getColumn() == column) {
                list.add(ce);
            }
        }
        return list.iterator();
    }

    /**
     * The cells overlapping the block of columnSpan columns and rowSpan rows from (column, row),
     * row by row.
     */
    public Iterator intersect(int column, int row, int columnSpan, int rowSpan) {
        List list = new ArrayList();
        // Cells that start up to maxRowSpan - 1 rows above can reach into the block: row 10 with
        // maxRowSpan 3 scans from row 8. Whole rows are taken, so column spans need no widening.
        int fromRow = Math.max(0, row - maxRowSpan + 1);
        SortedMap sub = cellMap.subMap(key(0, fromRow), key(0, row + rowSpan));
        for (Iterator it = sub.values().iterator(); it.hasNext();) {
            CellElement ce = (CellElement)it.next();
            // A half-open overlap test on both axes, so a cell ending exactly at column is not
            // counted.
            if (ce.getColumn() < column + columnSpan && ce.getColumn() + ce.getColumnSpan() > column
                    && ce.getRow() < row + rowSpan && ce.getRow() + ce.getRowSpan() > row) {
                list.add(ce);
            }
        }
        return list.iterator();
    }

    public int getColumnCount() {
        int count = 0;
        // An empty sheet gives 0; otherwise the count is the furthest right edge of any cell's
        // span.
        for (Iterator it = cellMap.values().iterator(); it.hasNext();) {
            CellElement ce = (CellElement)it.next();
            count = Math.max(count, ce.getColumn() + ce.getColumnSpan());
        }
        return count;
    }

    public int getRowCount() {
        if (cellMap.isEmpty()) {
            return 0;
        }
        int count = 0;
        // The last key lies in the last starting row, but a spanning cell that starts earlier may
        // reach further down, so the spanning cells are checked as well.
        CellElement last = (CellElement)cellMap.get(cellMap.lastKey());
        count = last.getRow() + last.getRowSpan();
        for (int i = 0; i < spanCellList.size(); i++) {
            CellElement ce = (CellElement)spanCellList.get(i);
            count = Math.max(count, ce.getRow() + ce.getRowSpan());
        }
        return count;
    }

    // ------------------------------------------------------------------ sizes

    public int getColumnWidth(int column) {
        return columnWidthList.get(column);
    }

    public void setColumnWidth(int column, int width) {
        columnWidthList.set(column, width);
    }

    public int getRowHeight(int row) {
        return rowHeightList.get(row);
    }

    public void setRowHeight(int row, int height) {
        rowHeightList.set(row, height);
    }

    public DynamicValueList getColumnWidthList() {
        return columnWidthList;
    }

    public DynamicValueList getRowHeightList() {
        return rowHeightList;
    }

    // ------------------------------------------------------------------ floats

    public void addFloatElement(FloatElement floatElement) {
        if (floatElement != null) {
            floatList.add(floatElement);
        }
    }

    public Iterator floatIterator() {
        return new ArrayList(floatList).iterator();
    }

    // ------------------------------------------------------------------ links and attributes

    public WorkBook getWorkBook() {
        return workBook;
    }

    public void setWorkBook(WorkBook workBook) {
        this.workBook = workBook;
    }

    public ReportWriteAttr getReportWriteAttr() {
        return reportWriteAttr;
    }

    public void setReportWriteAttr(ReportWriteAttr reportWriteAttr) {
        this.reportWriteAttr = reportWriteAttr;
    }

    // ------------------------------------------------------------------ table data

    /**
     * The sheet's own table data of that name, else the workbook's.
     */
    public TableData getTableData(String name) {
        TableData td = getOwnTableData(name);
        // A name missing here is looked up in the book, which also searches the other sheets in
        // order.
        if (td == null && workBook != null) {
            td = workBook.getTableData(name);
        }
        return td;
    }

    public Iterator getTableDataNameIterator() {
        // Only this sheet's own names; the book lists its own names as well.
        return new ArrayList(getOwnTableDataMap().keySet()).iterator();
    }

    // ------------------------------------------------------------------ execution

    /**
     * Executes the sheet into a result sheet (page mode).
     */
    public ReportTemplate execute(Map parameterMap) {
        return new SE(this, parameterMap).execute();
    }

    /**
     * Executes the sheet into a FormReport (write mode).
     */
    public ReportTemplate execute4Write(Map parameterMap) {
        return new SheetExecuter(this, parameterMap, true).execute();
    }

    /**
     * A calculator over this sheet with the parameters.
     */
    public Calculator prepare4Recalculate(Map parameterMap) {
        Calculator cal = Calculator.createCalculator();
        // Null parameters become an empty map, so the namespace always has one.
        cal.pushNameSpace(new ParameterMapNameSpace(parameterMap == null ? new HashMap() : parameterMap));
        cal.setCurrentReport(this);
        return cal;
    }

    /**
     * Evaluates every formula of the sheet again.
     */
    public void recalculate(Calculator calculator) {
        for (Iterator it = cellMap.values().iterator(); it.hasNext();) {
            CellElement ce = (CellElement)it.next();
            // Every stored formula result is cleared first, so none is left from an earlier run
            // when evaluation begins.
            if (ce.getValue() instanceof Formula) {
                ((Formula)ce.getValue()).setResult(null);
            }
        }
        SheetExecuter.evaluateFormulas(calculator, this, this);
    }

    /**
     * The parameters of the sheet's table data and formulas, each name once.
     */
    public Parameter[] getParameters() {
        return collectParameters(new Report[]{this}, getOwnTableDataMap().values().iterator());
    }

    /**
     * The sheet cut into pages as it is; it is not executed.
     */
    public PageIterator generateReportPageIterator() {
        return new SheetPageIterator(this);
    }

    // ------------------------------------------------------------------ XML

    public void readXML(XMLableReader reader) {
        if (!reader.isChildNode() || readTemplateXML(reader)) {
            return;
        }
        String tagName = reader.getTagName();
        if ("ReportPageAttr".equals(tagName)) {
            ReportPageAttr pa = new ReportPageAttr();
            reader.readXMLObject(pa);
            setReportPageAttr(pa);
        } else if ("ReportWriteAttr".equals(tagName)) {
            ReportWriteAttr wa = new ReportWriteAttr();
            reader.readXMLObject(wa);
            setReportWriteAttr(wa);
        } else if ("Header".equals(tagName) || "Footer".equals(tagName)) {
            // Without a reportPageType attribute, the header or footer goes to index 0; a
            // non-numeric value throws NumberFormatException.
            int index = 0;
            String tmp = reader.getAttr("reportPageType");
            if (tmp != null) {
                index = Integer.parseInt(tmp);
            }
            ReportHF hf = new ReportHF();
            reader.readXMLObject(hf);
            if ("Header".equals(tagName)) {
                setHeader(index, hf);
            } else {
                setFooter(index, hf);
            }
        } else if ("ColumnWidth".equals(tagName) || "RowHeight".equals(tagName)) {
            // The default is set before the entries, matching writeSizes, which writes only the
            // entries that differ from it.
            final DynamicValueList list = "ColumnWidth".equals(tagName) ? columnWidthList : rowHeightList;
            String tmp = reader.getAttr("defaultValue");
            if (tmp != null) {
                list.setDefaultValue(Integer.parseInt(tmp));
            }
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "I".equals(reader.getTagName())) {
                        String i = reader.getAttr("i");
                        String v = reader.getAttr("v");
                        if (i != null && v != null) {
                            // An entry lacking i or v is skipped; a non-numeric value throws
                            // NumberFormatException.
                            list.set(Integer.parseInt(i), Integer.parseInt(v));
                        }
                    }
                }
            });
        } else if ("CellElementList".equals(tagName)) {
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "C".equals(reader.getTagName())) {
                        DefaultCellElement ce = new DefaultCellElement();
                        reader.readXMLObject(ce);
                        // Added with override, so a later C at the same position replaces an
                        // earlier one.
                        addCellElement(ce);
                    }
                }
            });
        } else if ("FloatElementList".equals(tagName)) {
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "FloatElement".equals(reader.getTagName())) {
                        FloatElement fe = new FloatElement();
                        reader.readXMLObject(fe);
                        addFloatElement(fe);
                    }
                }
            });
        }
    }

    public void writeXML(PrintWriter writer) {
        writeTemplateXML(writer);
        if (getReportPageAttr() != null) {
            writer.print("<ReportPageAttr>");
            getReportPageAttr().writeXML(writer);
            writer.println("</ReportPageAttr>");
        }
        if (reportWriteAttr != null) {
            writer.println("<ReportWriteAttr>");
            reportWriteAttr.writeXML(writer);
            writer.println("</ReportWriteAttr>");
        }
        writeHFXML(writer);
        writeSizes(writer, "ColumnWidth", columnWidthList);
        writeSizes(writer, "RowHeight", rowHeightList);
        writer.println("<CellElementList>");
        for (Iterator it = cellMap.values().iterator(); it.hasNext();) {
            ((CellElement)it.next()).writeXML(writer);
        }
        writer.println("</CellElementList>");
        if (!floatList.isEmpty()) {
            writer.println("<FloatElementList>");
            for (int i = 0; i < floatList.size(); i++) {
                writer.println("<FloatElement>");
                ((FloatElement)floatList.get(i)).writeXML(writer);
                writer.println("</FloatElement>");
            }
            writer.println("</FloatElementList>");
        }
    }

    private static void writeSizes(PrintWriter writer, String tag, DynamicValueList list) {
        writer.println("<" + tag + " defaultValue=\"" + list.getDefaultValue() + "\">");
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int v = list.get(i);
            if (v != list.getDefaultValue()) {
                writer.print("<I i=\"" + i + "\" v=\"" + v + "\" />");
            }
        }
        writer.println("</" + tag + ">");
    }

    // ------------------------------------------------------------------ clone

    public Object clone() throws CloneNotSupportedException {
        WorkSheet ws = (WorkSheet)super.clone();
        // The cell structures are rebuilt through addCellElement, so spanCellList and maxRowSpan
        // come only from the cloned cells, and maxRowSpan may come out smaller than in the
        // original.
        ws.cellMap = new TreeMap();
        ws.spanCellList = new ArrayList();
        ws.maxRowSpan = 1;
        for (Iterator it = cellMap.values().iterator(); it.hasNext();) {
            ws.addCellElement((CellElement)((CellElement)it.next()).clone());
        }
        // Sizes and floats are cloned too, so changing the copy leaves the original unchanged.
        ws.columnWidthList = (DynamicValueList)columnWidthList.clone();
        ws.rowHeightList = (DynamicValueList)rowHeightList.clone();
        ws.floatList = new ArrayList();
        for (int i = 0; i < floatList.size(); i++) {
            ws.floatList.add(((FloatElement)floatList.get(i)).clone());
        }
        return ws;
    }

    /**
     * Copies (clones) the settings, page, web, write, parameter and export attributes and the
     * headers and footers of the other sheet into this one.
     */
    public void copyAttributesFrom(AbstractReportTemplate other) throws CloneNotSupportedException {
        super.copyAttributesFrom(other);
        // other must be a WorkSheet, or the cast throws ClassCastException. A null write attribute
        // stays null.
        ReportWriteAttr writeAttr = ((WorkSheet)other).reportWriteAttr;
        reportWriteAttr = writeAttr == null ? null : (ReportWriteAttr)writeAttr.clone();
    }
}
