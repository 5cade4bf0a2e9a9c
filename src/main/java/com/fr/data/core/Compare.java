/*
 * Holds one comparison operator code and a right-hand value, tests left-hand values against them,
 * and reads and writes itself as a Compare XML element. eval passes to a static eval that first
 * handles the special values (no-filter, arrays, null) and then the operator. That eval uses
 * compareTo for ordering and text for the string tests. compareTo tries numbers first, then dates,
 * then text. The operator code is an int that is not checked against the constants, and any
 * unknown code makes eval return false.
 */
package com.fr.data.core;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;

import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.Date;

/**
 * An operator with the value to compare with, as in "&gt;= 60".
 */
public class Compare implements XMLable {
    private static final long serialVersionUID = 1L;

    public static final String XML_TAG = "Compare";

    /**
     * These are the operator codes, written as the op attribute in XML; Where maps the first six
     * to SQL operators.
     */
    public static final int EQUALS = 0;
    public static final int NOT_EQUAL = 1;
    public static final int GREATER = 2;
    public static final int GREATER_EQUAL = 3;
    public static final int LESS = 4;
    public static final int LESS_EQUAL = 5;
    public static final int BEGIN_WITH = 6;
    public static final int END_WITH = 7;
    public static final int CONTAINS = 8;
    public static final int NOT_CONTAINS = 9;

    private int op = EQUALS;
    private Object value;

    public Compare(int op, Object value) {
        this.op = op;
        this.value = value;
    }

