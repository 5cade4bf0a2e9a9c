/*
 * Contract for every exporter: write a whole workbook, one report or a sequence of pages to an
 * output stream, reporting failures as exceptions.
 */
package com.fr.report.io;

import com.fr.report.PageIterator;
import com.fr.report.Report;
import com.fr.report.WorkBook;

import java.io.OutputStream;

/**
 * 导出接口
 */
public interface Exporter {

	public void export(OutputStream out, WorkBook workBook) throws Exception;

	public void export(OutputStream out, Report report) throws Exception;

	public void export(OutputStream out, PageIterator pageIterator) throws Exception;
}
