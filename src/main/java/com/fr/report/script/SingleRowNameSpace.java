/*
 * Resolves formula names to cells of one row of a table data. A bare Ambiguity or a "$name" string
 * becomes a column name, matched against the column names in order, and the value at rowIndex in
 * the first match is returned. Unknown names, other kinds of name or a null table give null;
 * setRowIndex lets one instance follow a moving row.
 */
package com.fr.report.script;

import com.fr.base.core.ComparatorUtils;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.script.core.parser.Ambiguity;

/**
 * Gives the values of one row of a table data, by column name, as a bare name or as $name.
 */
public class SingleRowNameSpace extends AbstractNameSpace {
    private TableData tableData;
    private int rowIndex;
    private String[] columnNames;

    /**
     * @param columnNames the names of the columns of tableData; null reads them from tableData
     */
    public SingleRowNameSpace(TableData tableData, int rowIndex, String[] columnNames) {
        this.tableData = tableData;
        this.rowIndex = rowIndex;
        this.columnNames = columnNames;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public Object getVariable(Object var, Calculator c) {
        if (tableData == null) {
            return null;
        }
        String name;
        if (var instanceof Ambiguity) {
            name = var.toString();
        } else if (var instanceof String && ((String) var).startsWith("$")) {
            name = ((String) var).substring(1);
        } else {
            return null;
        }
        try {
            // Names are read from the table on the first lookup and kept in the field, so later
            // lookups reuse them.
            if (columnNames == null) {
                int count = tableData.getColumnCount();
                columnNames = new String[count];
                for (int i = 0; i < count; i++) {
                    columnNames[i] = tableData.getColumnName(i);
                }
            }
            for (int i = 0; i < columnNames.length; i++) {
                if (ComparatorUtils.tableDataColumnNameEquals(name, columnNames[i])) {
                    return tableData.getValueAt(rowIndex, i);
                }
            }
        } catch (TableDataException e) {
            // Rethrown unchecked because getVariable declares no checked exception; message and
            // cause are kept.
            throw new RuntimeException(e.getMessage(), e);
        }
        return null;
    }
}
