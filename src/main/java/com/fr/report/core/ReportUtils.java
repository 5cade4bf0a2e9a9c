/*
 * Looks up the settings of a workbook by checking the book itself first and then its reports in
 * index order, returning the first value that is set. webAttrs builds that ordered list of web
 * attributes once per call, and the CSS, JS, background, printer, email and toolbar lookups all
 * walk it. dealWithTemplate reads a classpath text resource as UTF-8, renders it with a map of
 * values and writes the result to a writer.
 */
package com.fr.report.core;

import com.fr.base.background.Background;
import com.fr.base.core.util.TemplateUtils;
import com.fr.report.Report;
import com.fr.report.ReportParameterAttr;
import com.fr.report.ReportSettings;
import com.fr.report.ReportWebAttr;
import com.fr.report.WorkBook;
import com.fr.report.web.EmailManager;
import com.fr.report.web.Printer;
import com.fr.report.web.ToolBarManager;
import com.fr.report.web.WebContent;
import com.fr.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lookups of the settings of a workbook (the book first, then its reports) and template output.
 */
public class ReportUtils {
    private ReportUtils() {
    }

    /**
     * Renders the classpath resource at resourcePath with the map and writes it.
     */
    public static void dealWithTemplate(String resourcePath, PrintWriter writer, Map map) throws IOException {
        // ClassLoader resource names take no leading slash, so "/a/b.html" is looked up as
        // "a/b.html".
        String path = resourcePath.startsWith("/") ? resourcePath.substring(1) : resourcePath;
        // A null class loader is treated the same as a missing resource and leads to the
        // IOException below.
        InputStream in = ReportUtils.class.getClassLoader() == null ? null
                : ReportUtils.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new IOException("Template resource not found: " + resourcePath);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Utils.copyBinaryTo(in, out);
        // The bytes are decoded as UTF-8, whatever the platform default charset.
        String text = new String(out.toByteArray(), "UTF-8");
        try {
            writer.write(TemplateUtils.render(text, map));
        } catch (RuntimeException e) {
            // A runtime failure while rendering is rethrown as an IOException with the original as
            // its cause, so callers catch one type.
            IOException ioe = new IOException(e.getMessage());
            ioe.initCause(e);
            throw ioe;
        }
        writer.flush();
    }

    /**
     * Puts the book's own attribute first, then each report's non-null attribute in index order. A
     * null book gives an empty array, so every lookup built on it returns empty or null.
     */
    private static ReportWebAttr[] webAttrs(WorkBook book) {
        List list = new ArrayList();
        if (book != null) {
            if (book.getReportWebAttr() != null) {
                list.add(book.getReportWebAttr());
            }
            for (int i = 0; i < book.getReportCount(); i++) {
                Report report = book.getReport(i);
                if (report != null && report.getReportWebAttr() != null) {
                    list.add(report.getReportWebAttr());
                }
            }
        }
        return (ReportWebAttr[])list.toArray(new ReportWebAttr[list.size()]);
    }

    /**
     * The CSS files imported by the book and its reports, each once, in order.
     */
    public static String[] getImportedCssFromWorkBook(WorkBook book) {
        List list = new ArrayList();
        ReportWebAttr[] attrs = webAttrs(book);
        for (int i = 0; i < attrs.length; i++) {
            for (int j = 0; j < attrs[i].getCSSImportCount(); j++) {
                String css = attrs[i].getCSSImport(j);
                // Duplicates keep their first position. For example, if the book imports a.css and
                // a report imports a.css and b.css, the result is [a.css, b.css].
                if (!list.contains(css)) {
                    list.add(css);
                }
            }
        }
        return (String[])list.toArray(new String[list.size()]);
    }