    public int getOp() {
        return this.op;
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * Whether o stands in this relation to the value. NOFILTER lets everything through; the NULL
     * value stands for a null or empty o; an array value matches when any element does (for the
     * negated operators, when every element does). Numbers and numeric texts compare as numbers,
     * dates as dates, anything else as text.
     */
    public boolean eval(Object o) {
        return eval(this.op, o, this.value);
    }

    /**
     * The array branch recurses per element with the same op, so nested arrays work too. For value
     * [1, 2] and o = 2, EQUALS returns true at the second element. NOT_EQUAL returns false there,
     * because 2 equals an element. An empty array gives false for plain operators and true for
     * negated ones.
     */
    private static boolean eval(int op, Object o, Object value) {
        if (value == Primitive.NOFILTER) {
            return true;
        }
        if (value instanceof FArray) {
            FArray array = (FArray) value;
            boolean negated = op == NOT_EQUAL || op == NOT_CONTAINS;
            for (int i = 0; i < array.length(); i++) {
                boolean matched = eval(op, o, array.elementAt(i));
                if (negated && !matched) {
                    return false;
                }
                if (!negated && matched) {
                    return true;
                }
            }
            return negated;
        }
        if (value == Primitive.NULL || value == null) {
            boolean empty = isEmpty(o);
            if (op == EQUALS) {
                return empty;
            } else if (op == NOT_EQUAL) {
                return !empty;
            }
            // Other operators now compare against an empty text, so BEGIN_WITH, END_WITH and
            // CONTAINS always hold and NOT_CONTAINS never does.
            value = "";
        }
        // The NULL primitive becomes null here, so text gives "" and compareTo treats it as empty
        // text.
        if (o instanceof Primitive && o == Primitive.NULL) {
            o = null;
        }
        switch (op) {
            case EQUALS:
                return compareTo(o, value) == 0;
            case NOT_EQUAL:
                return compareTo(o, value) != 0;
            case GREATER:
                // Ordering operators reject an empty left side, so a blank value never passes a
                // greater or less test.
                return !isEmpty(o) && compareTo(o, value) > 0;
            case GREATER_EQUAL:
                return !isEmpty(o) && compareTo(o, value) >= 0;
            case LESS:
                return !isEmpty(o) && compareTo(o, value) < 0;
            case LESS_EQUAL:
                return !isEmpty(o) && compareTo(o, value) <= 0;
            case BEGIN_WITH:
                return text(o).startsWith(text(value));
            case END_WITH:
                return text(o).endsWith(text(value));
            case CONTAINS:
                return text(o).indexOf(text(value)) >= 0;
            case NOT_CONTAINS:
                return text(o).indexOf(text(value)) < 0;
            default:
                return false;
        }
    }

    private static boolean isEmpty(Object o) {
        return o == null || o == Primitive.NULL || o.toString().length() == 0;
    }

    private static String text(Object o) {
        return o == null ? "" : o.toString();
    }

    /**
     * Compares as numbers when both sides parse, so "10" against 9 gives 1 where text order would
     * give -1. Otherwise it compares as dates when either side is a Date and the other parses as
     * one, and as text in every remaining case.
     */
    private static int compareTo(Object a, Object b) {
        BigDecimal na = toNumber(a);
        BigDecimal nb = toNumber(b);
        if (na != null && nb != null) {
            return na.compareTo(nb);
        }
        if (a instanceof Date && b instanceof Date) {
            long ta = ((Date) a).getTime();
            long tb = ((Date) b).getTime();
            return ta < tb ? -1 : (ta == tb ? 0 : 1);
        }
        if (a instanceof Date || b instanceof Date) {
            Date da = toDate(a);
            Date db = toDate(b);
            if (da != null && db != null) {
                return da.compareTo(db);
            }
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            // A Boolean side compares its text ignoring case, so "TRUE" equals true; unequal texts
            // fall back to case-sensitive order.
            return text(a).equalsIgnoreCase(text(b)) ? 0 : text(a).compareTo(text(b));
        }
        return text(a).compareTo(text(b));
    }

    /**
     * NaN and infinite doubles have no BigDecimal form, so they give null and compare as text.
     * Other numbers go through toString, so the Double 0.1 becomes exactly 0.1 rather than its
     * binary value.
     */
    private static BigDecimal toNumber(Object o) {
        if (o instanceof BigDecimal) {
            return (BigDecimal) o;
        }
        if (o instanceof Number) {
            double d = ((Number) o).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                return null;
            }
            return new BigDecimal(o.toString());
        }
        // Text is trimmed first, so " 42 " counts as 42; blank or non-numeric text gives null.
        if (o instanceof String) {
            String s = ((String) o).trim();
            if (s.length() == 0) {
                return null;
            }
            try {
                return new BigDecimal(s);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Tries the patterns in order with strict parsing and takes the first one that consumes the
     * whole trimmed text. A date followed by extra characters is therefore rejected rather than
     * cut short by a date-only pattern.
     */
    private static Date toDate(Object o) {
        if (o instanceof Date) {
            return (Date) o;
        }
        if (o == null) {
            return null;
        }
        String s = o.toString().trim();
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};
        for (int i = 0; i < patterns.length; i++) {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat(patterns[i]);
            format.setLenient(false);
            java.text.ParsePosition pos = new java.text.ParsePosition(0);
            Date d = format.parse(s, pos);
            if (d != null && pos.getIndex() == s.length()) {
                return d;
            }
        }
        return null;
    }

    /**
     * Runs once for the element's attributes and once per child. The op attribute sets the
     * operator, falling back to EQUALS when it is not an integer, and an absent op keeps the
     * current one. An O or Object child holds the value.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            String v = reader.getAttr("op");
            if (v != null) {
                try {
                    this.op = Integer.parseInt(v.trim());
                } catch (NumberFormatException e) {
                    this.op = EQUALS;
                }
            }
        } else if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if ("O".equals(tag) || "Object".equals(tag)) {
                this.value = ReportXMLUtils.readObject(reader);
            }
        }
    }

    /**
     * Writes the form readXML reads; a null value writes no child element.
     */
    public void writeXML(PrintWriter writer) {
        writer.print("<" + XML_TAG + " op=\"" + this.op + "\">");
        if (this.value != null) {
            ReportXMLUtils.writeObject(writer, this.value);
        }
        writer.println("</" + XML_TAG + ">");
    }

    public boolean equals(Object obj) {
        return obj instanceof Compare && ((Compare) obj).op == this.op
                && ComparatorUtils.equals(((Compare) obj).value, this.value);
    }

    /**
     * The hash is 31 times the operator plus the value's hash, or 0 for a null value; for example,
     * GREATER with a null value hashes to 62.
     */
    public int hashCode() {
        return this.op * 31 + (this.value == null ? 0 : this.value.hashCode());
    }

    public String toString() {
        return this.op + " " + this.value;
    }

    /**
     * This is a shallow copy: the clone shares the same value object.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
