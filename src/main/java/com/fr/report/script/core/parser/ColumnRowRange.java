/*
 * Holds one cell or a rectangle of cells as two corners, with range telling which form was
 * written. Static helpers convert between 0-based column numbers and letters, and toString uses
 * them to print "A1" or "A1:B3"; equals and hashCode compare that text, so a single cell and the
 * range "A1:A1" differ.
 */
package com.fr.report.script.core.parser;

import com.fr.base.ColumnRow;

/**
 * A cell reference "A1" or a range "A1:B3" in a formula. Columns and rows are 0-based:
 * "A1" is column 0, row 0.
 */
public class ColumnRowRange {
    private int startColumn;
    private int startRow;
    private int endColumn;
    private int endRow;
    private boolean range;

    public ColumnRowRange(int column, int row) {
        this.startColumn = column;
        this.startRow = row;
        this.endColumn = column;
        this.endRow = row;
        this.range = false;
    }

    public ColumnRowRange(int startColumn, int startRow, int endColumn, int endRow) {
        this.startColumn = startColumn;
        this.startRow = startRow;
        this.endColumn = endColumn;
        this.endRow = endRow;
        this.range = true;
    }

    /**
     * True for "A1:B3", false for a single cell "A1".
     */
    public boolean isRange() {
        return range;
    }

    public ColumnRow getFrom() {
        return ColumnRow.valueOf(startColumn, startRow);
    }

    /**
     * Every cell of the range, row by row, whichever corner was written first.
     */
    public ColumnRow[] toColumnRowArray() {
        int c0 = Math.min(startColumn, endColumn);
        int c1 = Math.max(startColumn, endColumn);
        int r0 = Math.min(startRow, endRow);
        int r1 = Math.max(startRow, endRow);
        // Corners are normalised first: "B3:A1" gives columns 0..1 and rows 0..2, so 2 * 3 = 6
        // cells, A1, B1, A2, B2, A3, B3.
        ColumnRow[] res = new ColumnRow[(c1 - c0 + 1) * (r1 - r0 + 1)];
        int i = 0;
        for (int r = r0; r <= r1; r++) {
            for (int c = c0; c <= c1; c++) {
                res[i++] = ColumnRow.valueOf(c, r);
            }
        }
        return res;
    }

    /**
     * 0 → "A", 25 → "Z", 26 → "AA".
     */
    public static String columnToLetters(int column) {
        StringBuffer sb = new StringBuffer();
        // Letters form a base-26 system without a zero digit, hence the shift to 1-based. For 27:
        // c = 28, m = 1 gives "B", c = 1, m = 0 gives "A", result "AB".
        int c = column + 1;
        while (c > 0) {
            int m = (c - 1) % 26;
            sb.insert(0, (char) ('A' + m));
            c = (c - 1) / 26;
        }
        return sb.toString();
    }

    /**
     * "A" → 0, "z" → 25, "AA" → 26.
     */
    public static int lettersToColumn(String letters) {
        int c = 0;
        for (int i = 0; i < letters.length(); i++) {
            // Each letter counts 1 to 26: "AB" gives 1, then 1 * 26 + 2 = 28, minus 1 is 27.
            // Characters outside A-Z are not checked.
            c = c * 26 + (Character.toUpperCase(letters.charAt(i)) - 'A' + 1);
        }
        return c - 1;
    }

    public static String cellToString(int column, int row) {
        // Row is shown 1-based: cellToString(1, 2) gives "B3".
        return columnToLetters(column) + (row + 1);
    }

    public boolean equals(Object obj) {
        return obj instanceof ColumnRowRange && toString().equals(obj.toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public String toString() {
        if (range) {
            return cellToString(startColumn, startRow) + ":" + cellToString(endColumn, endRow);
        }
        return cellToString(startColumn, startRow);
    }
}
