/*
 * Evaluates a formula once per page with PAGE_NUMBER and TOTAL_PAGE_NUMBER bound to that page's
 * numbers, and returns the result as text.
 */
package com.fr.report.core.headerfooter;

import com.fr.base.FRContext;
import com.fr.report.script.Calculator;

import java.util.logging.Level;

/**
 * A formula evaluated on each page. PAGE_NUMBER and TOTAL_PAGE_NUMBER name the page numbers in it.
 */
public class FormulaHFElement extends TextHFElement {
    private static final long serialVersionUID = 1L;

    /**
     * The default content, a lone "=", becomes empty after stripping and so yields "".
     */
    private String formulaContent = "=";

    public FormulaHFElement() {
    }

    public FormulaHFElement(String formulaContent) {
        setFormulaContent(formulaContent);
    }

    public String getFormulaContent() {
        return formulaContent;
    }

    public void setFormulaContent(String formulaContent) {
        this.formulaContent = formulaContent;
    }

    public String toText(int currentPage, int totalPages) {
        String content = formulaContent;
        if (content == null) {
            return null;
        }
        // Only one leading "=" is removed before evaluation.
        if (content.startsWith("=")) {
            content = content.substring(1);
        }
        if (content.trim().length() == 0) {
            return "";
        }
        try {
            // A new calculator is created on each call, so the values set for one page are not
            // carried to another.
            Calculator cal = Calculator.createCalculator();
            cal.set("PAGE_NUMBER", new Integer(currentPage));
            cal.set("TOTAL_PAGE_NUMBER", new Integer(totalPages));
            Object value = cal.eval(content);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            // On failure the unstripped content, including its "=", is returned as the text.
            return formulaContent;
        }
    }
}
