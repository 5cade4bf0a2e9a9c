package com.fr.report;

import junit.framework.TestCase;

public class WorkSheetXMLTest extends TestCase {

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
