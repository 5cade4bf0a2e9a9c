package com.fr.report.io;

import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * 模板的特殊导出属性.
 */
public class ReportExportAttr implements XMLReadable, Cloneable, Serializable {

	/**
	 * 存储EXCEL导出的设置
	 */
	private ExcelExportAttr excelExportAttr;

	public ReportExportAttr() {
		this.excelExportAttr = new ExcelExportAttr();
	}

	public ExcelExportAttr getExcelExportAttr() {
		return excelExportAttr;
	}

	public void setExcelExportAttr(ExcelExportAttr excelExportAttr) {
		this.excelExportAttr = excelExportAttr;
	}

	/**
	 * 读取EXCEL导出属性
	 *
	 * @param reader XML读取器
	 */
	public void readXML(XMLableReader reader) {
		// Only a child node named ExcelExportAttr replaces the current settings. Any other tag is
		// ignored.
		if (reader.isChildNode() && "ExcelExportAttr".equals(reader.getTagName())) {
			ExcelExportAttr excelExportAttr = new ExcelExportAttr();
			reader.readXMLObject(excelExportAttr);
			setExcelExportAttr(excelExportAttr);
		}
	}

	/**
	 * 写入EXCEL导出属性
	 *
	 * @param writer XML写入器
	 */
	public void writeXML(PrintWriter writer) {
		writer.println("<ReportExportAttr>");
		// A null setting writes an empty ReportExportAttr element.
		if (this.getExcelExportAttr() != null) {
			this.getExcelExportAttr().writeXML(writer);
		}
		writer.println("</ReportExportAttr>");
	}

	/**
	 * 克隆对象
	 *
	 * @return 对象
	 */
	public Object clone() throws CloneNotSupportedException {
		ReportExportAttr object = (ReportExportAttr) super.clone();
		// The Excel settings are cloned too, so the copy and the original never share them.
		object.setExcelExportAttr(this.getExcelExportAttr() == null ? null : (ExcelExportAttr) this.getExcelExportAttr().clone());
		return object;
	}

}
