/*
 * Keeps sheets in a list with a parallel list of names, only ever appended together, so index i in
 * one matches index i in the other; each added report is linked back to the book. executeBook
 * builds a new result book: it copies attributes, adds parameterised clones of the table data,
 * runs each WorkSheet through a sheet executer and takes other report types' results, flattening
 * any book they return. submit later runs the submitters of write-mode results with the parameters
 * saved by executeBook. Paging, parameter gathering, table data lookup, XML and cloning all walk
 * the two lists in order.
 */
package com.fr.report;

import com.fr.base.FRContext;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.report.core.FormException;
import com.fr.report.core.FormReport;
import com.fr.report.core.cal.SE;
import com.fr.report.core.cal.SheetExecuter;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.write.Submiter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * A template or result made of named sheets, with table data and settings shared by them.
 */
public class WorkBook extends AbstractReportTemplate {
    private static final long serialVersionUID = 1L;

    /**
     * Parallel to nameList: the report at index i is named by entry i there.
     */
    private List reportList = new ArrayList();
    private List nameList = new ArrayList();
    /** The parameters of execute4Write, used by submit. */
    private Map parameterMap = null;

    public WorkBook() {
    }

    public WorkBook(Report report) {
        addReport(report);
    }

    /**
     * A workbook holding the report alone.
     */
    public static WorkBook createWorkBook(Report report) {
        return new WorkBook(report);
    }

    // ------------------------------------------------------------------ reports

    public void addReport(Report report) {
        // Default names count from 1, so the third sheet added this way is sheet3. Names are not
        // checked, so a sheet3 that already exists can repeat.
        addReport("sheet" + (reportList.size() + 1), report);
    }

    public void addReport(String name, Report report) {
        // A null report is ignored, so neither list grows and the two stay the same length.
        if (report == null) {
            return;
        }
        reportList.add(report);
        nameList.add(name);
        // WorkSheet.getTableData falls back to the book through this link.
        report.setWorkBook(this);
    }

    public int getReportCount() {
        return reportList.size();
    }

    public Report getReport(int index) {
        // An index out of range returns null instead of throwing.
        if (index < 0 || index >= reportList.size()) {
            return null;
        }
        return (Report)reportList.get(index);
    }

    public String getReportName(int index) {
        if (index < 0 || index >= nameList.size()) {
            return null;
        }
        return (String)nameList.get(index);
    }

    public void setReportName(int index, String name) {
        if (index >= 0 && index < nameList.size()) {
            nameList.set(index, name);
        }
    }

    // ------------------------------------------------------------------ execution

    public ReportTemplate execute(Map parameterMap) {
        return executeBook(parameterMap, false);
    }

    public ReportTemplate execute4Write(Map parameterMap) {
        return executeBook(parameterMap, true);
    }

