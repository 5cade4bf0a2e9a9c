/*
 * Keeps a written sheet together with the parameters and the row and column expansion it was
 * executed with, both set through setExecuteInfo. Cell references in verifier formulas and DML
 * column values point at template coordinates. The expansion turns each one into the cell of one
 * record through rowFactor, rowStart and columnStart. appendData shifts cells, inserts copied
 * records and records the extra row instances in the expansion. deleteData and unDeleteData only
 * set or clear the DEL attribute. checkValueVerifiers later skips records marked this way, and
 * dealWithDMLConfig turns them into DeleteConfigs.
 */
package com.fr.report.core;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.antlr.ANTLRException;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.ReportWriteAttr;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.CellInsertPolicyAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.core.cal.ResultView;
import com.fr.report.core.cal.SheetExecuter;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.ParameterMapNameSpace;
import com.fr.report.write.ValueVerifier;
import com.fr.report.write.config.AbstractDMLConfig;
import com.fr.report.write.config.ColumnConfig;
import com.fr.report.write.config.DMLConfig;
import com.fr.report.write.config.DeleteConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * The result of executing a sheet for writing: its records (the rows of its expanded cells) can
 * be appended, deleted and undeleted, verified and turned into DML for submission.
 */
public class FormReport extends WorkSheet {
    private static final long serialVersionUID = 1L;

    /**
     * It is never null: setExecuteInfo replaces null with an empty map, and the map is kept by
     * reference, not copied.
     */
    private Map parameterMap = new HashMap();
    /**
     * It starts with empty arrays until setExecuteInfo supplies the real one. appendData adds row
     * instances to it.
     */
    private SheetExecuter.Expansion expansion = new SheetExecuter.Expansion(new int[0], new int[0]);

    public FormReport() {
    }

    /**
     * The parameters it was executed with and where the template rows went.
     */
    public void setExecuteInfo(Map parameterMap, SheetExecuter.Expansion expansion) {
        this.parameterMap = parameterMap == null ? new HashMap() : parameterMap;
        // A null expansion keeps the one already held.
        if (expansion != null) {
            this.expansion = expansion;
        }
    }

    public Map getParameterMap() {
        return parameterMap;
    }

    /**
     * A calculator whose formulas see this sheet in the coordinates of its template.
     */
    public Calculator prepare4Recalculate(Map parameterMap) {
        Calculator cal = Calculator.createCalculator();
        // A null argument falls back to the stored parameters.
        cal.pushNameSpace(new ParameterMapNameSpace(parameterMap == null ? this.parameterMap : parameterMap));
        cal.setCurrentReport(new ResultView(this, expansion, cal));
        return cal;
    }

    public void recalculate(Calculator calculator) {
        // A calculator from prepare4Recalculate carries a ResultView, and formulas are evaluated
        // against it. Any other calculator evaluates against this sheet directly.
        WorkSheet view = calculator.getCurrentReport() instanceof ResultView
                ? (WorkSheet)calculator.getCurrentReport() : this;
        // Every formula's stored result is cleared first, so no result from an earlier run stays
        // in a cell.
        for (Iterator it = cellIterator(); it.hasNext();) {
            CellElement ce = (CellElement)it.next();
            if (ce.getValue() instanceof Formula) {
                ((Formula)ce.getValue()).setResult(null);
            }
        }
        SheetExecuter.evaluateFormulas(calculator, this, view);
    }

