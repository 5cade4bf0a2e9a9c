package com.fr.report;

import java.util.Iterator;

/**
 * One sheet: cells, float elements, column widths and row heights.
 */
public interface Report extends ReportTemplate {
    /**
     * The cells row by row, and by column within a row.
     */
    public Iterator cellIterator();

    /**
     * The cell that covers (column, row), or null.
     */
    public CellElement getCellElement(int column, int row);

    public Object getCellValue(int column, int row);

    public void addCellElement(CellElement cellElement);

    /**
     * With override false an existing cell at the same place is kept.
     */
    public void addCellElement(CellElement cellElement, boolean override);

    public Iterator getRow(int row);

    public Iterator getColumn(int column);

    public int getColumnCount();

    public int getRowCount();

    public int getColumnWidth(int column);

    public void setColumnWidth(int column, int width);

    public int getRowHeight(int row);

    public void setRowHeight(int row, int height);

    public void addFloatElement(FloatElement floatElement);

    public Iterator floatIterator();

    /**
     * The cells that overlap the given block of columns and rows.
     */
    public Iterator intersect(int column, int row, int columnSpan, int rowSpan);

    public ReportWriteAttr getReportWriteAttr();

    public void setReportWriteAttr(ReportWriteAttr reportWriteAttr);

    public WorkBook getWorkBook();

    public void setWorkBook(WorkBook workBook);
}
