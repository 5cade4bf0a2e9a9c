package com.fr.report;

import com.fr.data.condition.FormulaCondition;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.headerfooter.TextHFElement;
import com.fr.report.highlight.AbstractHighlightAction;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.highlight.PaddingHighlightAction;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

public class WorkSheetXMLTest extends TestCase {

    /**
     * The sheet parts a template holds besides values, styles and sizes: cell attributes and
     * highlights, page settings and the header.
     */
    public void testWorkBookTemplateRoundTrip() throws Exception {
        WorkSheet ws = new WorkSheet();
        DefaultCellElement f = new DefaultCellElement(0, 1, new Formula("=RANGE(3)"));
        f.setCellExpandAttr(new CellExpandAttr(CellExpandAttr.LEFT_TO_RIGHT));
        CellGUIAttr gui = new CellGUIAttr();
        gui.setPrintBorder(false);
        f.setCellGUIAttr(gui);
        HighlightGroup group = new HighlightGroup();
        group.addHighlight(new HighlightGroup.Highlight("big", new FormulaCondition("$$$ > 3"),
                new AbstractHighlightAction[]{new PaddingHighlightAction((byte)9, (byte)7, 1)}));
        f.setHighlightGroup(group);
        ws.addCellElement(f);
        ws.getReportSettings().setOrientation(ReportSettings.LANDSCAPE);
        ws.getReportSettings().getMargin().setLeft(1.5);
        ReportHF header = new ReportHF();
        header.getCenterList().add(new TextHFElement("head"));
        ws.setHeader(0, header);
        WorkBook book = new WorkBook();
        book.addReport("first", ws);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new TemplateExporter().export(out, book);
        WorkBook read = (WorkBook)new TemplateImporter().generate(new ByteArrayInputStream(out.toByteArray()));

        assertEquals(1, read.getReportCount());
        assertEquals("first", read.getReportName(0));
        WorkSheet rs = (WorkSheet)read.getReport(0);
        CellElement rf = rs.getCellElement(0, 1);
        assertEquals("=RANGE(3)", ((Formula)rf.getValue()).getContent());
        assertEquals(CellExpandAttr.LEFT_TO_RIGHT, rf.getCellExpandAttr().getDirection());
        assertFalse(rf.getCellGUIAttr().isPrintBorder());
        assertTrue(rf.getCellGUIAttr().isPrintContent());
        HighlightGroup.Highlight h = rf.getHighlightGroup().getHighlight(0);
        assertEquals("big", h.getName());
        assertEquals("$$$ > 3", ((FormulaCondition)h.getCondition()).getFormula());
        PaddingHighlightAction action = (PaddingHighlightAction)h.getAction(0);
        assertEquals(9, action.getPaddingLeft());
        assertEquals(1, action.getScope());
        assertEquals(ReportSettings.LANDSCAPE, rs.getReportSettings().getOrientation());
        assertEquals(1.5, rs.getReportSettings().getMargin().getLeft(), 1e-9);
        TextHFElement el = (TextHFElement)rs.getHeader(0).getCenterList().get(0);
        assertEquals("head", el.getText());
    }

    /**
     * The clone of the repeat settings no longer shares its ranges with the original.
     */
    public void testReportPageAttrCloneIsIndependent() throws Exception {
        ReportPageAttr pa = new ReportPageAttr();
        pa.setRepeatHeaderRowFrom(1);
        ReportPageAttr copy = (ReportPageAttr)pa.clone();
        copy.setRepeatHeaderRowFrom(5);
        assertEquals(1, pa.getRepeatHeaderRowFrom());
        assertEquals(5, copy.getRepeatHeaderRowFrom());
    }
}
