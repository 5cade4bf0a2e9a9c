/*
 * Declares what a template offers. It can be run with a parameter map, paginated through a
 * PageIterator and recalculated through a Calculator. It also gets and replaces its header,
 * footer, export, page, parameter, settings and web attributes, and keeps table data by name.
 */
package com.fr.report;

import com.fr.base.XMLable;
import com.fr.data.TableData;
import com.fr.report.io.ReportExportAttr;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;

import java.util.Iterator;
import java.util.Map;

/**
 * A template (a workbook or a sheet) that can be executed, paginated and saved as XML.
 */
public interface ReportTemplate extends XMLable {
    public ReportTemplate execute(Map parameterMap);

    public ReportTemplate execute4Write(Map parameterMap);

    public PageIterator generateReportPageIterator();

    /**
     * The Calculator returned here is the type that recalculate accepts.
     */
    public Calculator prepare4Recalculate(Map parameterMap);

    public void recalculate(Calculator calculator);

    public Parameter[] getParameters();

    /**
     * Headers and footers are addressed by an int index; ReportPage reads index 0 of its Report.
     */
    public ReportHF getHeader(int index);

    public void setHeader(int index, ReportHF header);

    public ReportHF getFooter(int index);

    public void setFooter(int index, ReportHF footer);

    public ReportExportAttr getReportExportAttr();

    public void setReportExportAttr(ReportExportAttr reportExportAttr);

    public ReportPageAttr getReportPageAttr();

    public void setReportPageAttr(ReportPageAttr reportPageAttr);

    public ReportParameterAttr getReportParameterAttr();

    public void setReportParameterAttr(ReportParameterAttr reportParameterAttr);

    public ReportSettings getReportSettings();

    public void setReportSettings(ReportSettings reportSettings);

    public ReportWebAttr getReportWebAttr();

    public void setReportWebAttr(ReportWebAttr reportWebAttr);

    public TableData getTableData(String name);

    public Iterator getTableDataNameIterator();

    public void putTableData(String name, TableData tableData);

    public void removeTableData(String name);

    /**
     * The boolean result tells the caller whether the rename took place, so it should be checked.
     */
    public boolean renameTableData(String oldName, String newName);

    public void clearAllTableData();

    public Object clone() throws CloneNotSupportedException;
}
