package com.fr.report.core.doc;

import com.fr.base.core.FT;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.headerfooter.HFElement;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turns one page into output: for each block of rows and block of columns the page shows, the
 * cells and float elements of the source report in that block are handed to the subclass.
 */
public abstract class AbstractDoc {
    protected ReportPage reportPage;
    /** Column widths of the source report, in sheet coordinates. */
    protected DynamicValueList columnWidthList;
    /** Row heights of the source report, in sheet coordinates. */
    protected DynamicValueList rowHeightList;
    /** Repeated cells already painted merged over several blocks of this page. */
    protected List mergedCellList = new ArrayList();

    public AbstractDoc(ReportPage reportPage) {
        this.reportPage = reportPage;
        Report report = reportPage.getSourceReport();
        this.columnWidthList = ReportHelper.getColumnWidthList(report);
        this.rowHeightList = ReportHelper.getRowHeightList(report);
    }

    public void convert() {
        Report report = reportPage.getSourceReport();
        FT[] colBlocks = reportPage.getColumnBlocks();
        FT[] rowBlocks = reportPage.getRowBlocks();
        int y = 0;
        for (int r = 0; r < rowBlocks.length; r++) {
            FT rowFT = rowBlocks[r];
            int x = 0;
            for (int c = 0; c < colBlocks.length; c++) {
                FT colFT = colBlocks[c];
                Rectangle srcRect = new Rectangle(colFT.from, rowFT.from, colFT.to - colFT.from,
                        rowFT.to - rowFT.from);
                Point offset = new Point(x, y);
                if (srcRect.width > 0 && srcRect.height > 0) {
                    prepareCell(report.intersect(srcRect.x, srcRect.y, srcRect.width, srcRect.height),
                            srcRect, offset, new Point(x, y), colBlocks, rowBlocks);
                    Iterator floats = report.floatIterator();
                    if (floats != null) {
                        prepareFloat(floats, srcRect, offset, new Point(x, y));
                    }
                }
                x += (int)columnWidthList.getRangeValue(colFT.from, colFT.to);
            }
            y += (int)rowHeightList.getRangeValue(rowFT.from, rowFT.to);
        }
    }

    /**
     * Replaces the page-number markers in the text with the numbers of this page.
     */
    public Object applyPageNumber2String(String text) {
        return HFElement.applyPageNumber(text, reportPage.getCurrentPageNumber(), reportPage.getTotalPages());
    }

    public abstract void prepareCell(Iterator cellIterator, Rectangle srcRect, Point offset,
            Point cpOffset, FT[] exceptColFT, FT[] exceptRowFT);

    public abstract void prepareFloat(Iterator floatIterator, Rectangle srcRect, Point offset,
            Point cpOffset);
}
