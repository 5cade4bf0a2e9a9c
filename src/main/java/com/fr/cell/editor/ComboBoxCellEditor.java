package com.fr.cell.editor;

import com.fr.cell.Grid;
import com.fr.report.CellElement;
import com.fr.util.Utils;

import java.awt.Component;

import javax.swing.JComboBox;

/**
 * Cell editor that picks the value from a combo box.
 */
public class ComboBoxCellEditor extends AbstractCellEditor {
	private JComboBox comboBox;

	/**
	 * ComboBoxCellEditor
	 */
	public ComboBoxCellEditor(Object[] dataList) {
		comboBox = new JComboBox(dataList);
		// With traversal keys disabled, Tab reaches the combo box as a key event instead of moving
		// focus away from the editor.
		comboBox.setFocusTraversalKeysEnabled(false);
	}

	/**
	 * GetCellEditorValue
	 */
	@Override
	public Object getCellEditorValue() throws Exception {
		return comboBox.getSelectedItem();
	}

	/**
	 * GetCellEditorComponent
	 * 
	 * @param grid
	 *            Grid
	 * @param ce
	 *            CellElement
	 */
	@Override
	public Component getCellEditorComponent(Grid grid, CellElement ce) {
		Object v = null;
		if (ce != null) {
			v = ce.getValue();
		}
		// A null cell or null value becomes the empty string, so the selection is always set from
		// a string.
		if (v == null) {
			v = "";
		}
		comboBox.setSelectedItem(Utils.objectToString(v));
		return comboBox;
	}
}
