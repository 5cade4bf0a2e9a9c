package com.fr.cell;

import javax.swing.JComponent;

/**
 * The spreadsheet grid component that hosts the cell editors.
 */
public class Grid extends JComponent {
}
