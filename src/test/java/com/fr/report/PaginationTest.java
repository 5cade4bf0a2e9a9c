/*
 * Checks how sheets and books are split into pages. tallSheet builds a 30-row sheet with a
 * repeated header row. The tests walk the page iterator and check the row and column blocks of
 * each page, the paper size in landscape, the order of pages across a wide and tall sheet, and
 * page numbers running through a two-sheet book.
 */
package com.fr.report;

import com.fr.base.core.FT;
import com.fr.report.cellElement.CellPageAttr;

import junit.framework.TestCase;

public class PaginationTest extends TestCase {

    /**
     * 30 rows of 20 px on a body of 192 px (paper 2.5 in, top and bottom margin 0.25 in, at 96
     * dpi), row 0 repeated: 9 rows on the first page, then 8 below the header on each page.
     */
    private WorkSheet tallSheet() {
        WorkSheet ws = new WorkSheet();
        for (int r = 0; r < 30; r++) {
            ws.addCellElement(new DefaultCellElement(0, r, "row" + r));
            ws.setRowHeight(r, 20);
        }
        ReportSettings rs = ws.getReportSettings();
        // Width 5 in and height 2.5 in, so 480 by 240 px at 96 dpi.
        rs.setPaperSize(new PaperSize(5, 2.5));
        Margin margin = new Margin();
        margin.setTop(0.25);
        margin.setLeft(0.25);
        margin.setBottom(0.25);
        margin.setRight(0.25);
        rs.setMargin(margin);
        ReportPageAttr pa = new ReportPageAttr();
        pa.setRepeatHeaderRowFrom(0);
        pa.setRepeatHeaderRowTo(0);
        ws.setReportPageAttr(pa);
        return ws;
    }

    public void testTallSheetPagesWithRepeatedHeader() {
        PageIterator it = tallSheet().generateReportPageIterator();
        assertTrue(it.sizePredictable());
        // Each pair is the body's from and to, with to one past the last row: 192 / 20 gives 9
        // rows on page 1, then (192 - 20) / 20 gives 8, which leaves 5 for page 4.
        int[][] bodies = {{0, 9}, {9, 17}, {17, 25}, {25, 30}};
        int n = 0;
        while (it.hasNext()) {
            ReportPage page = it.next();
            assertEquals(n + 1, page.getCurrentPageNumber());
            assertEquals(4, page.getTotalPages());
            FT[] rows = page.getRowBlocks();
            // The body is the last row block; a header block, when there is one, comes first.
            FT body = rows[rows.length - 1];
            assertEquals(bodies[n][0], body.from);
            assertEquals(bodies[n][1], body.to);
            if (n == 0) {
                // On page 1 the header row is part of the body, so there is no separate block.
                assertEquals(1, rows.length);
            } else {
                assertEquals(2, rows.length);
                assertEquals(0, rows[0].from);
                assertEquals(1, rows[0].to);
                assertEquals(20, page.getRowHeightArray()[0]);
            }
            n++;
        }
        assertEquals(4, n);
    }

    public void testPageBreakAfterRowCutsThere() {
        WorkSheet ws = tallSheet();
        CellPageAttr cpa = new CellPageAttr();
        cpa.setPageAfterRow(true);
        // This is column 0, row 3. A break after it ends page 1 at row 3, so to is 4, and page 2's
        // body starts at row 4, after the header block.
        ws.getCellElement(0, 3).setCellPageAttr(cpa);
        PageIterator it = ws.generateReportPageIterator();
        ReportPage first = it.next();
        assertEquals(4, first.getRowBlocks()[0].to);
        FT[] second = it.next().getRowBlocks();
        assertEquals(4, second[1].from);
    }

    public void testLandscapeSwapsPaper() {
        WorkSheet ws = new WorkSheet();
        ws.getReportSettings().setPaperSize(new PaperSize(5, 2.5));
        ws.getReportSettings().setOrientation(ReportSettings.LANDSCAPE);
        ReportPage page = ws.generateReportPageIterator().next();
        // Landscape swaps the portrait 480 by 240 px, giving a page 240 wide and 480 high.
        assertEquals(240, page.getPaperWidth());
        assertEquals(480, page.getPaperHeight());
    }

    /**
     * Wide and tall: with page order 0 the pages go down first, with 1 across first.
     */
    public void testPageOrder() {
        WorkSheet ws = new WorkSheet();
        // With no margins, 1.5 in is 144 px, so only one 100 px row and one 100 px column fit on a
        // page.
        ws.getReportSettings().setPaperSize(new PaperSize(1.5, 1.5));
        Margin margin = new Margin();
        margin.setTop(0);
        margin.setLeft(0);
        margin.setBottom(0);
        margin.setRight(0);
        ws.getReportSettings().setMargin(margin);
        for (int r = 0; r < 2; r++) {
            ws.setRowHeight(r, 100);
            for (int c = 0; c < 2; c++) {
                ws.setColumnWidth(c, 100);
                ws.addCellElement(new DefaultCellElement(c, r, "x"));
            }
        }
        PageIterator it = ws.generateReportPageIterator();
        it.next();
        ReportPage second = it.next();
        assertEquals(0, second.getColumnBlocks()[0].from);
        // By default the second page is row 1 of column 0: pages go down first.
        assertEquals(1, second.getRowBlocks()[0].from);

        ws.getReportSettings().setPageOrder(ReportSettings.PAGE_ORDER_LEFT_TO_RIGHT);
        it = ws.generateReportPageIterator();
        it.next();
        second = it.next();
        assertEquals(1, second.getColumnBlocks()[0].from);
        assertEquals(0, second.getRowBlocks()[0].from);
    }

    public void testWorkBookNumbersPagesThroughTheBook() {
        WorkBook book = new WorkBook();
        book.addReport(tallSheet());
        book.addReport(tallSheet());
        PageIterator it = book.generateReportPageIterator();
        int n = 0;
        ReportPage last = null;
        while (it.hasNext()) {
            last = it.next();
            n++;
            assertEquals(n, last.getCurrentPageNumber());
        }
        // Each sheet gives 4 pages, so 8 in all, numbered 1 to 8 across both sheets; the last page
        // comes from the second sheet.
        assertEquals(8, n);
        assertEquals(8, last.getTotalPages());
        assertSame(book.getReport(1), last.getSourceReport());
    }
}
