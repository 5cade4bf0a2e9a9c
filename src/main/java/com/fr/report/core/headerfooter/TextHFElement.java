/*
 * Header or footer text in which the HFElement page markers are replaced by the current page
 * numbers on each toText call.
 */
package com.fr.report.core.headerfooter;

import com.fr.base.FRFont;

/**
 * Plain text, in which the page markers are replaced.
 */
public class TextHFElement extends HFElement {
    private static final long serialVersionUID = 1L;

    /**
     * If the text is set to null, toText returns null, because applyPageNumber passes null
     * through.
     */
    private String text = "";
    private FRFont frFont = FRFont.getInstance();

    public TextHFElement() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public FRFont getFRFont() {
        return frFont;
    }

    public void setFRFont(FRFont frFont) {
        this.frFont = frFont;
    }

    public String toText(int currentPage, int totalPages) {
        return applyPageNumber(getText(), currentPage, totalPages);
    }
}
