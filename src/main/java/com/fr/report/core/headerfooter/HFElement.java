package com.fr.report.core.headerfooter;

import java.io.Serializable;

/**
 * One piece of a page header or footer: text, a formula, a date or an image.
 */
public abstract class HFElement implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;

    /** Marker in a text replaced by the current page number. */
    public static final String PAGE_NUMBER = "[#PAGE#]";
    /** Marker in a text replaced by the number of pages. */
    public static final String TOTAL_PAGE_NUMBER = "[#TOTAL#]";

    public HFElement() {
    }

    /**
     * The text shown on the given page, or null for an element that is no text.
     */
    public String toText(int currentPage, int totalPages) {
        return null;
    }

    /**
     * Replaces the page markers in text.
     */
    public static String applyPageNumber(String text, int currentPage, int totalPages) {
        if (text == null) {
            return null;
        }
        String s = text.replace(PAGE_NUMBER, String.valueOf(currentPage));
        return s.replace(TOTAL_PAGE_NUMBER, totalPages < 0 ? "?" : String.valueOf(totalPages));
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
