/*
 * Splits a sheet into ReportPage objects in one pass and then hands them out in order. paginate
 * reads the printable area from a probe page and cuts rows and columns separately with cut. It
 * then crosses the two lists, so each page holds one column slice and one row slice, numbered on
 * from firstNumber and all sharing one PageInfo. The iterator itself walks the list with an index,
 * and release drops the list so hasNext returns false. The list constructor takes pages already
 * built, which lets a workbook join several sheets.
 */
package com.fr.report;

import com.fr.base.core.FT;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Cuts sheets into pages, all at once: by the printable paper size, the page breaks of the cells
 * and the repeated header and footer rows and columns, in the page order of the settings.
 */
class SheetPageIterator implements PageIterator {
    private List pages;
    private int index = 0;

    SheetPageIterator(Report report) {
        ReportPage.PageInfo info = new ReportPage.PageInfo();
        // Numbering starts at 1. The total goes on the shared info only after all pages exist,
        // because it is the size of the finished list.
        this.pages = paginate(report, info, 1);
        info.setTotalPages(pages.size());
    }

    SheetPageIterator(List pages) {
        this.pages = pages;
    }

    public boolean hasNext() {
        return pages != null && index < pages.size();
    }

    public ReportPage next() {
        // A call past the end throws IndexOutOfBoundsException from the list.
        return (ReportPage)pages.get(index++);
    }

    public boolean sizePredictable() {
        return true;
    }

    public void release() {
        pages = null;
    }

    /**
     * The pages of the report, numbered from firstNumber, sharing info.
     */
    static List paginate(Report report, ReportPage.PageInfo info, int firstNumber) {
        List result = new ArrayList();
        ReportSettings settings = ReportUtils.getReportSettings(report);
        // Without settings of its own, the report falls back to default settings, so paper size
        // and page order can still be read.
        if (settings == null) {
            settings = new ReportSettings();
        }
        int columnCount = report.getColumnCount();
        int rowCount = report.getRowCount();
        DynamicValueList widths = ReportHelper.getColumnWidthList(report);
        DynamicValueList heights = ReportHelper.getRowHeightList(report);

        // Built with no column or row blocks, only to read paper size, margins and header and
        // footer heights; it is not added to the result.
        ReportPage probe = new ReportPage(report, settings, null, null, firstNumber, info);
        int pageWidth = probe.getPaperWidth() - probe.getMarginLeft() - probe.getMarginRight();
        // For example, paper height 1000 with margins of 50 and 50 and a header and footer of 40
        // each leaves 820 for rows.
        int pageHeight = probe.getPaperHeight() - probe.getMarginTop() - probe.getMarginBottom()
                - probe.getHeaderHeight() - probe.getFooterHeight();

        FT headRow = null, footRow = null, headCol = null, footCol = null;
        ReportPageAttr pa = report.getReportPageAttr();
        if (pa != null) {
            // Each inclusive repeat range becomes a half-open FT, or null when unset, so cut can
            // test for null alone.
            headRow = repeatFT(pa.getRepeatHeaderRowFrom(), pa.getRepeatHeaderRowTo(), rowCount);
            footRow = repeatFT(pa.getRepeatFooterRowFrom(), pa.getRepeatFooterRowTo(), rowCount);
            headCol = repeatFT(pa.getRepeatHeaderColumnFrom(), pa.getRepeatHeaderColumnTo(), columnCount);
            footCol = repeatFT(pa.getRepeatFooterColumnFrom(), pa.getRepeatFooterColumnTo(), columnCount);
        }

        List rowPages;
        List colPages;
        // A lonely page holds every row and column and ignores paper size, breaks and repeats.
        if (settings.isLonelyPage()) {
            rowPages = new ArrayList();
            rowPages.add(new FT[]{new FT(0, rowCount)});
            colPages = new ArrayList();
            colPages.add(new FT[]{new FT(0, columnCount)});
        } else {
            TreeSet rowBreaks = new TreeSet();
            TreeSet colBreaks = new TreeSet();
            // Collects page-break positions as the first index of a new page. The TreeSet drops
            // duplicates when several cells ask for the same break.
            for (Iterator it = report.cellIterator(); it.hasNext();) {
                CellElement ce = (CellElement)it.next();
                CellPageAttr cpa = ce.getCellPageAttr();
                if (cpa == null) {
                    continue;
                }
                if (cpa.isPageBeforeRow()) {
                    rowBreaks.add(new Integer(ce.getRow()));
                }
                if (cpa.isPageAfterRow()) {
                    // An after-break lands past the cell's span: a cell at row 4 spanning 2 rows
                    // breaks at 6.
                    rowBreaks.add(new Integer(ce.getRow() + ce.getRowSpan()));
                }
                if (cpa.isPageBeforeColumn()) {
                    colBreaks.add(new Integer(ce.getColumn()));
                }
                if (cpa.isPageAfterColumn()) {
                    colBreaks.add(new Integer(ce.getColumn() + ce.getColumnSpan()));
                }
            }
            rowPages = cut(rowCount, heights, pageHeight, rowBreaks, headRow, footRow);
            colPages = cut(columnCount, widths, pageWidth, colBreaks, headCol, footCol);
        }

        int number = firstNumber;
        // Left to right takes every column slice of a row slice before moving down. With 2 row
        // slices and 3 column slices, page 2 is row 0 with column 1 here, and row 1 with column 0
        // in the other order.
        if (settings.getPageOrder() == ReportSettings.PAGE_ORDER_LEFT_TO_RIGHT) {
            for (int r = 0; r < rowPages.size(); r++) {
                for (int c = 0; c < colPages.size(); c++) {
                    result.add(new ReportPage(report, settings, (FT[])colPages.get(c), (FT[])rowPages.get(r), number++, info));
                }
            }
        } else {
            for (int c = 0; c < colPages.size(); c++) {
                for (int r = 0; r < rowPages.size(); r++) {
                    result.add(new ReportPage(report, settings, (FT[])colPages.get(c), (FT[])rowPages.get(r), number++, info));
                }
            }
        }
        return result;
    }

