/*
 * Executes a template sheet with a parameter map into a new result sheet. execute registers this
 * executer for the current thread in SynchronizedSEList, rejects formula cycles and pushes the
 * parameters as a calculator namespace. Afterwards it puts back whatever executer the thread had
 * before. run evaluates the expanding cells on a working copy to learn how many values each gives,
 * and records those counts as per-row and per-column factors in an Expansion. It then lays out
 * sizes, cells and float elements by those factors and evaluates the remaining formulas through a
 * ResultView. Charts, highlights and, for page results only, presents follow in that order.
 */
package com.fr.report.core.cal;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.core.antlr.ANTLRException;
import com.fr.chart.ChartCollection;
import com.fr.data.ChartData;
import com.fr.data.core.define.FilterDefinition;
import com.fr.data.core.define.SeriesListDefinition;
import com.fr.data.core.define.TableDataDefinition;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.FloatElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.core.DeathCycleException;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.FormReport;
import com.fr.report.core.ScriptUtils;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.script.Calculator;
import com.fr.report.script.ParameterMapNameSpace;
import com.fr.report.script.core.FArray;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Executes a template sheet with parameters into a result sheet (a FormReport in write mode):
 * cells whose value gives several values are expanded, formulas are evaluated on the result,
 * charts become painters and highlights are applied.
 */
public class SheetExecuter {
    protected WorkSheet template;
    protected Map parameterMap;
    /**
     * When true, run builds a FormReport and skips the present step so cells keep their raw
     * values.
     */
    protected boolean write;
    /**
     * Defaults to the template's workbook; setResultWorkBook only has an effect if it is called
     * before execute.
     */
    protected WorkBook resultWorkBook;

    public SheetExecuter(WorkSheet template, Map parameterMap) {
        this(template, parameterMap, false);
    }

    public SheetExecuter(WorkSheet template, Map parameterMap, boolean write) {
        this.template = template;
        // A null map becomes an empty one, so the parameter namespace and
        // FormReport.setExecuteInfo never receive null.
        this.parameterMap = parameterMap == null ? new HashMap() : parameterMap;
        this.write = write;
        this.resultWorkBook = template.getWorkBook();
    }

    /**
     * The workbook the result sheet belongs to.
     */
    public void setResultWorkBook(WorkBook resultWorkBook) {
        this.resultWorkBook = resultWorkBook;
    }

    public WorkSheet execute() {
        Thread thread = Thread.currentThread();
        // The previous executer is kept so that a nested execute on the same thread hands the
        // thread back to the outer executer when it finishes.
        SheetExecuter old = SynchronizedSEList.getSheetExecuter(thread);
        SynchronizedSEList.putSheetExecuter(thread, this);
        Calculator cal = Calculator.createStaticCalculator();
        try {
            // The cycle check runs before any formula is evaluated, so a cycle surfaces as
            // DeathCycleException before any result is built.
            checkDeathCycle(template);
            cal.pushNameSpace(new ParameterMapNameSpace(parameterMap));
            return run(cal);
        } finally {
            cal.release();
            // Removing the entry when there was none before keeps the shared Hashtable from
            // holding this executer after the outermost execute returns.
            if (old == null) {
                SynchronizedSEList.removeSheetExecuter(thread);
            } else {
                SynchronizedSEList.putSheetExecuter(thread, old);
            }
        }
    }

