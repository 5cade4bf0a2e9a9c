/*
 * Acts as a report for one scheduled task action: it keeps the task and action names, and execute
 * loads the output saved for a particular run. The task's frequency turns the request parameters
 * into a run date, and that date, with the task and action names, selects a directory. The
 * directory holds an info.xml that maps the parameters to a saved template file. When info.xml or
 * the template is missing, execute returns a one-cell sheet saying the report doesn't exist. The
 * object is also its own parameter UI, through the ReportParameterAttr built in the constructor.
 * The other Report methods are empty or return null, zero, false or an empty iterator.
 */
package com.fr.web;

import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.FloatElement;
import com.fr.report.PageIterator;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.ReportPageAttr;
import com.fr.report.ReportParameterAttr;
import com.fr.report.ReportSettings;
import com.fr.report.ReportTemplate;
import com.fr.report.ReportWebAttr;
import com.fr.report.ReportWriteAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.io.ReportExportAttr;
import com.fr.report.io.TemplateImporter;
import com.fr.report.parameter.AbstractParameterUI;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.NameSpace;
import com.fr.web.schedule.core.ScheduleUtils;
import com.fr.web.schedule.core.ViewScheduleSavedInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

public class ScheduleReport extends AbstractParameterUI implements Report{
    
	private static final long serialVersionUID = 1L;
	/**
	 * Built in the constructor with this object as its parameter UI; getReportParameterAttr
	 * returns it and setReportParameterAttr can replace it.
	 */
	private ReportParameterAttr rpa = null;
    private String taskName;
    private String actionName;
    
    public ScheduleReport(String taskName, String actionName) {
        this.taskName = taskName;
        this.actionName = actionName;
        
        rpa = new ReportParameterAttr();
        
        // Registers this object as the attr's parameter UI, so the attr returned by
        // getReportParameterAttr points back to this report.
        rpa.setParameterUI(this);
    }

    public ReportTemplate execute(Map parasMap) {
        ReportTemplate report = null;
        // The task's frequency derives the run date from the request parameters; that date, with
        // the task and action names, picks the directory of saved output.
        Date date = FRContext.getScheduleManager().getScheduleTask(taskName).getFrequency()
                .getDateByRequest(parasMap);
        
        File saveDir = ScheduleUtils.getSaveDiractoryFromTaskAction(taskName, actionName, date);
        
        File file = new File(saveDir, "info.xml");
        
        if (file.exists()) { // 该任务已经被调度执行过，可直接在服务器上获取模板
            ViewScheduleSavedInfo savedInfo = new ViewScheduleSavedInfo();
            try {
				// If reading fails, the stack trace is printed and the empty ViewScheduleSavedInfo
				// created above is used for the lookup that follows.
				savedInfo = (ViewScheduleSavedInfo)BaseXMLUtils.readXMLFile(new FileInputStream(file), savedInfo);
			} catch (Exception e) {
                e.printStackTrace();
			}
            
            // The saved info maps the request parameters to a file name that is joined onto
            // saveDir.
            String fileName = savedInfo.getTemplateFileName(parasMap);
            File templateFile = new File(BaseCoreUtils.pathJoin(new String[]{saveDir.getPath(), fileName}));
            
            // The canonical-path check keeps a name containing .. from resolving outside saveDir.
            // For example, saveDir /runs/d1 with name ../x resolves to /runs/x, which is rejected
            // and handled like a missing file.
            if (templateFile.exists() && isInsideDirectory(saveDir, templateFile)) {
                try {
                    report = new TemplateImporter().generate(templateFile);
				} catch (Exception e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				}
            } else { // 文件不存在
                // Column 0 is widened to 200 for the message placed at row 0, column 0.
                report = new WorkSheet();
                ((WorkSheet)report).setColumnWidth(0, 200);
                ((WorkSheet)report).addCellElement(new DefaultCellElement(0, 0, "The Report doesn't exist!"));
            }
        } else {
            // No info.xml means this run has no saved output, and the same placeholder sheet is
            // returned.
            report = new WorkSheet();
            ((WorkSheet)report).setColumnWidth(0, 200);
            ((WorkSheet)report).addCellElement(new DefaultCellElement(0, 0, "The Report doesn't exist!"));
        }
        
        return report;
    }
    
    /**
     * Returns true only when the file's canonical path starts with the directory's canonical path
     * plus a separator. So /runs/d10 is not inside /runs/d1, and neither is /runs/d1 itself. Any
     * IOException while resolving the paths gives false.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            // The separator is not added when the canonical path already ends with one, as a root
            // directory does.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
    
    /**
     * Ignores the workbook argument; the form comes from the task's frequency and is built for
     * this task and action.
     */
    public WorkSheet createParameterPanel(WorkBook template) {
        return FRContext.getScheduleManager().getScheduleTask(taskName).getFrequency()
                .createParameterForm(taskName, actionName);
    }
    
    public Object clone() throws CloneNotSupportedException {
        return (ScheduleReport)super.clone();
    }