    /**
     * The half-open range of an inclusive repeat range, or null when it is unset or empty.
     */
    private static FT repeatFT(int from, int to, int count) {
        // Example: from 2 to 4 with count 10 gives FT(2, 5), and to 12 is clipped to FT(2, 10). A
        // negative from, a to before from or a from at or past count gives null.
        if (from < 0 || to < from || from >= count) {
            return null;
        }
        return new FT(from, Math.min(to + 1, count));
    }

    /**
     * The blocks of each page along one axis: the repeated head block (when the page starts
     * after it), the body rows that fit, the repeated foot block (when the page ends before it).
     */
    private static List cut(int count, DynamicValueList sizes, int pageSize, TreeSet breaks, FT head, FT foot) {
        List pages = new ArrayList();
        // An axis with no rows or columns still yields one page with no blocks, so paginate
        // produces at least one page.
        if (count <= 0) {
            pages.add(new FT[0]);
            return pages;
        }
        int headSize = head == null ? 0 : (int)sizes.getRangeValue(head.from, head.to);
        int footSize = foot == null ? 0 : (int)sizes.getRangeValue(foot.from, foot.to);
        int start = 0;
        while (start < count) {
            // The head repeats only on pages that start at or after its end, so it is not shown
            // twice where its own rows are the body. Room for the foot is kept only on pages that
            // start before it.
            boolean withHead = head != null && start >= head.to;
            boolean withFoot = foot != null && start < foot.from;
            int avail = pageSize - (withHead ? headSize : 0) - (withFoot ? footSize : 0);
            int used = 0;
            int end = start;
            while (end < count) {
                int s = sizes.get(end);
                // The first index is always taken, even if it alone overflows avail, so start
                // always advances. Example: pageSize 100 and sizes of 30 take indexes 0 to 2 (90),
                // and index 3 would make 120.
                if (end > start && used + s > avail) {
                    break;
                }
                used += s;
                end++;
                // A break at end closes the page right after the index just added.
                if (breaks.contains(new Integer(end))) {
                    break;
                }
            }
            // Once the body has reached into the foot block, the foot is not appended, though its
            // size was reserved.
            if (withFoot && end > foot.from) {
                withFoot = false;
            }
            List blocks = new ArrayList();
            if (withHead) {
                blocks.add(new FT(head.from, head.to));
            }
            blocks.add(new FT(start, end));
            if (withFoot) {
                blocks.add(new FT(foot.from, foot.to));
            }
            pages.add(blocks.toArray(new FT[blocks.size()]));
            start = end;
        }
        return pages;
    }
}
