/*
 * Wraps a computed result sheet together with an Expansion that maps each template row and column
 * to a start and a count in the result. getCellElement uses the ORIGIN attribute of the cell the
 * calculator is evaluating to find that cell's instance offset. It then returns either one result
 * cell or the whole covered block as an FArray, evaluating any pending formulas on the way.
 * Workbook and table-data lookups go straight to the result sheet.
 */
package com.fr.report.core.cal;

import com.fr.base.ColumnRow;
import com.fr.data.TableData;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.core.ScriptUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;

import java.util.Iterator;

/**
 * A result sheet seen in the coordinates of its template, for formulas. A reference to a
 * template cell gives the instance in the same expanded row or column as the cell being
 * evaluated; a reference from elsewhere to an expanded cell gives all its values as an array.
 */
public class ResultView extends WorkSheet {
    private static final long serialVersionUID = 1L;

    private WorkSheet result;
    private SheetExecuter.Expansion expansion;
    /**
     * Being transient, the calculator is null after deserialization; getCellElement then sees no
     * current cell and evaluates no formulas.
     */
    private transient Calculator calculator;

    public ResultView(WorkSheet result, SheetExecuter.Expansion expansion, Calculator calculator) {
        this.result = result;
        this.expansion = expansion;
        this.calculator = calculator;
    }

    public CellElement getCellElement(int column, int row) {
        ColumnRow origin = null;
        int instanceRow = 0;
        int instanceColumn = 0;
        ColumnRow current = calculator == null ? null : calculator.getCurrentColumnRow();
        if (current != null) {
            CellElement currentCell = result.getCellElement(current.getColumn(), current.getRow());
            if (currentCell != null && currentCell.getAttribute(CellElementAttribute.ORIGIN) instanceof ColumnRow) {
                origin = (ColumnRow)currentCell.getAttribute(CellElementAttribute.ORIGIN);
                // This is the offset of the current instance within its expansion. For example, if
                // template row 2 starts at result row 10 and the current cell is at row 13,
                // instanceRow is 3.
                instanceRow = currentCell.getRow() - expansion.rowStart(origin.getRow());
                instanceColumn = currentCell.getColumn() - expansion.columnStart(origin.getColumn());
            }
        }
        int rowFrom = expansion.rowStart(row);
        int rowCount = expansion.rowFactor(row);
        // The range is narrowed only when the referenced row is the evaluating cell's own template
        // row. In the example above, a reference to row 2 gives rowFrom 13 and a count of 1.
        if (rowCount > 1 && origin != null && origin.getRow() == row) {
            rowFrom += instanceRow;
            rowCount = 1;
        }
        int colFrom = expansion.columnStart(column);
        int colCount = expansion.columnFactor(column);
        if (colCount > 1 && origin != null && origin.getColumn() == column) {
            colFrom += instanceColumn;
            colCount = 1;
        }
        if (rowCount == 1 && colCount == 1) {
            // A single cell is returned as stored, without evaluating its formula here.
            return result.getCellElement(colFrom, rowFrom);
        }
        FArray values = new FArray();
        // The block is gathered row by row, left to right within each row.
        for (int r = rowFrom; r < rowFrom + rowCount; r++) {
            for (int c = colFrom; c < colFrom + colCount; c++) {
                CellElement ce = result.getCellElement(c, r);
                Object value = ce == null ? null : ce.getValue();
                if (value instanceof Formula) {
                    Formula f = (Formula)value;
                    // A formula with no result is evaluated now, with this view as the report. The
                    // finally block restores the report and the position even if that evaluation
                    // fails, so the outer evaluation carries on at its own cell.
                    if (f.getResult() == null && calculator != null) {
                        ColumnRow old = calculator.getCurrentColumnRow();
                        try {
                            ScriptUtils.executeCellElementFormula(calculator, f, this, ce);
                        } finally {
                            calculator.setCurrentReport(this);
                            calculator.setCurrentColumnRow(old);
                        }
                    }
                    value = f.getResult();
                }
                // Empty cells and null results become Primitive.NULL, so the array keeps exactly
                // one entry per covered cell.
                values.add(value == null ? Primitive.NULL : value);
            }
        }
        // The array is wrapped in a new cell at template coordinates; this cell is not placed in
        // the result sheet.
        return new DefaultCellElement(column, row, values);
    }

    public WorkBook getWorkBook() {
        return result.getWorkBook();
    }

    public TableData getTableData(String name) {
        return result.getTableData(name);
    }

    public Iterator getTableDataNameIterator() {
        return result.getTableDataNameIterator();
    }
}
