package com.fr.report.parameter;

import com.fr.base.Inter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.web.ui.impl.form.FormSubmitButton;

import java.io.PrintWriter;
import java.util.Iterator;

public class CustomParameterUI extends AbstractParameterUI {

	public CustomParameterUI() {
		// Starts with a null form; readXML or setParameterForm supplies one.
		this((WorkSheet) null);
	}

	public CustomParameterUI(WorkSheet parmeterForm) {
		setParameterForm(parmeterForm);
	}

	public CustomParameterUI(Report report) {
		copyTableData(report);
	}

	/**
	 * Copies every table data of the workbook into the current form, replacing entries with the
	 * same name, and returns that same form. Without a form there is no panel: null.
	 */
	public WorkSheet createParameterPanel(WorkBook workbook) {
		if (parameterForm == null) return null;
		Iterator nameIterator = workbook.getTableDataNameIterator();
		while (nameIterator.hasNext()) {
			String tableDataName = (String) nameIterator.next();
			parameterForm.putTableData(tableDataName, workbook.getTableData(tableDataName));
		}
		return parameterForm;
	}

	/**
	 * Builds a form that holds only a Query submit button at cell (0, 0), then adds all table data
	 * of the report. A report without a workbook is wrapped in a new one.
	 */
	private void copyTableData(Report report) {
		WorkSheet ws = new WorkSheet();
		CellElement cellElement = new DefaultCellElement(0, 0, Inter.getLocText("Query"));
		FormSubmitButton submitButton = new FormSubmitButton();
		cellElement.setWidget(submitButton);
		ws.addCellElement(cellElement);
		if (report != null) {
			WorkBook workbook = report.getWorkBook() == null ? new WorkBook(report) : report.getWorkBook();
			Iterator nameIterator = workbook.getTableDataNameIterator();
			while (nameIterator.hasNext()) {
				String tableDataName = (String) nameIterator.next();
				ws.putTableData(tableDataName, workbook.getTableData(tableDataName));
			}
		}
		setParameterForm(ws);
	}

	/**
	 * 读取属性
	 *
	 * @param reader 解析的XML对象，其中封装了XML字符流.
	 */
	public void readXML(XMLableReader reader) {
		// The element's children are the form's; an empty element stores no form.
		if (reader.isAttr()) parameterForm = null;
		if (!reader.isChildNode()) return;
		if (parameterForm == null) parameterForm = new WorkSheet();
		parameterForm.readXML(reader);
	}

	/**
	 * 将XML标签写入到writer流中
	 *
	 * @param writer 生成的XML字符流写入到这个writer中
	 */
	public void writeXML(PrintWriter writer) {
		if (parameterForm != null) {
			parameterForm.writeXML(writer);
		}
	}

	/**
	 * 克隆
	 *
	 * @return A clone of this instance.
	 */
	public Object clone() throws CloneNotSupportedException{
		CustomParameterUI  customParameterUI = (CustomParameterUI) super.clone();
		return customParameterUI;
	}

}
