/*
 * Base for exporters: subclasses write a whole workbook or a single report, and the page-based
 * export here exports the distinct source report of the pages instead, each once, in the order its
 * first page appears.
 */
package com.fr.report.io;

import com.fr.report.PageIterator;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.WorkBook;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 导出的基类
 */
public abstract class AbstractExporter implements Exporter {

	public abstract void export(OutputStream out, WorkBook workBook) throws Exception;

	public abstract void export(OutputStream out, Report report) throws Exception;

	/**
	 * 按页导出。不按页输出的格式导出这些页所属的报表, 每个报表一次, 按页的顺序
	 */
	public void export(OutputStream out, PageIterator pageIterator) throws Exception {
		List reportList = new ArrayList();
		while (pageIterator.hasNext()) {
			ReportPage page = pageIterator.next();
			Report report = page.getSourceReport();
			// Reports are compared by identity (==) in containsSame, not by equals, and a page
			// without a source report is skipped.
			if (report != null && !containsSame(reportList, report)) {
				reportList.add(report);
			}
		}
		// Every report is written through export(out, Report) to the same stream, one after
		// another.
		for (int i = 0; i < reportList.size(); i++) {
			export(out, (Report) reportList.get(i));
		}
	}

	private static boolean containsSame(List list, Object obj) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == obj) {
				return true;
			}
		}
		return false;
	}
}
