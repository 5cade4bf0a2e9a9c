package com.fr.report;

/**
 * Walks the pages of a paginated template once.
 */
public interface PageIterator {
    public boolean hasNext();

    public ReportPage next();

    /**
     * True when all pages are known at once.
     */
    public boolean sizePredictable();

    public void release();
}
