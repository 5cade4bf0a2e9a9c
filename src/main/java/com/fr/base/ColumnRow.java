package com.fr.base;

import java.io.Serializable;

/**
 * An immutable cell coordinate with a 0-based column and row. Its text form is the "A1" form:
 * column letters A..Z, AA.., then the row plus one. Text that does not parse gives an invalid
 * instance whose column and row are -1.
 */
public final class ColumnRow implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public final int column;
    public final int row;

    private ColumnRow(int column, int row) {
        this.column = column;
        this.row = row;
    }

    public static ColumnRow valueOf(int column, int row) {
        return new ColumnRow(column, row);
    }

    /**
     * Reads the "A1" form (upper-case letters, then digits, nothing else). Never null.
     */
    public static ColumnRow valueOf(String text) {
        if (text == null) {
            return new ColumnRow(-1, -1);
        }
        String s = text;
        int i = 0;
        int column = 0;
        while (i < s.length() && s.charAt(i) >= 'A' && s.charAt(i) <= 'Z') {
            column = column * 26 + (s.charAt(i) - 'A' + 1);
            if (column > Integer.MAX_VALUE / 26) {
                return new ColumnRow(-1, -1);
            }
            i++;
        }
        if (i == 0 || i == s.length()) {
            return new ColumnRow(-1, -1);
        }
        int row = 0;
        for (int j = i; j < s.length(); j++) {
            char c = s.charAt(j);
            if (c < '0' || c > '9' || row > Integer.MAX_VALUE / 10) {
                return new ColumnRow(-1, -1);
            }
            row = row * 10 + (c - '0');
        }
        if (row < 1) {
            return new ColumnRow(-1, -1);
        }
        return new ColumnRow(column - 1, row - 1);
    }

    /**
     * True only for a non-null instance with column and row both at least 0.
     */
    public static boolean validate(ColumnRow columnRow) {
        return columnRow != null && columnRow.column >= 0 && columnRow.row >= 0;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof ColumnRow)) {
            return false;
        }
        ColumnRow cr = (ColumnRow) obj;
        return cr.column == column && cr.row == row;
    }

    public int hashCode() {
        return column * 31 + row;
    }

    public Object clone() {
        return this;
    }

    /**
     * The "A1" form; an invalid instance gives "".
     */
    public String toString() {
        if (!validate(this)) {
            return "";
        }
        StringBuffer letters = new StringBuffer();
        int c = column + 1;
        while (c > 0) {
            int rem = (c - 1) % 26;
            letters.insert(0, (char) ('A' + rem));
            c = (c - 1) / 26;
        }
        return letters.append(row + 1).toString();
    }
}
