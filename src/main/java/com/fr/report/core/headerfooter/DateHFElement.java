/*
 * Gives header or footer text showing the date and time at the moment toText is called, formatted
 * by a Format that defaults to year-month-day; the page numbers are ignored.
 */
package com.fr.report.core.headerfooter;

import com.fr.base.FRFont;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The date of painting in a format.
 */
public class DateHFElement extends HFElement {
    private static final long serialVersionUID = 1L;

    private FRFont frFont = FRFont.getInstance();
    private Format format = new SimpleDateFormat("yyyy-MM-dd");

    public DateHFElement() {
    }

    public FRFont getFRFont() {
        return frFont;
    }

    public void setFRFont(FRFont frFont) {
        this.frFont = frFont;
    }

    public Format getFormat() {
        return format;
    }

    public void setFormat(Format format) {
        this.format = format;
    }

    public String toText(int currentPage, int totalPages) {
        Date now = new Date();
        // A null format falls back to Date.toString rather than failing.
        if (format == null) {
            return now.toString();
        }
        return format.format(now);
    }
}
