/*
 * Holds what workbook and sheet templates share: an insertion-ordered map of the template's own
 * table data, five attribute objects, and header and footer maps keyed by page-type index. Copying
 * comes in layers: shareTableDataFrom copies only the table data map, copyAttributesFrom clones
 * the attributes and the headers and footers, copyWithParameters clones the table data with
 * parameter values, and clone runs the last two. readTemplateXML handles the shared elements and
 * returns false for any other, so a subclass can handle it; writeTemplateXML and writeHFXML write
 * them back. collectParameters gathers the parameter names a template needs from its table data
 * and formulas.
 */
package com.fr.report;

import com.fr.base.FRContext;
import com.fr.base.core.antlr.ANTLRException;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.core.DataUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.impl.NameTableData;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.ReportExportAttr;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.io.xml.SynchronizedStyleList;
import com.fr.report.io.xml.SynchronizedVersion;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * What a workbook and a sheet have alike: their own table data, the settings, page, web, parameter
 * and export attributes, the headers and footers, and how these are read, written and copied.
 */
public abstract class AbstractReportTemplate implements ReportTemplate {
    private static final long serialVersionUID = 1L;

    /**
     * Insertion order is kept, so table data are written, cloned and listed in the order they were
     * put; renameTableData rebuilds the map to keep that order.
     */
    private Map tableDataMap = new LinkedHashMap();
    private ReportSettings reportSettings = null;
    private ReportPageAttr reportPageAttr = null;
    private ReportWebAttr reportWebAttr = null;
    private ReportParameterAttr reportParameterAttr = null;
    private ReportExportAttr reportExportAttr = null;
    /**
     * Keys are Integer page-type indexes, and putHF never stores a null value. This is a HashMap,
     * so headers are written in no fixed order.
     */
    private Map headerMap = new HashMap();
    private Map footerMap = new HashMap();

    // ------------------------------------------------------------------ attributes

    public ReportHF getHeader(int index) {
        // An index that was never set, or was removed, gives null.
        return (ReportHF)headerMap.get(new Integer(index));
    }

    public void setHeader(int index, ReportHF header) {
        putHF(headerMap, index, header);
    }

    public ReportHF getFooter(int index) {
        return (ReportHF)footerMap.get(new Integer(index));
    }

    public void setFooter(int index, ReportHF footer) {
        putHF(footerMap, index, footer);
    }

    /**
     * A null header or footer removes the one at that index.
     */
    private static void putHF(Map map, int index, ReportHF hf) {
        if (hf == null) {
            map.remove(new Integer(index));
        } else {
            map.put(new Integer(index), hf);
        }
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

    /**
     * Copies (clones) the settings, page, web, parameter and export attributes and the headers and
     * footers of the other template into this one.
     */
    public void copyAttributesFrom(AbstractReportTemplate other) throws CloneNotSupportedException {
        // A null attribute in the other template clears this one's; a non-null one is cloned, so
        // the two never share it.
        reportSettings = other.reportSettings == null ? null : (ReportSettings)other.reportSettings.clone();
        reportPageAttr = other.reportPageAttr == null ? null : (ReportPageAttr)other.reportPageAttr.clone();
        reportWebAttr = other.reportWebAttr == null ? null : (ReportWebAttr)other.reportWebAttr.clone();
        reportParameterAttr = other.reportParameterAttr == null ? null : (ReportParameterAttr)other.reportParameterAttr.clone();
        reportExportAttr = other.reportExportAttr == null ? null : (ReportExportAttr)other.reportExportAttr.clone();
        headerMap = cloneHF(other.headerMap);
        footerMap = cloneHF(other.footerMap);
    }

    private static Map cloneHF(Map map) throws CloneNotSupportedException {
        Map res = new HashMap();
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            // Every value is non-null because putHF never stores null; keys are immutable Integers
            // and are reused as they are.
            res.put(entry.getKey(), ((ReportHF)entry.getValue()).clone());
        }
        return res;
    }

    // ------------------------------------------------------------------ table data

