/*
 * Exports report cells as comma-separated text. Each report is first copied cell by cell into a
 * temporary WorkSheet. The sheet's grid is then walked row by row, and each cell's formatted value
 * is written as one field. A workbook is exported by writing each report in turn to the same
 * stream, with no separator between them.
 */
package com.fr.report.io;

import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.core.PaintUtils;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;

/**
 * CSV导出器
 *
 */
public class CSVExporter extends AbstractExporter {

	/**
	 * 导出报表
	 *
	 * @param out 输出流
	 * @param rpt 操作的报表
	 * @exception Exception 异常
	 *
	 */
	public void export(OutputStream out, Report rpt) throws Exception {
        //从report中逐个单元格转到worksheet
        WorkSheet ws = new WorkSheet();

        Iterator cIt = rpt.cellIterator();
        while (cIt.hasNext()) {
            ws.addCellElement((CellElement)cIt.next());
        }

        // The writer uses the platform default charset. It is flushed at the end but not closed,
        // so the stream stays open for the next report of a workbook.
        PrintWriter pw = new PrintWriter(new OutputStreamWriter(out));

        StringBuffer line = null;
        // Every line has exactly getColumnCount fields joined by commas. A sheet with no rows
        // writes nothing.
        for (int i=0; i<ws.getRowCount(); i++) {
           line = new StringBuffer();
           for (int j=0; j<ws.getColumnCount(); j++) {
              // getCellElement takes the column first, then the row.
              CellElement ce = ws.getCellElement(j, i);
              String str = "";
              if (ce != null) {
                  // Text is written only at a cell's own origin. Any other position where the
                  // sheet returns the same cell gets an empty field, which keeps the columns
                  // aligned.
                  if (ce.getColumn() == j && ce.getRow() == i) {
                      Object value = ce.getValue();
                      if (value == null){
                          value = "";
                      }
                    str = PaintUtils.valueToText(value, ce.getStyle().getFormat());
                    // Standard CSV quoting is applied. For example, the text a"b,c becomes
                    // "a""b,c" because inner quotes are doubled and the whole field is wrapped in
                    // quotes.
                    if (str != null && (str.indexOf(',') >= 0 || str.indexOf('"') >= 0
                            || str.indexOf('\n') >= 0 || str.indexOf('\r') >= 0)) {
                        str = "\"" + str.replaceAll("\"", "\"\"") + "\"";
                    }
                  }
              }
              if (j != 0) {
                 line.append(",");
              }
              line.append(str);
           }
           if (line != null) {
               pw.println(line.toString());
           }
        }
        pw.flush();
    }

	/**
	 * 导出工作簿
	 *
	 * @param out  输出流
	 * @param wb   工作簿
	 * @exception Exception 异常
	 *
	 */
	public void export(OutputStream out, WorkBook wb) throws Exception {
		int rptCount = wb.getReportCount();
		for (int i=0; i<rptCount; i++) {
			export(out, wb.getReport(i));
		}
	}

}
