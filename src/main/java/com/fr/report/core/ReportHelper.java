/*
 * Gives a report's column widths or row heights as a DynamicValueList. A WorkSheet returns its own
 * list; any other report is copied width by width (or height by height) into a new list whose
 * default is the sheet default.
 */
package com.fr.report.core;

import com.fr.report.Report;
import com.fr.report.WorkSheet;

/**
 * Column widths and row heights of a report as lists.
 */
public class ReportHelper {
    private ReportHelper() {
    }

    public static DynamicValueList getColumnWidthList(Report report) {
        if (report instanceof WorkSheet) {
            return ((WorkSheet)report).getColumnWidthList();
        }
        DynamicValueList list = new DynamicValueList(WorkSheet.DEFAULT_COLUMN_WIDTH);
        // A null report gives a list with no entries set, which holds only the default value.
        int count = report == null ? 0 : report.getColumnCount();
        for (int i = 0; i < count; i++) {
            list.set(i, report.getColumnWidth(i));
        }
        return list;
    }

    public static DynamicValueList getRowHeightList(Report report) {
        if (report instanceof WorkSheet) {
            return ((WorkSheet)report).getRowHeightList();
        }
        DynamicValueList list = new DynamicValueList(WorkSheet.DEFAULT_ROW_HEIGHT);
        int count = report == null ? 0 : report.getRowCount();
        for (int i = 0; i < count; i++) {
            list.set(i, report.getRowHeight(i));
        }
        return list;
    }
}
