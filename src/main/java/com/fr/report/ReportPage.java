/*
 * Freezes the layout of one printed page into pixels when it is built. Inch values from
 * ReportSettings are multiplied by 96 and rounded, null blocks become empty arrays, and null
 * settings, margin or PageInfo are replaced by fresh defaults. The header and footer come from
 * index 0 of the source report, if there is one. Column widths and row heights are not stored:
 * each request reads them from the report, walking the page's blocks in order. Pages built with
 * the same PageInfo object see one total page count, so setting it once reaches all of them.
 */
package com.fr.report;

import com.fr.base.background.Background;
import com.fr.base.core.FT;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportHelper;

import java.io.Serializable;

/**
 * One printed page of a sheet: the blocks of columns and rows it shows (sheet coordinates,
 * half-open), the paper and margins in pixels, header and footer, and its number.
 */
public class ReportPage implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Pixels per inch. */
    public static final int RESOLUTION = 96;

    private Report sourceReport;
    private FT[] columnBlocks;
    private FT[] rowBlocks;
    /**
     * Nothing in this class changes this field, so getResolution always matches the factor that
     * toPixel uses.
     */
    private int resolution = RESOLUTION;
    private int paperWidth;
    private int paperHeight;
    private int marginTop;
    private int marginLeft;
    private int marginBottom;
    private int marginRight;
    private ReportHF header;
    private ReportHF footer;
    private int headerHeight;
    private int footerHeight;
    private Background background;
    private boolean printBackground = true;
    private boolean previewBackground = true;
    private boolean horizontalCenterOnPage;
    private boolean verticalCenterOnPage;
    private int currentPageNumber = 1;
    private PageInfo pageInfo;

    /**
     * A page of the report showing the given blocks, laid out by the settings.
     */
    public ReportPage(Report sourceReport, ReportSettings settings, FT[] columnBlocks, FT[] rowBlocks,
            int currentPageNumber, PageInfo pageInfo) {
        this.sourceReport = sourceReport;
        // Empty arrays instead of null let sizes loop without a null check. A page with no blocks
        // yields empty width and height arrays.
        this.columnBlocks = columnBlocks == null ? new FT[0] : columnBlocks;
        this.rowBlocks = rowBlocks == null ? new FT[0] : rowBlocks;
        this.currentPageNumber = currentPageNumber;
        this.pageInfo = pageInfo == null ? new PageInfo() : pageInfo;
        // A null settings falls back to a fresh ReportSettings, so every pixel field below still
        // gets a value from its defaults.
        if (settings == null) {
            settings = new ReportSettings();
        }
        // The actual width has already swapped width and height for landscape, so this is the
        // paper's width as printed.
        this.paperWidth = toPixel(settings.getActualPaperWidth());
        this.paperHeight = toPixel(settings.getActualPaperHeight());
        Margin margin = settings.getMargin() == null ? new Margin() : settings.getMargin();
        this.marginTop = toPixel(margin.getTop());
        this.marginLeft = toPixel(margin.getLeft());
        this.marginBottom = toPixel(margin.getBottom());
        this.marginRight = toPixel(margin.getRight());
        this.headerHeight = toPixel(settings.getHeaderHeight());
        this.footerHeight = toPixel(settings.getFooterHeight());
        this.background = settings.getBackground();
        this.printBackground = settings.isPrintBackground();
        this.previewBackground = settings.isPreviewBackground();
        this.horizontalCenterOnPage = settings.isHorizontalCenterOnPage();
        this.verticalCenterOnPage = settings.isVerticalCenterOnPage();
        // With no source report the header and footer stay null. Only the header and footer at
        // index 0 are taken.
        if (sourceReport != null) {
            this.header = sourceReport.getHeader(0);
            this.footer = sourceReport.getFooter(0);
        }
    }

    /**
     * Rounds to the nearest pixel at 96 per inch. For example, 0.75 inch gives 72, and 8.27 inches
     * gives 793.92, which rounds to 794.
     */
    public static int toPixel(double inches) {
        return (int)Math.round(inches * RESOLUTION);
    }

    public Report getSourceReport() {
        return sourceReport;
    }

    public FT[] getColumnBlocks() {
        return columnBlocks;
    }

    public FT[] getRowBlocks() {
        return rowBlocks;
    }

    public int getResolution() {
        return resolution;
    }

    public int getPaperWidth() {
        return paperWidth;
    }

    public int getPaperHeight() {
        return paperHeight;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public ReportHF getHeader() {
        return header;
    }

    public ReportHF getFooter() {
        return footer;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public int getFooterHeight() {
        return footerHeight;
    }

    public Background getBackground() {
        return background;
    }

    public boolean isPrintBackground() {
        return printBackground;
    }

    public boolean isPreviewBackground() {
        return previewBackground;
    }

    public boolean isHorizontalCenterOnPage() {
        return horizontalCenterOnPage;
    }

    public boolean isVerticalCenterOnPage() {
        return verticalCenterOnPage;
    }

    public int getCurrentPageNumber() {
        return currentPageNumber;
    }

    public void setCurrentPageNumber(int currentPageNumber) {
        this.currentPageNumber = currentPageNumber;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    /**
     * The number of pages, -1 while unknown.
     */
    public int getTotalPages() {
        // Reads the PageInfo each time, so the value can change after construction when
        // setTotalPages is called on a shared PageInfo.
        return pageInfo.getTotalPages();
    }

    /**
     * The widths of the page's columns in page order.
     */
    public int[] getColumnWidthArray() {
        // Each call fetches the report's width list again and builds a new array.
        return sizes(columnBlocks, ReportHelper.getColumnWidthList(sourceReport));
    }

    /**
     * The heights of the page's rows in page order.
     */
    public int[] getRowHeightArray() {
        return sizes(rowBlocks, ReportHelper.getRowHeightList(sourceReport));
    }

    /**
     * Flattens half-open blocks into one array of looked-up sizes. The first pass counts the
     * entries and the second fills them. For example, blocks [2,5) and [8,10) give 5 entries: the
     * sizes at 2, 3, 4, 8 and 9. A block whose to is at or below its from counts 0, and its inner
     * loop does not run, so both passes agree.
     */
    private static int[] sizes(FT[] blocks, DynamicValueList list) {
        int n = 0;
        for (int i = 0; i < blocks.length; i++) {
            n += Math.max(0, blocks[i].to - blocks[i].from);
        }
        int[] res = new int[n];
        int k = 0;
        for (int i = 0; i < blocks.length; i++) {
            for (int j = blocks[i].from; j < blocks[i].to; j++) {
                res[k++] = list.get(j);
            }
        }
        return res;
    }

    /**
     * What the pages of one pagination share: their number.
     */
    public static class PageInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * -1 marks the count as not yet known until a caller sets it.
         */
        private int totalPages = -1;

        public PageInfo() {
        }

        public int getTotalPages() {
            return totalPages;
        }

        public void setTotalPages(int totalPages) {
            this.totalPages = totalPages;
        }
    }
}