    /**
     * Same order and de-duplication as the CSS lookup, applied to the JS imports.
     */
    public static String[] getImportedJsFromWorkBook(WorkBook book) {
        List list = new ArrayList();
        ReportWebAttr[] attrs = webAttrs(book);
        for (int i = 0; i < attrs.length; i++) {
            for (int j = 0; j < attrs[i].getJSImportCount(); j++) {
                String js = attrs[i].getJSImport(j);
                if (!list.contains(js)) {
                    list.add(js);
                }
            }
        }
        return (String[])list.toArray(new String[list.size()]);
    }

    public static ReportSettings getReportSettingsFromWorkBook(WorkBook book) {
        if (book == null) {
            return null;
        }
        // The book's settings take precedence over any report's; otherwise the first report that
        // has settings wins.
        if (book.getReportSettings() != null) {
            return book.getReportSettings();
        }
        for (int i = 0; i < book.getReportCount(); i++) {
            Report report = book.getReport(i);
            if (report != null && report.getReportSettings() != null) {
                return report.getReportSettings();
            }
        }
        return null;
    }

    public static Background getBrowserBackgroundFromWorkBook(WorkBook book) {
        ReportWebAttr[] attrs = webAttrs(book);
        for (int i = 0; i < attrs.length; i++) {
            if (attrs[i].getBackground() != null) {
                return attrs[i].getBackground();
            }
        }
        return null;
    }

    public static Printer getPrinterFromWorkBook(WorkBook book) {
        ReportWebAttr[] attrs = webAttrs(book);
        for (int i = 0; i < attrs.length; i++) {
            if (attrs[i].getPrinter() != null) {
                return attrs[i].getPrinter();
            }
        }
        return null;
    }

    public static EmailManager getEmailManagerFromWorkBook(WorkBook book) {
        ReportWebAttr[] attrs = webAttrs(book);
        for (int i = 0; i < attrs.length; i++) {
            if (attrs[i].getEmailManager() != null) {
                return attrs[i].getEmailManager();
            }
        }
        return null;
    }

    public static ReportParameterAttr getReportParameterAttrFromWorkBook(WorkBook book) {
        if (book == null) {
            return null;
        }
        // Same precedence as the settings lookup: the book first, then the first report that has
        // one.
        if (book.getReportParameterAttr() != null) {
            return book.getReportParameterAttr();
        }
        for (int i = 0; i < book.getReportCount(); i++) {
            Report report = book.getReport(i);
            if (report != null && report.getReportParameterAttr() != null) {
                return report.getReportParameterAttr();
            }
        }
        return null;
    }

    /**
     * The toolbars of a view: 0 page, 1 form, 2 write; null when none is set.
     */
    public static ToolBarManager[] getToolBarFromWorkBook(WorkBook book, int kind) {
        ReportWebAttr[] attrs = webAttrs(book);
        for (int i = 0; i < attrs.length; i++) {
            WebContent content = null;
            // A kind other than 0, 1 or 2 leaves content null for every attribute, so the result
            // is null.
            if (kind == 0) {
                content = attrs[i].getWebPage();
            } else if (kind == 1) {
                content = attrs[i].getWebForm();
            } else if (kind == 2) {
                content = attrs[i].getWebWrite();
            }
            // An attribute that has the chosen view but no toolbars is skipped, and the search
            // moves on to the next attribute.
            if (content != null && content.getToolBarManagers() != null) {
                return content.getToolBarManagers();
            }
        }
        return null;
    }

    /**
     * The report's own settings, else those of its workbook; null when neither has any.
     */
    public static ReportSettings getReportSettings(Report report) {
        if (report == null) {
            return null;
        }
        // The precedence here is the reverse of getReportSettingsFromWorkBook: the report's own
        // settings come before the book's.
        ReportSettings rs = report.getReportSettings();
        if (rs == null && report.getWorkBook() != null) {
            rs = report.getWorkBook().getReportSettings();
        }
        return rs;
    }

    public static void setReportSettings(Report report, ReportSettings reportSettings) {
        if (report != null) {
            report.setReportSettings(reportSettings);
        }
    }

}
