/*
 * Builds the parameter form sheet that lets users enter report parameters. When no form is stored,
 * one is generated from the workbook's parameters: a label cell and an editor cell per parameter,
 * laid out in a grid of up to columnPerRow pairs, followed by a submit button row, with the
 * workbook's table data copied into the sheet. A stored form is saved as the element's children
 * and read back into a new sheet.
 */
package com.fr.report.parameter;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.Style;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.web.ui.FieldEditor;
import com.fr.report.web.ui.TextEditor;
import com.fr.report.web.ui.impl.form.FormSubmitButton;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * 这个类是针对模板定制的报表参数控件形式
 * 生成报表自己的参数控件
 */


public class DefaultParameterUI extends AbstractParameterUI {
	/**
	 * 标签的宽度
	 */
	private static final int TEXT_WIDTH = 72;

	/**
	 * 控件的宽度
	 */
	private static final int EDITOR_WIDTH = 120;

	/**
	 * 实际向导产生的列数在1-3列间变化
	 */
	private static int columnPerRow = 3;

	/**
	 * 构造函数
	 */
	public DefaultParameterUI() {
	}

	/**
	 * 在原报表的参数定义上重新构造参数表单
	 * @param report 报表
	 */
	public DefaultParameterUI(Report report) {
		// A report not yet attached to a workbook is wrapped in a new one so its parameters can be
		// collected.
		WorkBook workbook = report.getWorkBook() == null ? new WorkBook(report) : report.getWorkBook();
		setParameterForm(DefaultParameterUI.createDefaultParameterForm(workbook, null, null));
	}

	/**
	 * The stored form, or a form generated from the workbook's parameters when none is stored.
	 */
	public WorkSheet createParameterPanel(WorkBook workbook) {
		// The generated form is not stored, so each call without a stored form builds a new sheet.
		return parameterForm != null ? parameterForm : createDefaultParameterForm(workbook, null, null);
	}

	/**
	 * 空的参数表单
	 *
	 * @return 返回空的表单
	 */
	public static WorkSheet createEmptyParameterForm() {
		WorkSheet p = new WorkSheet();
		CellElement cellElement = new DefaultCellElement(0, 0, Inter.getLocText("Query"));
		FormSubmitButton submitButton = new FormSubmitButton();
		cellElement.setWidget(submitButton);
		p.addCellElement(cellElement);
		return p;
	}