    private WorkSheet run(Calculator cal) {
        // 1. a working copy of the template cells; the formulas of the expanding cells are
        // evaluated on it to learn how many values they give
        WorkSheet work = new WorkSheet();
        work.shareTableDataFrom(template);
        work.setWorkBook(resultWorkBook);
        // Maps each working clone back to its template cell, because expandValues must be keyed by
        // template cells for the layout loop, which iterates the template.
        Map workToTemplate = new HashMap();
        for (Iterator it = template.cellIterator(); it.hasNext();) {
            CellElement ce = (CellElement)it.next();
            CellElement copy = cloneCell(ce);
            work.addCellElement(copy);
            workToTemplate.put(copy, ce);
        }
        // Expanding formulas are evaluated against the working copy, not the template, so the
        // template's formula results stay untouched.
        cal.setCurrentReport(work);
        int rowCount = template.getRowCount();
        int columnCount = template.getColumnCount();
        int[] rowFactor = new int[rowCount];
        int[] colFactor = new int[columnCount];
        // A factor of 1 means a template row or column gives exactly one result row or column.
        Arrays.fill(rowFactor, 1);
        Arrays.fill(colFactor, 1);
        Map expandValues = new HashMap();
        for (Iterator it = work.cellIterator(); it.hasNext();) {
            CellElement ce = (CellElement)it.next();
            CellExpandAttr cea = ce.getCellExpandAttr();
            if (cea == null || cea.getDirection() == CellExpandAttr.NONE) {
                continue;
            }
            Object value = ce.getValue();
            if (value instanceof Formula) {
                Formula f = (Formula)value;
                // A formula that already carries a result is not evaluated again.
                if (f.getResult() == null) {
                    ScriptUtils.executeCellElementFormula(cal, f, work, ce);
                }
                value = f.getResult();
            }
            List values = toValueList(value);
            // A single value does not expand, so its row or column keeps its current factor.
            if (values == null) {
                continue;
            }
            expandValues.put(workToTemplate.get(ce), values);
            // An empty list still takes one position; that cell then gets a null value.
            int n = Math.max(1, values.size());
            // Any direction other than LEFT_TO_RIGHT and NONE expands down. Merged cells never
            // raise a factor. The largest count in a row wins: if two cells in row 3 give 4 and 2
            // values, rowFactor[3] is 4, and the second cell's last two instances get null.
            if (cea.getDirection() == CellExpandAttr.LEFT_TO_RIGHT) {
                if (ce.getColumnSpan() == 1) {
                    colFactor[ce.getColumn()] = Math.max(colFactor[ce.getColumn()], n);
                }
            } else if (ce.getRowSpan() == 1) {
                rowFactor[ce.getRow()] = Math.max(rowFactor[ce.getRow()], n);
            }
        }
        Expansion exp = new Expansion(rowFactor, colFactor);

        // 2. the result sheet
        WorkSheet result = write ? new FormReport() : new WorkSheet();
        try {
            result.copyAttributesFrom(template);
        } catch (CloneNotSupportedException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        result.shareTableDataFrom(template);
        result.setWorkBook(resultWorkBook);
        copySizes(template.getRowHeightList(), result.getRowHeightList(), rowFactor, exp, true);
        copySizes(template.getColumnWidthList(), result.getColumnWidthList(), colFactor, exp, false);
        for (Iterator it = template.cellIterator(); it.hasNext();) {
            CellElement ce = (CellElement)it.next();
            int tc = ce.getColumn();
            int tr = ce.getRow();
            // Cells outside the template's row or column count, and merged cells, get a single
            // instance.
            int rowInstances = ce.getRowSpan() == 1 && tr < rowCount ? rowFactor[tr] : 1;
            int colInstances = ce.getColumnSpan() == 1 && tc < columnCount ? colFactor[tc] : 1;
            // With rowFactor {1,1,3,2} the row starts are {0,1,2,5,7}. A one-row cell in row 2
            // gets 3 instances, each with span 5-2-3+1 = 1. A cell in row 2 spanning 2 rows gets 1
            // instance with span 7-2-1+1 = 5, covering every instance of both rows.
            int rowSpan = exp.rowStart(tr + ce.getRowSpan()) - exp.rowStart(tr) - rowInstances + 1;
            int colSpan = exp.columnStart(tc + ce.getColumnSpan()) - exp.columnStart(tc) - colInstances + 1;
            List values = (List)expandValues.get(ce);
            boolean leftToRight = ce.getCellExpandAttr() != null
                    && ce.getCellExpandAttr().getDirection() == CellExpandAttr.LEFT_TO_RIGHT;
            for (int i = 0; i < rowInstances; i++) {
                for (int j = 0; j < colInstances; j++) {
                    DefaultCellElement nce = cloneCell(ce);
                    nce.setRow(exp.rowStart(tr) + i);
                    nce.setColumn(exp.columnStart(tc) + j);
                    nce.setRowSpan(rowSpan);
                    nce.setColumnSpan(colSpan);
                    if (values != null) {
                        // Values are indexed along the expansion direction only. Instances in the
                        // other direction repeat the same value: a downward cell in a column with
                        // factor 2 shows each value twice, side by side.
                        int k = leftToRight ? j : i;
                        nce.setValue(k < values.size() ? values.get(k) : null);
                    }
                    // ORIGIN records the template position each result cell came from.
                    nce.setAttribute(CellElementAttribute.ORIGIN, ColumnRow.valueOf(tc, tr));
                    result.addCellElement(nce);
                }
            }
        }
        for (Iterator it = template.floatIterator(); it.hasNext();) {
            FloatElement fe = (FloatElement)it.next();
            try {
                FloatElement nfe = (FloatElement)fe.clone();
                // A float element is not duplicated; it moves to the first result row and column
                // of its template position.
                nfe.setRow(exp.rowStart(fe.getRow()));
                nfe.setColumn(exp.columnStart(fe.getColumn()));
                result.addFloatElement(nfe);
            } catch (CloneNotSupportedException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
        if (result instanceof FormReport) {
            ((FormReport)result).setExecuteInfo(parameterMap, exp);
        }

        // 3. formulas, on the result seen in template coordinates
        ResultView view = new ResultView(result, exp, cal);
        // Formulas are evaluated with the view as the current report, while iteration and result
        // storage still use the result sheet.
        cal.setCurrentReport(view);
        evaluateFormulas(cal, result, view);

        // 4. charts
        for (Iterator it = result.cellIterator(); it.hasNext();) {
            CellElement ce = (CellElement)it.next();
            if (ce.getValue() instanceof ChartCollection) {
                ce.setValue(toChartPainter((ChartCollection)ce.getValue(), cal));
            }
        }
        for (Iterator it = result.floatIterator(); it.hasNext();) {
            FloatElement fe = (FloatElement)it.next();
            if (fe.getValue() instanceof ChartCollection) {
                fe.setValue(toChartPainter((ChartCollection)fe.getValue(), cal));
            }
        }

        // 5. highlights
        cal.setCurrentReport(result);
        applyHighlights(cal, result);

        // 6. presents, in the page result only: the write result keeps the raw value to submit
        for (Iterator it = result.cellIterator(); !write && it.hasNext();) {
            CellElement ce = (CellElement)it.next();
            if (ce.getPresent() != null) {
                // The current position is set before each present so that it runs for that cell.
                cal.setCurrentColumnRow(ColumnRow.valueOf(ce.getColumn(), ce.getRow()));
                ce.setValue(ce.getPresent().present(ce.getValue(), cal));
            }
        }
        return result;
    }

    /**
     * Evaluates every formula of the result that has no result yet, row by row.
     */
    public static void evaluateFormulas(Calculator cal, WorkSheet result, WorkSheet view) {
        for (Iterator it = result.cellIterator(); it.hasNext();) {
            CellElement ce = (CellElement)it.next();
            if (ce.getValue() instanceof Formula) {
                Formula f = (Formula)ce.getValue();
                // Cells whose formula already has a result are skipped, so calling this again does
                // no repeated work.
                if (f.getResult() == null) {
                    ScriptUtils.executeCellElementFormula(cal, f, view, ce);
                }
            }
        }
    }

    /**
     * Applies the highlights of every cell whose condition holds for the cell value.
     */
    public static void applyHighlights(Calculator cal, WorkSheet result) {
        for (Iterator it = result.cellIterator(); it.hasNext();) {
            CellElement ce = (CellElement)it.next();
            HighlightGroup group = ce.getHighlightGroup();
            if (group == null || group.size() == 0) {
                continue;
            }
            Object value = ce.getValue();
            // Nested formulas are unwrapped until a non-formula is reached; a null result ends as
            // a null value.
            while (value instanceof Formula) {
                value = ((Formula)value).getResult();
            }
            cal.setCurrentColumnRow(ColumnRow.valueOf(ce.getColumn(), ce.getRow()));
            group.apply(ce, value, cal);
        }
    }

    /**
     * A SeriesListDefinition builds its data with the calculator and a TableDataDefinition without
     * it. For any other definition, or when building fails, the chart collection is returned
     * unchanged.
     */
    private static Object toChartPainter(ChartCollection cc, Calculator cal) {
        FilterDefinition fd = cc.getFilterDefinition();
        ChartData data = null;
        try {
            if (fd instanceof SeriesListDefinition) {
                data = ((SeriesListDefinition)fd).createChartData(cal);
            } else if (fd instanceof TableDataDefinition) {
                data = ((TableDataDefinition)fd).createChartData();
            }
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        if (data == null) {
            return cc;
        }
        return cc.createChartPainter(data);
    }

    /**
     * Each template size is copied to its n consecutive result positions. Row heights {20,30} with
     * factor {1,3} give {20,30,30,30}. Entries past the factor array are copied once, shifted by
     * the rows already added.
     */
    private static void copySizes(DynamicValueList from, DynamicValueList to, int[] factor, Expansion exp, boolean rows) {
        to.setDefaultValue(from.getDefaultValue());
        int size = Math.max(from.size(), factor.length);
        for (int t = 0; t < size; t++) {
            int n = t < factor.length ? factor[t] : 1;
            int start = rows ? exp.rowStart(t) : exp.columnStart(t);
            for (int i = 0; i < n; i++) {
                to.set(start + i, from.get(t));
            }
        }
    }

    /**
     * Uses clone when it yields a DefaultCellElement. Otherwise, or when clone fails, it builds
     * one from the position, spans, value and the attributes set below.
     */
    private static DefaultCellElement cloneCell(CellElement ce) {
        try {
            Object copy = ce.clone();
            if (copy instanceof DefaultCellElement) {
                return (DefaultCellElement)copy;
            }
        } catch (CloneNotSupportedException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        DefaultCellElement nce = new DefaultCellElement(ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan(), ce.getValue());
        nce.setStyle(ce.getStyle());
        nce.setCellGUIAttr(ce.getCellGUIAttr());
        nce.setCellExpandAttr(ce.getCellExpandAttr());
        nce.setCellPageAttr(ce.getCellPageAttr());
        nce.setCellInsertPolicyAttr(ce.getCellInsertPolicyAttr());
        nce.setPresent(ce.getPresent());
        nce.setWidget(ce.getWidget());
        nce.setHighlightGroup(ce.getHighlightGroup());
        nce.setNameHyperlinkGroup(ce.getNameHyperlinkGroup());
        return nce;
    }

    /**
     * The values a cell value gives when it expands, or null when it is a single value.
     */
    private static List toValueList(Object value) {
        if (value instanceof FArray) {
            return ((FArray)value).toList();
        } else if (value instanceof Object[]) {
            // Arrays.asList returns a list view over the array, while a Collection is copied into
            // a new ArrayList.
            return Arrays.asList((Object[])value);
        } else if (value instanceof Collection) {
            return new ArrayList((Collection)value);
        }
        return null;
    }

    /**
     * Throws DeathCycleException when the formulas of the sheet refer to each other in a cycle.
     */
    public static void checkDeathCycle(WorkSheet sheet) {
        Map deps = new HashMap();
        for (Iterator it = sheet.cellIterator(); it.hasNext();) {
            CellElement ce = (CellElement)it.next();
            if (!(ce.getValue() instanceof Formula)) {
                continue;
            }
            List list = new ArrayList();
            try {
                // Only references to cells that hold formulas become dependency edges. A formula
                // that fails to parse is logged and given no edges.
                ColumnRow[] crs = Calculator.relatedColumnRowArray(((Formula)ce.getValue()).getContent());
                for (int i = 0; crs != null && i < crs.length; i++) {
                    CellElement ref = sheet.getCellElement(crs[i].getColumn(), crs[i].getRow());
                    if (ref != null && ref.getValue() instanceof Formula) {
                        list.add(ref);
                    }
                }
            } catch (ANTLRException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
            deps.put(ce, list);
        }
        Map state = new HashMap();
        // The visit state is shared across all start cells, so each cell is fully explored at most
        // once.
        for (Iterator it = deps.keySet().iterator(); it.hasNext();) {
            visit(it.next(), deps, state, new ArrayList());
        }
    }

    /**
     * States are compared by identity (==), which works because only these two instances are ever
     * stored.
     */
    private static final Integer VISITING = new Integer(1);
    private static final Integer DONE = new Integer(2);

    /**
     * This is a depth-first search. Meeting a VISITING cell means the current path loops back to
     * it: with A referring to B and B to A, visiting A marks A, moves on to B, then meets A again
     * and throws, listing the path [A, B].
     */
    private static void visit(Object ce, Map deps, Map state, List path) {
        Object s = state.get(ce);
        if (s == DONE) {
            return;
        }
        if (s == VISITING) {
            throw new DeathCycleException("Death cycle exists when calculate : " + ce + "\n" + path);
        }
        state.put(ce, VISITING);
        path.add(ce);
        List list = (List)deps.get(ce);
        for (int i = 0; list != null && i < list.size(); i++) {
            visit(list.get(i), deps, state, path);
        }
        // Popping on the way out keeps the path equal to the chain from the start cell to the
        // current cell.
        path.remove(path.size() - 1);
        state.put(ce, DONE);
    }

    /**
     * Where the template rows and columns went in the result: each template row (column) became
     * factor rows (columns) starting at its start.
     */
    public static class Expansion implements Serializable {
        private static final long serialVersionUID = 1L;

        private int[] rowFactor;
        private int[] columnFactor;
        /** rowStarts[i] is the first result row of template row i, for i up to rowFactor.length. */
        private int[] rowStarts;
        private int[] columnStarts;

        public Expansion(int[] rowFactor, int[] columnFactor) {
            // The factor arrays are cloned, so later changes to the caller's arrays do not move
            // the stored starts.
            this.rowFactor = (int[])rowFactor.clone();
            this.columnFactor = (int[])columnFactor.clone();
            this.rowStarts = starts(this.rowFactor);
            this.columnStarts = starts(this.columnFactor);
        }

        /**
         * Starts are prefix sums with one extra trailing entry: factors {1,3,2} give {0,1,4,6}.
         */
        private static int[] starts(int[] factor) {
            int[] res = new int[factor.length + 1];
            for (int i = 0; i < factor.length; i++) {
                res[i + 1] = res[i] + factor[i];
            }
            return res;
        }

        public int rowFactor(int row) {
            return row >= 0 && row < rowFactor.length ? rowFactor[row] : 1;
        }

        public int columnFactor(int column) {
            return column >= 0 && column < columnFactor.length ? columnFactor[column] : 1;
        }

        public int rowStart(int row) {
            return start(rowStarts, row);
        }

        public int columnStart(int column) {
            return start(columnStarts, column);
        }

        /**
         * Positions at or below zero are returned as they are. Past the known rows, the result
         * shifts by the total added rows: with starts {0,1,4,6}, t=5 gives 6+5-3 = 8.
         */
        private static int start(int[] starts, int t) {
            if (t <= 0) {
                return t;
            }
            int n = starts.length - 1;
            return t <= n ? starts[t] : starts[n] + t - n;
        }

        /**
         * The template row whose instances include the result row.
         */
        public int templateRow(int resultRow) {
            return template(rowFactor, resultRow);
        }

        /**
         * This is the inverse of start. With factors {1,3,2}, result row 2 falls in template row
         * 1. Result row 7 is past the factors, so it gives 3+7-6 = 4.
         */
        private static int template(int[] factor, int r) {
            int s = 0;
            for (int i = 0; i < factor.length; i++) {
                if (r < s + factor[i]) {
                    return i;
                }
                s += factor[i];
            }
            return factor.length + r - s;
        }

        /**
         * Count more instances of the template row, inserted into the result.
         */
        public void addRowInstances(int row, int count) {
            // Rows beyond the array are first added with a factor of 1, then the starts are
            // recomputed. Column factors are not touched.
            if (row < 0) {
                return;
            }
            if (row >= rowFactor.length) {
                int[] n = new int[row + 1];
                Arrays.fill(n, 1);
                System.arraycopy(rowFactor, 0, n, 0, rowFactor.length);
                rowFactor = n;
            }
            rowFactor[row] += count;
            rowStarts = starts(rowFactor);
        }
    }
}
