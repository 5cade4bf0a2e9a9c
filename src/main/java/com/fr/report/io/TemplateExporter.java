/*
 * Serializes a WorkBook or a single Report into an XML template on a given stream. Both public
 * export methods wrap their object in a small RXML adapter. The shared private export then drives
 * that adapter in a fixed order: null check, XML declaration, opening tag, version element, the
 * object's own XML, the style list, then the closing tag. Styles come from the current thread's
 * SynchronizedStyleList, which is read after the content is written and is discarded for the
 * thread when the export ends, even if writing fails.
 */
package com.fr.report.io;

import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.io.xml.SynchronizedStyleList;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;

/**
 * 把WorkBook和Report转换成XML的导出接口。
 */
public class TemplateExporter extends AbstractExporter {
	
	public TemplateExporter() {
	}
	
	/**
	 * 导出WorkBook的XML
	 * @param os WorkBook的OutputStream对象
	 * @param workBook 要导出的WorkBook
	 * @exception Exception 导出时的异常
	 */
	public void export(OutputStream os, WorkBook workBook) throws Exception{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.writeTo(os);		
		// Delegates all writing to the shared export; the caller's stream has been closed by the
		// time this returns.
		export(new WorkBookRXML(workBook), os);	
		bos.flush();
		bos.close();
	}
	
	/**
	 * 导出Report的XML
	 * @param os Report的OutputStream对象
	 * @param report 要导出的Report
	 * @exception Exception 导出时的异常
	 */
	public void export(OutputStream os, Report report) throws Exception{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();		
		export(new ReportRXML(report), os);
		bos.flush();
		bos.writeTo(os);
		bos.close();
	}
	
	// 导出时最终操作类
	private static void export(RXML rxml, OutputStream os) throws Exception{
		// The null check runs before the writer is created, so a null workbook or report throws
		// without writing anything to the stream.
		rxml.nullPointException();	
		PrintWriter w;
		try {
		    // If the UTF8 charset is unavailable, the failure is logged and the writer falls back
		    // to the platform default encoding.
		    w = new PrintWriter(new OutputStreamWriter(os, "UTF8"));
		} catch (UnsupportedEncodingException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		    w = new PrintWriter(os);		        
		}        
		
        // The list is looked up by the current thread, so threads exporting at the same time each
        // read their own list.
        SynchronizedStyleList sslist = SynchronizedStyleList.getSynchronizedStyleList(Thread.currentThread());
		try {
		w.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		
		rxml.openTag(w);
		
		w.println("<Version>6.5</Version>");
		
		rxml.mainContent(w);
		
		w.println("<StyleList>");		
		// The list is read only after mainContent has run, so the StyleList element holds whatever
		// entries this thread's list has at that point, written in index order.
		int styleCount = sslist.getStyleCount();
        for (int i=0;i<styleCount;i++) {
        	Style style = sslist.getStyle(i);
            if (style != null) {//过滤一开始为null的位置
            	ReportXMLUtils.writeStyle(w, style);
            }
        } 
        w.println("</StyleList>");

		rxml.closeTag(w);
		w.flush();
		} finally {
		// Closing the PrintWriter also closes the caller's stream, and removing the thread's list
		// keeps styles gathered here out of the next export or import on the same thread.
		w.close();
		SynchronizedStyleList.removeSynchronizedCellStyleList(Thread.currentThread());
		}
    }
	
	// 导出时统一操作
	private static interface RXML {
		void nullPointException();
		void openTag(PrintWriter writer);
		void mainContent(PrintWriter writer);
		void closeTag(PrintWriter writer);
	}
	
	// 导出WorkBook的操作
	private static class WorkBookRXML implements RXML{
		private WorkBook workBook;
		
		WorkBookRXML(WorkBook workBook) {
			this.workBook = workBook;
		}
		
		public void nullPointException() throws NullPointerException{
			if (this.workBook == null) {
				throw new NullPointerException("WorkBook cannot be null");
			}
		}
		public void openTag(PrintWriter w) {
			w.println("<WorkBook>");
		}
		public void mainContent(PrintWriter w) {
			workBook.writeXML(w);
		}
		public void closeTag(PrintWriter w) {
			w.println("</WorkBook>");
		}
	}
	
	// 导出Report的操作
	private static class ReportRXML implements RXML{
		private Report report;
		
		ReportRXML(Report report) {
			this.report = report;
		}
		
		public void nullPointException() throws NullPointerException{
			if (this.report == null) {
				throw new NullPointerException("Report cannot be null");
			}
		}
		public void openTag(PrintWriter w) {
			// The tag records the report's runtime class name, which IOHelper.generateTemplate
			// reads back from the class attribute to rebuild the same Report type.
			w.println("<Report class=\"" + report.getClass().getName() + "\">");
		}
		public void mainContent(PrintWriter w) {
			report.writeXML(w);
		}
		public void closeTag(PrintWriter w) {
			w.println("</Report>");
		}
	}
}