    /**
     * Evaluates the verifiers of the write attributes and sets their type: SUCCESS when the
     * formula gives true for every record, ERROR when false for one, WARNING when it cannot be
     * evaluated.
     */
    public ValueVerifier[] checkValueVerifiers() {
        ReportWriteAttr writeAttr = getReportWriteAttr();
        // Without write attributes there is nothing to check, and an empty array is returned.
        if (writeAttr == null) {
            return new ValueVerifier[0];
        }
        Calculator cal = prepare4Recalculate(parameterMap);
        // The array holds the verifier objects of the write attributes themselves, so their types
        // are changed in place.
        ValueVerifier[] res = new ValueVerifier[writeAttr.getValueVerifierCount()];
        for (int i = 0; i < res.length; i++) {
            ValueVerifier vv = writeAttr.getValueVerifier(i);
            res[i] = vv;
            Formula formula = vv.getFormula();
            // A verifier without a formula counts as passed.
            if (formula == null) {
                vv.setType(ValueVerifier.SUCCESS);
                continue;
            }
            // The rule is evaluated once per record, with the record's cell as the current cell,
            // so that a reference to an expanded cell gives that record's value.
            ColumnRow first = null;
            // The referenced cell whose template row has the most instances decides how many
            // records are checked. For example, references to A1 with factor 1 and B3 with factor
            // 4 pick B3 and 4 records. The first reference is always taken, and its factor is used
            // even if it is below 1. A formula without cell references runs once.
            int records = 1;
            try {
                ColumnRow[] crs = Calculator.relatedColumnRowArray(formula.getContent());
                for (int j = 0; j < crs.length; j++) {
                    if (first == null || expansion.rowFactor(crs[j].getRow()) > records) {
                        first = crs[j];
                        records = expansion.rowFactor(crs[j].getRow());
                    }
                }
            } catch (ANTLRException e) {
                // When parsing fails, the warning is logged. If no reference was picked, the
                // formula runs once with no current cell.
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
            vv.setType(ValueVerifier.SUCCESS);
            // The loop stops at the first record that is not true. That record alone decides
            // between ERROR and WARNING.
            for (int r = 0; r < records && vv.getType() == ValueVerifier.SUCCESS; r++) {
                // Record r is instance r of the picked cell. For example, if template row 3 starts
                // at row 10, then r = 2 evaluates with row 12 as the current cell.
                ColumnRow current = first == null ? null : ColumnRow.valueOf(
                        expansion.columnStart(first.getColumn()), expansion.rowStart(first.getRow()) + r);
                CellElement ce = current == null ? null : getCellElement(current.getColumn(), current.getRow());
                // Records marked deleted are not checked.
                if (ce != null && Boolean.TRUE.equals(ce.getAttribute(CellElementAttribute.DEL))) {
                    continue;
                }
                Object result = ScriptUtils.executeFormula(cal, formula, cal.getCurrentReport(), current);
                // False gives ERROR. Anything other than true, such as null, a number or text,
                // gives WARNING.
                if (Boolean.FALSE.equals(result)) {
                    vv.setType(ValueVerifier.ERROR);
                } else if (!Boolean.TRUE.equals(result)) {
                    vv.setType(ValueVerifier.WARNING);
                }
            }
        }
        return res;
    }

    /**
     * The cells that start in the row of current: the record.
     */
    private List recordCells(ColumnRow current) throws FormException {
        // A null position, a negative row or an empty row all throw a FormException.
        if (current == null || current.getRow() < 0) {
            throw new FormException("No record at " + current);
        }
        List cells = new ArrayList();
        for (Iterator it = getRow(current.getRow()); it.hasNext();) {
            cells.add(it.next());
        }
        if (cells.isEmpty()) {
            throw new FormException("No record at " + current);
        }
        return cells;
    }

    /**
     * Inserts count copies of the record holding current, before or after it; the new cells take
     * their value from their insert policy. Returns the first cell of the first new record.
     */
    public ColumnRow appendData(ColumnRow origin, ColumnRow current, boolean before, int count) throws FormException {
        // The record is looked up before count is checked, so a missing record throws even when
        // count is 0 or less.
        List record = recordCells(current);
        if (count <= 0) {
            return current;
        }
        int row = current.getRow();
        // Example: a record at row 5 with count 2 and before false gives insertAt 6. The new
        // records go in rows 6 and 7, and every cell at row 6 or below moves down by 2.
        int insertAt = before ? row : row + 1;
        // Each new row takes the height of the copied record's row.
        int height = getRowHeight(row);
        // move the cells at and below the insertion down
        List all = new ArrayList();
        // All cells are first copied into a list and the sheet is emptied. Each cell is then added
        // again at its possibly shifted row, rather than moved while the sheet is being iterated.
        for (Iterator it = cellIterator(); it.hasNext();) {
            all.add(it.next());
        }
        removeAllCellElements();
        for (int i = 0; i < all.size(); i++) {
            CellElement ce = (CellElement)all.get(i);
            if (ce.getRow() >= insertAt && ce instanceof DefaultCellElement) {
                ((DefaultCellElement)ce).setRow(ce.getRow() + count);
            }
            addCellElement(ce);
        }
        // Each insert at the same index pushes the ones before it down, which gives count rows of
        // the same height.
        for (int i = 0; i < count; i++) {
            getRowHeightList().insert(insertAt, height);
        }
        for (int n = 0; n < count; n++) {
            for (int i = 0; i < record.size(); i++) {
                CellElement ce = (CellElement)record.get(i);
                DefaultCellElement nce;
                try {
                    nce = (DefaultCellElement)ce.clone();
                } catch (Exception e) {
                    throw new FormException(e.getMessage(), e);
                }
                // The row is set explicitly on each clone. This way it does not matter whether the
                // source cell was shifted down when inserting before the record.
                nce.setRow(insertAt + n);
                nce.setValue(insertValue(ce));
                // A new record does not carry the deleted mark, the original value or the page id
                // of the cell it was copied from.
                nce.removeAttribute(CellElementAttribute.DEL);
                nce.removeAttribute(CellElementAttribute.ORIGINAL);
                nce.removeAttribute(CellElementAttribute.HTML_ID);
                addCellElement(nce);
            }
        }
        // The expansion gains count instances of the record's template row. checkValueVerifiers
        // and dealWithDMLConfig read these through rowFactor and rowStart.
        expansion.addRowInstances(expansion.templateRow(row), count);
        // The result is in the same column as current, at the first inserted row.
        return ColumnRow.valueOf(current.getColumn(), insertAt);
    }

    private static Object insertValue(CellElement ce) throws FormException {
        CellInsertPolicyAttr policy = ce.getCellInsertPolicyAttr();
        Object value = ce.getValue();
        // Without a policy, a formula is cloned with its result cleared, and any other value
        // becomes null.
        if (policy == null) {
            if (value instanceof Formula) {
                try {
                    Formula f = (Formula)((Formula)value).clone();
                    f.setResult(null);
                    return f;
                } catch (CloneNotSupportedException e) {
                    throw new FormException(e.getMessage(), e);
                }
            }
            return null;
        }
        // DEFAULT gives the policy's default value. COPY gives the same value object as the source
        // cell. Any other policy, including a null one, gives null.
        if (CellInsertPolicyAttr.INSERT_POLICY_DEFAULT.equals(policy.getInsertPolicy())) {
            return policy.getDefaultInsertValue();
        } else if (CellInsertPolicyAttr.INSERT_POLICY_COPY.equals(policy.getInsertPolicy())) {
            return value;
        }
        return null;
    }

    /**
     * Marks the cells of the record holding current as deleted.
     */
    public void deleteData(ColumnRow origin, ColumnRow current) throws FormException {
        List record = recordCells(current);
        // The cells stay in the sheet. Only the DEL attribute marks them, and unDeleteData removes
        // it again.
        for (int i = 0; i < record.size(); i++) {
            ((CellElement)record.get(i)).setAttribute(CellElementAttribute.DEL, Boolean.TRUE);
        }
    }

    /**
     * Clears the deleted mark of the record holding current.
     */
    public void unDeleteData(ColumnRow current) throws FormException {
        List record = recordCells(current);
        for (int i = 0; i < record.size(); i++) {
            ((CellElement)record.get(i)).removeAttribute(CellElementAttribute.DEL);
        }
    }

    /**
     * One copy of the config per record, a DeleteConfig by its keys for a deleted record, with each cell reference replaced
     * by the value of the record's cell, each parameter by its value, and an unmodified cell by
     * a SKIP when the column skips unmodified values.
     */
    public DMLConfig[] dealWithDMLConfig(DMLConfig config) {
        // A null config gives null.
        if (config == null) {
            return null;
        }
        // A config that is not an AbstractDMLConfig gets one clone with nothing substituted. A
        // failed clone logs a warning and gives null.
        if (!(config instanceof AbstractDMLConfig)) {
            try {
                return new DMLConfig[]{(DMLConfig)config.clone()};
            } catch (CloneNotSupportedException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                return null;
            }
        }
        AbstractDMLConfig adc = (AbstractDMLConfig)config;
        // One copy is made for each instance of the most expanded referenced row, and at least
        // one. For example, columns referring to A2 with factor 1 and C2 with factor 3 give 3
        // copies.
        int records = 1;
        for (int i = 0; i < adc.getColumnConfigCount(); i++) {
            Object v = adc.getColumnConfig(i).getColumnValue();
            if (v instanceof ColumnRow) {
                records = Math.max(records, expansion.rowFactor(((ColumnRow)v).getRow()));
            }
        }
        List result = new ArrayList();
        for (int r = 0; r < records; r++) {
            AbstractDMLConfig copy;
            try {
                copy = (AbstractDMLConfig)adc.clone();
            } catch (CloneNotSupportedException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                return null;
            }
            // The copy's column configs are rebuilt from the original's, in the same order, with
            // values substituted.
            copy.clearColumnConfig();
            boolean deleted = false;
            for (int i = 0; i < adc.getColumnConfigCount(); i++) {
                ColumnConfig cc = adc.getColumnConfig(i);
                ColumnConfig ncc;
                try {
                    ncc = (ColumnConfig)cc.clone();
                } catch (CloneNotSupportedException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    // A failed clone anywhere logs a warning and drops the whole result, returning
                    // null.
                    return null;
                }
                Object v = cc.getColumnValue();
                if (v instanceof ColumnRow) {
                    ColumnRow cr = (ColumnRow)v;
                    // A reference to a row with a single instance always reads instance 0, so a
                    // fixed cell repeats in every record. For example, for r = 2 above, C2 reads
                    // its start row plus 2 and A2 reads its start row.
                    int instance = expansion.rowFactor(cr.getRow()) > 1 ? r : 0;
                    CellElement ce = getCellElement(expansion.columnStart(cr.getColumn()),
                            expansion.rowStart(cr.getRow()) + instance);
                    Object value = ce == null ? null : ce.getValue();
                    if (value instanceof Formula) {
                        // A formula contributes its result, not the formula itself.
                        value = ((Formula)value).getResult();
                    }
                    if (ce != null && Boolean.TRUE.equals(ce.getAttribute(CellElementAttribute.DEL))) {
                        // A single deleted cell among the referenced cells marks the whole record
                        // deleted.
                        deleted = true;
                    }
                    Object original = ce == null ? null : ce.getAttribute(CellElementAttribute.ORIGINAL);
                    // A cell without an original value counts as unmodified. Otherwise the
                    // original and current values are compared with ComparatorUtils.equals.
                    boolean unmodified = original == null || ComparatorUtils.equals(original, value);
                    if (cc.isSkipUnmodified() && unmodified) {
                        // The SKIP still carries the current value.
                        ncc.setColumnValue(new ColumnConfig.SKIP(value));
                    } else {
                        ncc.setColumnValue(value);
                    }
                } else if (v instanceof Parameter) {
                    Parameter p = (Parameter)v;
                    Object value = parameterMap.get(p.getName());
                    // The executed parameters win. If a parameter is missing or null in them, the
                    // parameter's own value is used.
                    ncc.setColumnValue(value == null ? p.getValue() : value);
                }
                // A column value that is neither a ColumnRow nor a Parameter keeps its cloned
                // value.
                copy.addColumnConfig(ncc);
            }
            if (!deleted) {
                result.add(copy);
            } else {
                // a deleted record is removed from the table by its key columns
                DeleteConfig delete = new DeleteConfig();
                // The DeleteConfig receives the copy's table and every substituted column config
                // of the copy.
                delete.setTable(copy.getTable());
                for (int i = 0; i < copy.getColumnConfigCount(); i++) {
                    delete.addColumnConfig(copy.getColumnConfig(i));
                }
                result.add(delete);
            }
        }
        // There is one entry per record, in record order, with deleted records in their place.
        return (DMLConfig[])result.toArray(new DMLConfig[result.size()]);
    }
}