    /**
     * From here on, the cell and float element methods do nothing, and their getters return null,
     * zero or false, so this object holds no content of its own beyond what execute builds.
     */
    public void addCellElement(CellElement cellElement) {
    }

    public void addFloatElement(FloatElement FloatElement) {
    }

    public void bringFloatElementForward(FloatElement FloatElement) {
    }

    public void bringFloatElementToFront(FloatElement FloatElement) {
    }

    public Iterator floatIterator() {
        return null;
    }

    public int getColumnWidth(int column) {
        return 0;
    }

    public FloatElement getFloatElement(String name) {
        return null;
    }

    public NameSpace getNameSpace() {
        return null;
    }

    public ReportWriteAttr getReportWriteAttr() {
        return null;
    }

    public int getRowHeight(int row) {
        return 0;
    }

    public WorkBook getWorkBook() {
        return null;
    }

    public void onRenameTableData(String oldName, String newName) {
    }

    public void removeAllFloatElements() {
    }

    public boolean removeFloatElement(FloatElement FloatElement) {
        return false;
    }

    public FloatElement removeFloatElement(String name) {
        return null;
    }

    public void reset() {
    }

    public void sendFloatElementBackward(FloatElement FloatElement) {
    }

    public void sendFloatElementToBack(FloatElement FloatElement) {
    }

    public void setColumnWidth(int column, int width) {
    }

    public void setNameSpace(NameSpace nameSpace) {
    }

    public void setReportWriteAttr(ReportWriteAttr reportWriteAttr) {
    }

    public void setRowHeight(int row, int rowHeight) {
    }

    public void setWorkBook(WorkBook workbook) {
    }

    public void addCellElement(CellElement cellElement, boolean repeat) {
    }

    public Iterator cellIterator() {
        return null;
    }

    public CellElement getCellElement(int row, int column) {
        return null;
    }

    public Object getCellValue(int row, int column) {
        return null;
    }

    public Iterator getColumn(int column) {
        return null;
    }

    public int getColumnCount() {
        return 0;
    }

    public Iterator getRow(int row) {
        return null;
    }

    public int getRowCount() {
        return 0;
    }

    public void insertColumn(int column) {
    }

    public void insertRow(int row) {
    }

    public Iterator intersect(int startRow, int startColumn, int endRow, int endColumn) {
        return null;
    }

    public void merge(int startRow, int startColumn, int endRow, int endColumn) {
    }

    public void removeAllCellElements() {
    }

    public boolean removeCellElement(CellElement cellElement) {
        return false;
    }

    public CellElement removeCellElement(int row, int column) {
        return null;
    }

    public void removeColumn(int column) {
    }

    public void removeRow(int row) {
    }

    public void setCellValue(int row, int column, Object value) {
    }

    public void clearAllTableData() {
    }

    /**
     * Write-mode execution yields null, unlike execute.
     */
    public ReportTemplate execute4Write(Map reportParams) {
        return null;
    }

    public PageIterator generateReportPageIterator() {
        return null;
    }

    public ReportHF getFooter(int index) {
        return null;
    }

    public ReportHF getHeader(int index) {
        return null;
    }

    /**
     * Declares no Parameter objects; parameters reach execute only through its map.
     */
    public Parameter[] getParameters() {
        return null;
    }

    public ReportExportAttr getReportExportAttr() {
        return null;
    }

    public ReportPageAttr getReportPageAttr() {
        return null;
    }

    /**
     * Unlike the other attribute getters here, returns real state: the attr built in the
     * constructor or set later.
     */
    public ReportParameterAttr getReportParameterAttr() {
        return rpa;
    }

    public ReportSettings getReportSettings() {
        return null;
    }

    public ReportWebAttr getReportWebAttr() {
        return null;
    }

    public TableData getTableData(String name) {
        return null;
    }

    public Iterator getTableDataNameIterator() {
        // Returns an empty iterator rather than null, so a caller looping over table data names
        // finds none without a null check.
        return new ArrayList().iterator();
    }

    public Calculator prepare4Recalculate(Map reportParams) {
        return null;
    }

    public void putTableData(String name, TableData tableData) {
    }

    public void recalculate(Calculator caculator) {
    }

    public void removeTableData(String name) {
    }

    public boolean renameTableData(String oldName, String newName) {
        return false;
    }

    public void setFooter(int index, ReportHF footer) {
    }

    public void setHeader(int index, ReportHF header) {
    }

    public void setReportExportAttr(ReportExportAttr ea) {
    }

    public void setReportPageAttr(ReportPageAttr pa) {
    }

    /**
     * Replaces the attr but does not register this object as its parameter UI, unlike the
     * constructor.
     */
    public void setReportParameterAttr(ReportParameterAttr rpa) {
        this.rpa = rpa;
    }

    public void setReportSettings(ReportSettings rs) {
    }

    public void setReportWebAttr(ReportWebAttr wa) {
    }

    /**
     * XML reading and writing are empty, so the task and action names are neither written out nor
     * restored through them.
     */
    public void readXML(XMLableReader reader) {
    }

    public void writeXML(PrintWriter writer) {
    }
}