    /**
     * This template's own table data of that name.
     */
    TableData getOwnTableData(String name) {
        return (TableData)tableDataMap.get(name);
    }

    /**
     * The live map is returned, not a copy; changes through it change this template's table data
     * until renameTableData or shareTableDataFrom replaces the map.
     */
    Map getOwnTableDataMap() {
        return tableDataMap;
    }

    /**
     * Shares the table data of the other template.
     */
    public void shareTableDataFrom(AbstractReportTemplate other) {
        // A new map with the same entries: adding or removing names later affects only this
        // template, but the TableData objects themselves are shared.
        tableDataMap = new LinkedHashMap(other.tableDataMap);
    }

    public void putTableData(String name, TableData tableData) {
        tableDataMap.put(name, tableData);
    }

    public void removeTableData(String name) {
        tableDataMap.remove(name);
    }

    public boolean renameTableData(String oldName, String newName) {
        // Fails when the old name is absent or the new one is taken, so renaming a name to itself
        // returns false.
        if (!tableDataMap.containsKey(oldName) || tableDataMap.containsKey(newName)) {
            return false;
        }
        // Rebuilt entry by entry so the renamed one keeps its place: {a, b, c} with b renamed to x
        // gives {a, x, c}.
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

    /**
     * Clones of this template's own table data, whose parameters take the values of the parameter
     * map by name. A table data by name that names none of the template's stands for the server
     * table data it names.
     */
    Map cloneTableDataMap(Map parameterMap) {
        Map map = new LinkedHashMap();
        for (Iterator it = tableDataMap.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            TableData td = (TableData)entry.getValue();
            try {
                // A by-name table data that the template's getTableData cannot resolve is replaced
                // by a clone from the datasource manager; if that is null too, the by-name entry
                // is kept.
                if (td instanceof NameTableData && getTableData(((NameTableData)td).getName()) == null) {
                    TableData named = DataUtils.getClonedTableData(FRContext.getDatasourceManager(), ((NameTableData)td).getName());
                    td = named == null ? td : named;
                }
                td = DataUtils.cloneTableData(td, parameterMap);
            } catch (Exception e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
            map.put(entry.getKey(), td);
        }
        return map;
    }

    /**
     * A copy of this template that shares all with this one but its own table data, which are
     * clones whose parameters take the values of the parameter map by name.
     */
    AbstractReportTemplate copyWithParameters(Map parameterMap) throws CloneNotSupportedException {
        // Object's field copy: the copy shares the attributes and the header and footer maps with
        // this one until copyAttributesFrom replaces them; only the table data map is new here.
        AbstractReportTemplate copy = (AbstractReportTemplate)super.clone();
        copy.tableDataMap = cloneTableDataMap(parameterMap);
        return copy;
    }

    /**
     * The parameters of the table data and of the formulas of the reports, each name once. A
     * table data by name takes those of the table data it names, looked for through this template
     * first, as during an execution.
     */
    protected Parameter[] collectParameters(Report[] reports, Iterator tableDatas) {
        // Keyed by parameter name so each name appears once; the first one found wins, and table
        // data are scanned before formulas. Example: a table data with parameter year and a
        // formula using $year and $area give year (the table data's object), then area (a new
        // Parameter).
        Map map = new LinkedHashMap();
        while (tableDatas.hasNext()) {
            TableData td = (TableData)tableDatas.next();
            if (td instanceof NameTableData) {
                TableData named = getTableData(((NameTableData)td).getName());
                // Only one step is followed: when the name resolves to another by-name table data,
                // the original keeps its own parameters.
                if (named != null && !(named instanceof NameTableData)) {
                    td = named;
                }
            }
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
            // A report whose cell iterator is null counts as having no cells.
            for (Iterator it = reports[r].cellIterator(); it != null && it.hasNext();) {
                CellElement ce = (CellElement)it.next();
                if (!(ce.getValue() instanceof Formula)) {
                    continue;
                }
                try {
                    String[] names = Calculator.relatedParameters(((Formula)ce.getValue()).getContent());
                    for (int i = 0; i < names.length; i++) {
                        // A leading $ is stripped, so "$area" and "area" count as one name.
                        String name = names[i].startsWith("$") ? names[i].substring(1) : names[i];
                        if (!map.containsKey(name)) {
                            map.put(name, new Parameter(name));
                        }
                    }
                } catch (ANTLRException e) {
                    // A formula that does not parse is logged and skipped; the other cells are
                    // still scanned.
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            }
        }
        return (Parameter[])map.values().toArray(new Parameter[map.size()]);
    }

    // ------------------------------------------------------------------ XML

    /**
     * Reads the element the reader is on when it is one of the parts both have; returns false for
     * any other element.
     */
    protected boolean readTemplateXML(XMLableReader reader) {
        String tagName = reader.getTagName();
        if ("Version".equals(tagName)) {
            String v = reader.getElementValue();
            // An empty version is ignored; text that is not a number throws NumberFormatException
            // out of this method.
            if (v != null && v.length() > 0) {
                SynchronizedVersion.getSynchronizedVersion(Thread.currentThread()).setVersion(Double.parseDouble(v));
            }
        } else if ("StyleList".equals(tagName)) {
            // the styles go, in order, into the style list of the thread
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    // Only direct Style children are read; any other child is ignored.
                    if (reader.isChildNode() && "Style".equals(reader.getTagName())) {
                        SynchronizedStyleList.getSynchronizedStyleList(Thread.currentThread())
                                .addStyle(ReportXMLUtils.readFullStyle(reader));
                    }
                }
            });
        } else if ("TableDataMap".equals(tagName)) {
            reader.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode() && "TableData".equals(reader.getTagName())) {
                        String name = reader.getAttr("name");
                        TableData td = DataXMLUtils.readXMLTableData(reader);
                        // A table data without a name, or one that reads as null, is dropped.
                        if (name != null && td != null) {
                            putTableData(name, td);
                        }
                    }
                }
            });
        } else if ("ReportSettings".equals(tagName)) {
            // Each attribute is read into a new object that replaces the current one; it is never
            // merged into it.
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
        } else {
            // Unknown elements, including Header and Footer, are left to the caller.
            return false;
        }
        return true;
    }

    /**
     * Writes the table data, the settings and the web, parameter and export attributes.
     */
    protected void writeTemplateXML(PrintWriter writer) {
        // An empty map writes no TableDataMap element at all.
        if (!tableDataMap.isEmpty()) {
            writer.println("<TableDataMap>");
            for (Iterator it = tableDataMap.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry)it.next();
                DataXMLUtils.writeXMLTableData(writer, (TableData)entry.getValue(), (String)entry.getKey());
            }
            writer.println("</TableDataMap>");
        }
        if (reportSettings != null) {
            // Only the web attributes are wrapped in an element here; the settings, parameter and
            // export attributes are written without one.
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
    }

    /**
     * Writes the headers and footers.
     */
    protected void writeHFXML(PrintWriter writer) {
        // Writes headers, then footers, each as its own element whose reportPageType attribute is
        // the Integer key; writeTemplateXML does not write them, so a subclass must call both.
        writeHF(writer, "Header", headerMap);
        writeHF(writer, "Footer", footerMap);
    }

    private static void writeHF(PrintWriter writer, String tag, Map map) {
        for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry)it.next();
            writer.println("<" + tag + " reportPageType=\"" + entry.getKey() + "\">");
            ((ReportHF)entry.getValue()).writeXML(writer);
            writer.println("</" + tag + ">");
        }
    }

    // ------------------------------------------------------------------ clone

    public Object clone() throws CloneNotSupportedException {
        // copyWithParameters must run first, because it makes the copy and gives it cloned table
        // data; copyAttributesFrom then replaces the shared attributes and the header and footer
        // maps with clones.
        AbstractReportTemplate copy = copyWithParameters(new HashMap());
        copy.copyAttributesFrom(this);
        return copy;
    }
}
