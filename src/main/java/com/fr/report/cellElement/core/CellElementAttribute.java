package com.fr.report.cellElement.core;

/**
 * Keys of the attributes a cell may carry.
 */
public class CellElementAttribute {
    /** The value the cell had before its first edit on the web. */
    public static final String ORIGINAL = "ORIGINAL";
    /** The ColumnRow used as the id of the cell in the page. */
    public static final String HTML_ID = "HTML_ID";
    /** Boolean.TRUE when the record of the cell is deleted. */
    public static final String DEL = "DEL";
    /** The ColumnRow of the template cell that the cell came from. */
    public static final String ORIGIN = "ORIGIN";

    private CellElementAttribute() {
    }
}