    /**
     * The table data of the book and of its sheets are used as clones whose parameters take the
     * values of the parameter map by name.
     */
    private WorkBook executeBook(Map parameterMap, boolean write) {
        WorkBook result = new WorkBook();
        try {
            result.copyAttributesFrom(this);
        } catch (CloneNotSupportedException e) {
            // A failed attribute copy is only logged, and execution goes on.
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        result.getOwnTableDataMap().putAll(cloneTableDataMap(parameterMap));
        // The map is copied, and an empty one stands in for null, so later changes to the caller's
        // map do not reach submit.
        result.parameterMap = parameterMap == null ? new HashMap() : new HashMap(parameterMap);
        for (int i = 0; i < reportList.size(); i++) {
            Report report = (Report)reportList.get(i);
            String name = (String)nameList.get(i);
            if (report instanceof WorkSheet) {
                WorkSheet sheet = (WorkSheet)report;
                try {
                    // If the copy fails, the warning is logged and the template sheet itself is
                    // executed.
                    sheet = (WorkSheet)sheet.copyWithParameters(parameterMap);
                } catch (CloneNotSupportedException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
                // Write mode uses SheetExecuter with its flag set to true, and page mode uses SE.
                SheetExecuter se = write ? new SheetExecuter(sheet, parameterMap, true)
                        : new SE(sheet, parameterMap);
                se.setResultWorkBook(result);
                result.addReport(name, se.execute());
            } else {
                // Reports that are not WorkSheets execute themselves. Their result is kept as one
                // sheet, or flattened when it is a book, and any other result is dropped.
                ReportTemplate rt = write ? report.execute4Write(parameterMap) : report.execute(parameterMap);
                if (rt instanceof Report) {
                    result.addReport(name, (Report)rt);
                } else if (rt instanceof WorkBook) {
                    WorkBook wb = (WorkBook)rt;
                    for (int j = 0; j < wb.getReportCount(); j++) {
                        // The inner book's sheets keep their own names, which may repeat names
                        // already in the result.
                        result.addReport(wb.getReportName(j), wb.getReport(j));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Runs the submitters of every write-mode sheet with the parameters of execute4Write.
     * Returns the number of sheets submitted.
     */
    public int submit() throws FormException {
        int count = 0;
        for (int i = 0; i < reportList.size(); i++) {
            Report report = (Report)reportList.get(i);
            // Only FormReport sheets, the write-mode results, are submitted; page-mode sheets are
            // skipped.
            if (!(report instanceof FormReport)) {
                continue;
            }
            FormReport formReport = (FormReport)report;
            ReportWriteAttr writeAttr = formReport.getReportWriteAttr();
            if (writeAttr == null) {
                continue;
            }
            Map params = formReport.getParameterMap();
            if (params == null) {
                // The sheet's own parameters come first, then the map saved by execute4Write, then
                // an empty map.
                params = parameterMap == null ? new HashMap() : parameterMap;
            }
            for (int j = 0; j < writeAttr.getSubmiterCount(); j++) {
                Submiter submiter = writeAttr.getSubmiter(j);
                try {
                    // Any exception is wrapped in FormException and ends the loop, so later
                    // submitters and sheets do not run.
                    submiter.execute(formReport, params);
                } catch (Exception e) {
                    throw new FormException(e.getMessage(), e);
                }
            }
            // A sheet counts once it has write settings, even if it has no submitters.
            count++;
        }
        return count;
    }

    public Calculator prepare4Recalculate(Map parameterMap) {
        Calculator cal = null;
        // The first sheet that returns a calculator wins, and later sheets are not asked.
        for (int i = 0; cal == null && i < reportList.size(); i++) {
            cal = ((Report)reportList.get(i)).prepare4Recalculate(parameterMap);
        }
        return cal;
    }

    public void recalculate(Calculator calculator) {
        for (int i = 0; i < reportList.size(); i++) {
            Report report = (Report)reportList.get(i);
            if (calculator != null) {
                // Each sheet becomes the calculator's current report before it recalculates.
                calculator.setCurrentReport(report);
            }
            report.recalculate(calculator);
        }
    }

    /**
     * The parameters of the table data and the formulas, each name once.
     */
    public Parameter[] getParameters() {
        // The book's own table data comes first, then each WorkSheet's own; other report types add
        // only their formulas through collectParameters.
        List tableDatas = new ArrayList(getOwnTableDataMap().values());
        for (int i = 0; i < reportList.size(); i++) {
            Report report = (Report)reportList.get(i);
            if (report instanceof WorkSheet) {
                tableDatas.addAll(((WorkSheet)report).getOwnTableDataMap().values());
            }
        }
        return collectParameters((Report[])reportList.toArray(new Report[reportList.size()]),
                tableDatas.iterator());
    }

    /**
     * The pages of all sheets, numbered through the book.
     */
    public PageIterator generateReportPageIterator() {
        ReportPage.PageInfo info = new ReportPage.PageInfo();
        List pages = new ArrayList();
        for (int i = 0; i < reportList.size(); i++) {
            Report report = (Report)reportList.get(i);
            if (report instanceof WorkSheet) {
                // WorkSheets are numbered on from the pages already gathered: if the first sheet
                // yields 3 pages, the second starts at 4.
                pages.addAll(SheetPageIterator.paginate(report, info, pages.size() + 1));
            } else {
                PageIterator it = report.generateReportPageIterator();
                while (it != null && it.hasNext()) {
                    ReportPage page = it.next();
                    // Pages from other report types are renumbered so the count runs through the
                    // whole book.
                    page.setCurrentPageNumber(pages.size() + 1);
                    pages.add(page);
                }
            }
        }
        // The total goes on the shared info of the WorkSheet pages only once every sheet is paged.
        info.setTotalPages(pages.size());
        return new SheetPageIterator(pages);
    }

    // ------------------------------------------------------------------ table data

    /**
     * The book's table data of that name, else the first sheet's own of that name.
     */
    public TableData getTableData(String name) {
        TableData td = getOwnTableData(name);
        // Sheets are searched in order, and the loop stops at the first match.
        for (int i = 0; td == null && i < reportList.size(); i++) {
            Report report = (Report)reportList.get(i);
            if (report instanceof WorkSheet) {
                td = ((WorkSheet)report).getOwnTableData(name);
            }
        }
        return td;
    }

    /**
     * The names of the book's table data, then of the sheets' own.
     */
    public Iterator getTableDataNameIterator() {
        List names = new ArrayList(getOwnTableDataMap().keySet());
        for (int i = 0; i < reportList.size(); i++) {
            Report report = (Report)reportList.get(i);
            if (report instanceof WorkSheet) {
                for (Iterator it = report.getTableDataNameIterator(); it.hasNext();) {
                    Object name = it.next();
                    // The contains test drops a name that is already listed, so each name appears
                    // once.
                    if (!names.contains(name)) {
                        names.add(name);
                    }
                }
            }
        }
        return names.iterator();
    }

    // ------------------------------------------------------------------ XML

    public void readXML(XMLableReader reader) {
        // Tags common to all templates are taken by readTemplateXML; only Report children are
        // handled here.
        if (!reader.isChildNode() || readTemplateXML(reader)) {
            return;
        }
        if ("Report".equals(reader.getTagName())) {
            String className = reader.getAttr("class");
            String name = reader.getAttr("name");
            Report report = null;
            if (className != null) {
                report = ReportXMLUtils.readReportFromClassName(className);
            }
            // A missing class attribute, or one that yields no report, falls back to a plain
            // WorkSheet.
            if (report == null) {
                report = new WorkSheet();
            }
            reader.readXMLObject(report);
            // A missing name gets the same default that addReport(Report) would give.
            addReport(name == null ? "sheet" + (reportList.size() + 1) : name, report);
        }
    }

    public void writeXML(PrintWriter writer) {
        writeTemplateXML(writer);
        for (int i = 0; i < reportList.size(); i++) {
            Report report = (Report)reportList.get(i);
            // Writes the class and encoded name that readXML reads back from this element.
            writer.println("<Report class=\"" + report.getClass().getName() + "\" name=\""
                    + BaseXMLUtils.xmlAttrEncode((String)nameList.get(i)) + "\">");
            report.writeXML(writer);
            writer.println("</Report>");
        }
    }

    // ------------------------------------------------------------------ clone

    public Object clone() throws CloneNotSupportedException {
        WorkBook wb = (WorkBook)super.clone();
        // super.clone shares the lists, so fresh ones are filled with cloned reports; addReport
        // links each clone to the new book.
        wb.reportList = new ArrayList();
        wb.nameList = new ArrayList();
        for (int i = 0; i < reportList.size(); i++) {
            wb.addReport((String)nameList.get(i), (Report)((Report)reportList.get(i)).clone());
        }
        return wb;
    }
}
