/*
 * A single shared Format that writes a value's toString and parses by returning the rest of the
 * text unchanged.
 */
package com.fr.report.cellElement;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * The text format ("@"): any value is shown as its text and read back as that text.
 */
public class TextFormat extends Format {
    private static final long serialVersionUID = 1L;

    private static final TextFormat INSTANCE = new TextFormat();

    private TextFormat() {
    }

    public static TextFormat getInstance() {
        return INSTANCE;
    }

    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        // A null value appends nothing.
        if (obj != null) {
            toAppendTo.append(obj.toString());
        }
        return toAppendTo;
    }

    public Object parseObject(String source, ParsePosition pos) {
        int index = pos.getIndex();
        String s = source.substring(index);
        // The index moves to the end, so the whole rest of the text counts as parsed and parsing
        // never signals failure.
        pos.setIndex(source.length());
        return s;
    }

    /**
     * Deserialization gives back the shared instance.
     */
    private Object readResolve() {
        return INSTANCE;
    }
}
