package com.fr.cell.editor;

import com.fr.cell.Grid;
import com.fr.report.CellElement;

import java.awt.Component;

/**
 * Base of the editors that change a cell value in the grid.
 */
public abstract class AbstractCellEditor {

    /**
     * The value the editor holds now.
     */
    public abstract Object getCellEditorValue() throws Exception;

    /**
     * The component that edits ce inside grid.
     */
    public abstract Component getCellEditorComponent(Grid grid, CellElement ce);
}