	/**
	 * 根据参数创建参数表单
	 *
	 * @param ppss 参数
	 * @param editorMap 参数名对应的控件
	 * @param valueMap 参数名对应的值
	 * @return 返回参数表单
	 */
	private static WorkSheet createDfaultParameterForm(Parameter[] ppss, Map editorMap, Map valueMap) {
		WorkSheet ws = new WorkSheet();
		List paraList = new ArrayList();
		for (int i = 0; i < ppss.length; i++) {
			paraList.add(ppss[i]);
		}
		ws.setHeader(0, null);
		ws.setFooter(0, null);
		Style leftStyle = Style.DEFAULT_STYLE;
		leftStyle = leftStyle.deriveHorizontalAlignment(4);
		int row = 0;
		int size = paraList.size();
		// Fewer parameters than columnPerRow shrink the grid to that count, so two parameters use
		// two column pairs.
		int columnCount = size > columnPerRow ? columnPerRow : size;
		for (int i = 0; i < size; i++) {
			Parameter pp = (Parameter) paraList.get(i);
			// Each parameter takes a label column and an editor column, with odd rows holding
			// fields and even rows acting as spacers; with five parameters and three per row,
			// parameter 4 goes to column (4 % 3) * 2 = 2 and row (4 / 3) * 2 + 1 = 3.
			int column = (i % columnCount) * 2;
			row = (i / columnCount) * 2 + 1;
			// The field row height is set once, by the first parameter of the row, while the
			// spacer above it is set for every parameter.
			if (i % columnCount == 0) ws.setRowHeight(row, 23);
			ws.setRowHeight(row - 1, 10);
			String text = pp.getName();
			if (StringUtils.isBlank(text)) text = pp.getName();
			CellElement labelCell = new DefaultCellElement(column, row, text + ":");
			ws.setColumnWidth(column, TEXT_WIDTH);
			labelCell.setStyle(leftStyle);
			ws.addCellElement(labelCell);
			CellElement editorCell = new DefaultCellElement(column + 1, row, alterCellValue(pp.getValue()));
			ws.setColumnWidth(column + 1, EDITOR_WIDTH);
			FieldEditor editor = null;
			if (editorMap != null)
				editor = (FieldEditor) editorMap.get(pp.getName());
			// Parameters with no editor in the map get a text editor, and the field name ties the
			// widget back to the parameter.
			if (editor == null) editor = new TextEditor();
			editor.setFieldName(pp.getName());
			editorCell.setWidget(editor);
			// A value supplied for the name replaces the parameter's own value in the editor cell.
			if(valueMap != null && valueMap.containsKey(pp.getName())){
				editorCell.setValue(valueMap.get(pp.getName()));
			}
			ws.addCellElement(editorCell);
		}
		// After the loop row is the last field row; with five parameters that is 3, so row 4 is a
		// spacer, the submit button sits at row 5 starting in column 1 and spanning 2 * 3 = 6
		// columns, and an empty cell fixes row 6 as the closing spacer.
		ws.setRowHeight(row + 1, 10);
		CellElement submitButtonCell = new DefaultCellElement(1, row + 2, 2 * columnCount, 1, null);
		FormSubmitButton submitButton = new FormSubmitButton(Inter.getLocText("Query"));
		submitButtonCell.setWidget(submitButton);
		submitButtonCell.setStyle(leftStyle.deriveHorizontalAlignment(4));
		ws.addCellElement(submitButtonCell);
		ws.setRowHeight(row + 2, 23);
		ws.addCellElement(new DefaultCellElement(0, row + 3));
		ws.setRowHeight(row + 3, 10);
		return ws;
	}

	/**
	 * 利用参数创建参数表单
	 *
	 * @param workbook 参数所在的工作簿
	 * @param editorMap 参数名对应的控件
	 * @param valueMap 参数名对应的值
	 * @return 返回参数表单
	 */
	public static WorkSheet createDefaultParameterForm(WorkBook workbook, Map editorMap, Map valueMap) {
		if (workbook == null) {
			return null;
		}
		WorkSheet form = null;
		Parameter[] ppss = null;
		// A failure while collecting parameters is logged and treated as having no parameters,
		// which leads to the empty form below.
		try {
			ppss= workbook.getParameters();
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			ppss = new Parameter[0];
		}

		// With no parameters the form is only the submit button cell and gets no table data.
		if (ArrayUtils.isEmpty(ppss)) return createEmptyParameterForm();
		form = new WorkSheet();
		form = DefaultParameterUI.createDfaultParameterForm(ppss, editorMap, valueMap);
		// Table data of the workbook are copied into the form under the same names.
		Iterator nameIterator = workbook.getTableDataNameIterator();
		while (nameIterator.hasNext()) {
			String tableDataName = (String) nameIterator.next();
			form.putTableData(tableDataName, workbook.getTableData(tableDataName));
		}
		return form;
	}

	/**
	 * 创建单元格内的API
	 *
	 * @param value 值
	 * @return 创建后的值
	 */
	private static Object alterCellValue(Object value) {

		// A string starting with = is turned into a Formula so the editor cell holds an expression
		// instead of the literal text.
		if (value instanceof String && ((String) value).startsWith("="))
			value = new Formula((String) value);
		return value;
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
	public Object clone() throws CloneNotSupportedException {
		DefaultParameterUI defaultParameterUI = (DefaultParameterUI) super.clone();
		return defaultParameterUI;
	}

}
