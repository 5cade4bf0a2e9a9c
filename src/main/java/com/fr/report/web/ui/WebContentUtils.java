/*
 * Builds short JavaScript expressions, as strings, that act on the report content panel of one
 * session in the browser. getContentPanel produces the panel lookup, a call to _g with the session
 * ID in single quotes. Each other method appends one method call or property name to that lookup.
 * The strings are only built here; nothing in this class runs them.
 */
package com.fr.report.web.ui;

import com.fr.web.Repository;

/**
 * ContentUtils 在网页端服务器端处理的时候需要的一些统一方法
 */
public class WebContentUtils {

    public static final String EVENT_AFTERLOAD = "afterload";
    public static final String EVENT_STARTLOAD = "startload";
    public static final String EVENT_CELLSELECT = "cellselect";
    
    /**
     * Private so that this class, which has only static members, cannot be instantiated.
     */
    private WebContentUtils() {
        
    }
    
    /**
     * For a session ID of abc the result is _g('abc'). The ID is inserted unchanged between single
     * quotes.
     */
    public static String getContentPanel(Repository sessionIDinfor){
        StringBuffer buff = new StringBuffer();
        
        buff.append("_g('").append(sessionIDinfor.getSessionIDInfor().getSessionID()).append("')");
        
        return buff.toString();
    }
    
    /**
     * The page navigation actions follow the same pattern, for example _g('abc').gotoFirstPage().
     */
    public static String getFirstPageAction(Repository sessionIDinfor) {
        StringBuffer buff = new StringBuffer();
        
        buff.append(getContentPanel(sessionIDinfor)).append(".gotoFirstPage()");
        
        return buff.toString();
    }
    
    public static String getPreviousPageAction(Repository sessionIDinfor) {
        StringBuffer buff = new StringBuffer();
        
        buff.append(getContentPanel(sessionIDinfor)).append(".gotoPreviousPage()");
        
        return buff.toString();
    }
    
    public static String getNextPageAction(Repository sessionIDinfor) {
        StringBuffer buff = new StringBuffer();
        
        buff.append(getContentPanel(sessionIDinfor)).append(".gotoNextPage()");
        
        return buff.toString();
    }
    
    public static String getLastPageAction(Repository sessionIDinfor) {
        StringBuffer buff = new StringBuffer();
        
        buff.append(getContentPanel(sessionIDinfor)).append(".gotoLastPage()");
        
        return buff.toString();
    }
    
    /**
     * Reads a property instead of calling a method, for example _g('abc').currentPageIndex, so the
     * expression evaluates to a value in the page.
     */
    public static String getCurrentPageNumberAction(Repository sessionIDinfor) {
        StringBuffer buff = new StringBuffer();
        
        buff.append(getContentPanel(sessionIDinfor)).append(".currentPageIndex");
        
        return buff.toString();
    }
    
    /**
     * Like the current page index, this is a property read, here totalPageNumber.
     */
    public static String getTotalPageNumberAction(Repository sessionIDinfor) {
        StringBuffer buff = new StringBuffer();
        
        buff.append(getContentPanel(sessionIDinfor)).append(".totalPageNumber");
        
        return buff.toString();
    }
    
    /**
     * The print actions differ only in the method named after the panel lookup: printReportServer,
     * appletPrint or flashPrint. pdfPrint is the only one that takes an argument.
     */
    public static String getServerPrintAction(Repository sessionIDinfor) {
        StringBuffer buff = new StringBuffer();
        
        buff.append(getContentPanel(sessionIDinfor)).append(".printReportServer()");
        
        return buff.toString();
    }
    
    /**
     * The boolean is appended as text inside quotes, so passing true gives
     * _g('abc').pdfPrint('true'), and the page receives a string, not a boolean.
     */
    public static String getPDFPrintAction(Repository sessionIDinfor, boolean pdfd) {
        StringBuffer buff = new StringBuffer();
        
        buff.append(getContentPanel(sessionIDinfor)).append(".pdfPrint('").append(pdfd).append("')");
        
        return buff.toString();
    }
    
    public static String getAPPLETPrintAction(Repository sessionIDinfor) {
        StringBuffer buff = new StringBuffer();
        
        buff.append(getContentPanel(sessionIDinfor)).append(".appletPrint()");
        
        return buff.toString();
    }
    
    public static String getFlashPrintAction(Repository sessionIDinfor) {
        StringBuffer buff = new StringBuffer();
        
        buff.append(getContentPanel(sessionIDinfor)).append(".flashPrint()");
        
        return buff.toString();
    }
    
    /**
     * The export actions work the same way; only the Excel export takes an argument.
     */
    public static String getPDFExportAction(Repository sessionIDinfor) {
        StringBuffer buff = new StringBuffer();
        
        buff.append(getContentPanel(sessionIDinfor)).append(".exportReportToPDF()");
        
        return buff.toString();
    }
    
    /**
     * The format text is placed between single quotes unchanged, so a format of x gives
     * _g('abc').exportReportToExcel('x').
     */
    public static String getExcelExportAction(Repository sessionIDinfor, String format) {
        StringBuffer buff = new StringBuffer();
        
        buff.append(getContentPanel(sessionIDinfor)).append(".exportReportToExcel('").append(format).append("')");
        
        return buff.toString();
    }
    
    public static String getWordExportAction(Repository sessionIDinfor) {
        StringBuffer buff = new StringBuffer();
        
        buff.append(getContentPanel(sessionIDinfor)).append(".exportReportToWord()");
        
        return buff.toString();
    }
    
    /**
     * Page setup and email are plain calls with no arguments on the panel.
     */
    public static String getPageSetupAction(Repository sessionIDinfor) {
        StringBuffer buff = new StringBuffer();
        
        buff.append(getContentPanel(sessionIDinfor)).append(".pageSetup()");
        
        return buff.toString();
    }
    
    public static String getEmailReportAction(Repository sessionIDinfor) {
        StringBuffer buff = new StringBuffer();
        
        buff.append(getContentPanel(sessionIDinfor)).append(".emailReport()");
        
        return buff.toString();
    }
    
    /**
     * 强制提交报表
     */
    public static String getSubmitReportFociblyAction(Repository sessionIDinfor) {
        StringBuffer buff = new StringBuffer();
        
        buff.append(getContentPanel(sessionIDinfor)).append(".writeReport()");
        
        return buff.toString();
    }
}
