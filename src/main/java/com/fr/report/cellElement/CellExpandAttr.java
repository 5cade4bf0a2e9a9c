/*
 * Holds the expansion direction of a cell and its optional left and up parent cells, and reads and
 * writes them as the attributes of an Expand element. Reading changes only the fields whose
 * attributes are present, so a fresh instance stays top to bottom when dir is absent.
 */
package com.fr.report.cellElement;

import com.fr.base.ColumnRow;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;

/**
 * How a cell whose value gives several values expands: not at all, top to bottom (one row per
 * value) or left to right (one column per value).
 */
public class CellExpandAttr implements XMLable {
    private static final long serialVersionUID = 1L;

    public static final byte NONE = 0;
    public static final byte TOP_TO_BOTTOM = 1;
    public static final byte LEFT_TO_RIGHT = 2;

    /**
     * Neither setDirection nor readXML checks the byte, so any value is kept, not just the three
     * constants above.
     */
    private byte direction = TOP_TO_BOTTOM;
    private ColumnRow leftParentColumnRow = null;
    private ColumnRow upParentColumnRow = null;

    public CellExpandAttr() {
    }

    public byte getDirection() {
        return direction;
    }

    public void setDirection(byte direction) {
        this.direction = direction;
    }

    public void setLeftParentColumnRow(ColumnRow leftParentColumnRow) {
        this.leftParentColumnRow = leftParentColumnRow;
    }

    public void setUpParentColumnRow(ColumnRow upParentColumnRow) {
        this.upParentColumnRow = upParentColumnRow;
    }

    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            String tmp;
            if ((tmp = reader.getAttr("dir")) != null) {
                // Byte.parseByte throws NumberFormatException on text that is not a byte.
                setDirection(Byte.parseByte(tmp));
            }
            if ((tmp = reader.getAttr("leftParent")) != null) {
                setLeftParentColumnRow(ColumnRow.valueOf(tmp));
            }
            if ((tmp = reader.getAttr("upParent")) != null) {
                setUpParentColumnRow(ColumnRow.valueOf(tmp));
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        // dir is always written, and each parent only when it is set, using the ColumnRow's
        // toString.
        writer.print("<Expand dir=\"" + direction + "\"");
        if (leftParentColumnRow != null) {
            writer.print(" leftParent=\"" + leftParentColumnRow + "\"");
        }
        if (upParentColumnRow != null) {
            writer.print(" upParent=\"" + upParentColumnRow + "\"");
        }
        writer.print(" />");
    }

    /**
     * Object.clone copies the fields shallowly, so the copy shares the parent ColumnRow objects.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
