package com.fr.report;

import com.fr.base.FRContext;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.base.core.antlr.ANTLRException;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.FormException;
import com.fr.report.core.FormReport;
import com.fr.report.core.cal.SE;
import com.fr.report.core.cal.SheetExecuter;
import com.fr.report.io.ReportExportAttr;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.io.xml.SynchronizedStyleList;
import com.fr.report.io.xml.SynchronizedVersion;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.write.Submiter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * A template or result made of named sheets, with table data and settings shared by them.
 */
public class WorkBook implements ReportTemplate {
    private static final long serialVersionUID = 1L;

    private List reportList = new ArrayList();
    private List nameList = new ArrayList();
    private Map tableDataMap = new LinkedHashMap();
    private ReportSettings reportSettings = null;
    private ReportPageAttr reportPageAttr = null;
    private ReportWebAttr reportWebAttr = null;
    private ReportParameterAttr reportParameterAttr = null;
    private ReportExportAttr reportExportAttr = null;
    private Map headerMap = new HashMap();
    private Map footerMap = new HashMap();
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
        addReport("sheet" + (reportList.size() + 1), report);
    }

    public void addReport(String name, Report report) {
        if (report == null) {
            return;
        }
        reportList.add(report);
        nameList.add(name);
        report.setWorkBook(this);
    }

    public int getReportCount() {
        return reportList.size();
    }

    public Report getReport(int index) {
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

    private WorkBook executeBook(Map parameterMap, boolean write) {
        WorkBook result = new WorkBook();
        try {
            result.copyAttributesFrom(this);
        } catch (CloneNotSupportedException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        result.tableDataMap = new LinkedHashMap(tableDataMap);
        result.parameterMap = parameterMap == null ? new HashMap() : new HashMap(parameterMap);
        for (int i = 0; i < reportList.size(); i++) {
            Report report = (Report)reportList.get(i);
            String name = (String)nameList.get(i);
            if (report instanceof WorkSheet) {
                SheetExecuter se = write ? new SheetExecuter((WorkSheet)report, parameterMap, true)
                        : new SE((WorkSheet)report, parameterMap);
                se.setResultWorkBook(result);
                result.addReport(name, se.execute());
            } else {
                ReportTemplate rt = write ? report.execute4Write(parameterMap) : report.execute(parameterMap);
                if (rt instanceof Report) {
                    result.addReport(name, (Report)rt);
                } else if (rt instanceof WorkBook) {
                    WorkBook wb = (WorkBook)rt;
                    for (int j = 0; j < wb.getReportCount(); j++) {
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
                params = parameterMap == null ? new HashMap() : parameterMap;
            }
            for (int j = 0; j < writeAttr.getSubmiterCount(); j++) {
                Submiter submiter = writeAttr.getSubmiter(j);
                try {
                    submiter.execute(formReport, params);
                } catch (Exception e) {
                    throw new FormException(e.getMessage(), e);
                }
            }
            count++;
        }
        return count;
    }

    public Calculator prepare4Recalculate(Map parameterMap) {
        Calculator cal = null;
        for (int i = 0; cal == null && i < reportList.size(); i++) {
            cal = ((Report)reportList.get(i)).prepare4Recalculate(parameterMap);
        }
        return cal;
    }

    public void recalculate(Calculator calculator) {
        for (int i = 0; i < reportList.size(); i++) {
            Report report = (Report)reportList.get(i);
            if (calculator != null) {
                calculator.setCurrentReport(report);
            }
            report.recalculate(calculator);
        }
    }

    /**
     * The parameters of the table data and the formulas, each name once.
     */
    public Parameter[] getParameters() {
        List tableDatas = new ArrayList(tableDataMap.values());
        for (int i = 0; i < reportList.size(); i++) {
            Report report = (Report)reportList.get(i);
            if (report instanceof WorkSheet) {
                tableDatas.addAll(((WorkSheet)report).ownTableDatas());
            }
        }
        return collectParameters((Report[])reportList.toArray(new Report[reportList.size()]),
                tableDatas.iterator());
    }

    static Parameter[] collectParameters(Report[] reports, Iterator tableDatas) {
        Map map = new LinkedHashMap();
        while (tableDatas.hasNext()) {
            TableData td = (TableData)tableDatas.next();
            Parameter[] ps = td == null ? null : td.getParameters();
            for (int i = 0; ps != null && i < ps.length; i++) {
                if (ps[i] != null && !map.containsKey(ps[i].getName())) {
                    map.put(ps[i].getName(), ps[i]);
                }
            }
        }
        for (int r = 0; r < reports.length; r++) {
            if (reports[r] == null) {
                continue;
            }
            for (Iterator it = reports[r].cellIterator(); it != null && it.hasNext();) {
                CellElement ce = (CellElement)it.next();
                if (!(ce.getValue() instanceof Formula)) {
                    continue;
                }
                try {
                    String[] names = Calculator.relatedParameters(((Formula)ce.getValue()).getContent());
                    for (int i = 0; i < names.length; i++) {
                        String name = names[i].startsWith("$") ? names[i].substring(1) : names[i];
                        if (!map.containsKey(name)) {
                            map.put(name, new Parameter(name));
                        }
                    }
                } catch (ANTLRException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            }
        }
        return (Parameter[])map.values().toArray(new Parameter[map.size()]);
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
                pages.addAll(SheetPageIterator.paginate(report, info, pages.size() + 1));
            } else {
                PageIterator it = report.generateReportPageIterator();
                while (it != null && it.hasNext()) {
                    ReportPage page = it.next();
                    page.setCurrentPageNumber(pages.size() + 1);
                    pages.add(page);
                }
            }
        }
        info.setTotalPages(pages.size());
        return new SheetPageIterator(pages);
    }

    // ------------------------------------------------------------------ attributes

    public ReportHF getHeader(int index) {
        return (ReportHF)headerMap.get(new Integer(index));
    }

    public void setHeader(int index, ReportHF header) {
        headerMap.put(new Integer(index), header);
    }

    public ReportHF getFooter(int index) {
        return (ReportHF)footerMap.get(new Integer(index));
    }

    public void setFooter(int index, ReportHF footer) {
        footerMap.put(new Integer(index), footer);
    }

    public ReportExportAttr getReportExportAttr() {
        return reportExportAttr;
    }

    public void setReportExportAttr(ReportExportAttr reportExportAttr) {
        this.reportExportAttr = reportExportAttr;
    }

    public ReportPageAttr getReportPageAttr() {
        return reportPageAttr;
    }

    public void setReportPageAttr(ReportPageAttr reportPageAttr) {
        this.reportPageAttr = reportPageAttr;
    }

    public ReportParameterAttr getReportParameterAttr() {
        return reportParameterAttr;
    }

    public void setReportParameterAttr(ReportParameterAttr reportParameterAttr) {
        this.reportParameterAttr = reportParameterAttr;
    }

    public ReportSettings getReportSettings() {
        return reportSettings;
    }

    public void setReportSettings(ReportSettings reportSettings) {
        this.reportSettings = reportSettings;
    }

    public ReportWebAttr getReportWebAttr() {
        return reportWebAttr;
    }

    public void setReportWebAttr(ReportWebAttr reportWebAttr) {
        this.reportWebAttr = reportWebAttr;
    }

    // ------------------------------------------------------------------ table data

    /**
     * The book's table data of that name, else the first sheet's own of that name.
     */
    public TableData getTableData(String name) {
        TableData td = (TableData)tableDataMap.get(name);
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
        List names = new ArrayList(tableDataMap.keySet());
        for (int i = 0; i < reportList.size(); i++) {
            Report report = (Report)reportList.get(i);
            if (report instanceof WorkSheet) {
                for (Iterator it = report.getTableDataNameIterator(); it.hasNext();) {
                    Object name = it.next();
                    if (!names.contains(name)) {
                        names.add(name);
                    }
                }
            }
        }
        return names.iterator();
    }

    public void putTableData(String name, TableData tableData) {
        tableDataMap.put(name, tableData);
    }

    public void removeTableData(String name) {
        tableDataMap.remove(name);
    }

    public boolean renameTableData(String oldName, String newName) {
        if (!tableDataMap.containsKey(oldName) || tableDataMap.containsKey(newName)) {
            return false;
        }
        Map map = new LinkedHashMap();
        for (Iterator it = tableDataMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            map.put(oldName.equals(entry.getKey()) ? newName : entry.getKey(), entry.getValue());
        }
        tableDataMap = map;
        return true;
    }

    public void clearAllTableData() {
        tableDataMap.clear();
    }

    // ------------------------------------------------------------------ XML

    public void readXML(XMLableReader reader) {
        if (!reader.isChildNode()) {
            return;
        }
        String tagName = reader.getTagName();
        if ("Version".equals(tagName)) {
            String v = reader.getElementValue();
            if (v != null && v.length() > 0) {
                SynchronizedVersion.getSynchronizedVersion(Thread.currentThread()).setVersion(Double.parseDouble(v));
            }
        } else if ("StyleList".equals(tagName)) {
            readStyleList(reader);
        } else if ("TableDataMap".equals(tagName)) {
            readTableDataMap(reader, this);
        } else if ("Report".equals(tagName)) {
            String className = reader.getAttr("class");
            String name = reader.getAttr("name");
            Report report = null;
            if (className != null) {
                report = ReportXMLUtils.readReportFromClassName(className);
            }
            if (report == null) {
                report = new WorkSheet();
            }
            reader.readXMLObject(report);
            addReport(name == null ? "sheet" + (reportList.size() + 1) : name, report);
        } else if ("ReportSettings".equals(tagName)) {
            ReportSettings rs = new ReportSettings();
            reader.readXMLObject(rs);
            setReportSettings(rs);
        } else if ("ReportWebAttr".equals(tagName)) {
            ReportWebAttr wa = new ReportWebAttr();
            reader.readXMLObject(wa);
            setReportWebAttr(wa);
        } else if ("ReportParameterAttr".equals(tagName)) {
            ReportParameterAttr pa = new ReportParameterAttr();
            reader.readXMLObject(pa);
            setReportParameterAttr(pa);
        } else if ("ReportExportAttr".equals(tagName)) {
            ReportExportAttr ea = new ReportExportAttr();
            reader.readXMLObject(ea);
            setReportExportAttr(ea);
        }
    }

    /**
     * Reads the styles of a StyleList into the style list of the thread, in order.
     */
    static void readStyleList(XMLableReader reader) {
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode() && "Style".equals(reader.getTagName())) {
                    SynchronizedStyleList.getSynchronizedStyleList(Thread.currentThread())
                            .addStyle(ReportXMLUtils.readFullStyle(reader));
                }
            }
        });
    }

    /**
     * Reads the table data of a TableDataMap into the template.
     */
    static void readTableDataMap(XMLableReader reader, final ReportTemplate template) {
        reader.readXMLObject(new XMLReadable() {
            public void readXML(XMLableReader reader) {
                if (reader.isChildNode() && "TableData".equals(reader.getTagName())) {
                    String name = reader.getAttr("name");
                    TableData td = DataXMLUtils.readXMLTableData(reader);
                    if (name != null && td != null) {
                        template.putTableData(name, td);
                    }
                }
            }
        });
    }

    static void writeTableDataMap(PrintWriter writer, Map tableDataMap) {
        if (!tableDataMap.isEmpty()) {
            writer.println("<TableDataMap>");
            for (Iterator it = tableDataMap.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry)it.next();
                DataXMLUtils.writeXMLTableData(writer, (TableData)entry.getValue(), (String)entry.getKey());
            }
            writer.println("</TableDataMap>");
        }
    }

    public void writeXML(PrintWriter writer) {
        writeTableDataMap(writer, tableDataMap);
        if (reportSettings != null) {
            reportSettings.writeXML(writer);
        }
        if (reportWebAttr != null) {
            writer.println("<ReportWebAttr>");
            reportWebAttr.writeXML(writer);
            writer.println("</ReportWebAttr>");
        }
        if (reportParameterAttr != null) {
            reportParameterAttr.writeXML(writer);
        }
        if (reportExportAttr != null) {
            reportExportAttr.writeXML(writer);
        }
        for (int i = 0; i < reportList.size(); i++) {
            Report report = (Report)reportList.get(i);
            writer.println("<Report class=\"" + report.getClass().getName() + "\" name=\""
                    + BaseXMLUtils.xmlAttrEncode((String)nameList.get(i)) + "\">");
            report.writeXML(writer);
            writer.println("</Report>");
        }
    }

    // ------------------------------------------------------------------ clone

    public Object clone() throws CloneNotSupportedException {
        WorkBook wb = (WorkBook)super.clone();
        wb.reportList = new ArrayList();
        wb.nameList = new ArrayList();
        for (int i = 0; i < reportList.size(); i++) {
            wb.addReport((String)nameList.get(i), (Report)((Report)reportList.get(i)).clone());
        }
        wb.tableDataMap = new LinkedHashMap();
        for (Iterator it = tableDataMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            wb.tableDataMap.put(entry.getKey(), ((TableData)entry.getValue()).clone());
        }
        wb.copyAttributesFrom(this);
        return wb;
    }

    private void copyAttributesFrom(WorkBook other) throws CloneNotSupportedException {
        reportSettings = other.reportSettings == null ? null : (ReportSettings)other.reportSettings.clone();
        reportPageAttr = other.reportPageAttr == null ? null : (ReportPageAttr)other.reportPageAttr.clone();
        reportWebAttr = other.reportWebAttr == null ? null : (ReportWebAttr)other.reportWebAttr.clone();
        reportParameterAttr = other.reportParameterAttr == null ? null : (ReportParameterAttr)other.reportParameterAttr.clone();
        reportExportAttr = other.reportExportAttr == null ? null : (ReportExportAttr)other.reportExportAttr.clone();
        headerMap = new HashMap(other.headerMap);
        footerMap = new HashMap(other.footerMap);
    }
}
