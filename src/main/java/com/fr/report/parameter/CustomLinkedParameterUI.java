package com.fr.report.parameter;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.ReportTemplate;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;

import java.io.PrintWriter;
import java.util.logging.Level;

public class CustomLinkedParameterUI extends AbstractParameterUI {
	private String path = null;

	public CustomLinkedParameterUI() {
	}

	/**
	 * The sheet of the template at path, with the table data of the workbook; null without a
	 * path or when the template cannot be read as a sheet.
	 */
	public WorkSheet createParameterPanel(WorkBook workbook) {
		if (StringUtils.isBlank(this.path)) {
			return null;
		}
		try {
			ReportTemplate tpl = FRContext.getCurrentEnv().readTemplate(this.path);
			if (tpl instanceof WorkBook && ((WorkBook) tpl).getReportCount() > 0) {
				tpl = ((WorkBook) tpl).getReport(0);
			}
			if (tpl instanceof WorkSheet) {
				return new CustomParameterUI((WorkSheet) tpl).createParameterPanel(workbook);
			}
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * filter路径
	 *
	 * @return 返回文件路径
	 */
	public String getPath() {
		return path;
	}

	/**
	 * 设置filter路径
	 *
	 * @param path 路径
	 */
	public void setPath(String path) {
		this.path = path;
	}


	/**
	 * 读取属性
	 *
	 * @param reader 解析的XML对象，其中封装了XML字符流.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			// Only an "Attr" child that has a path attribute sets the path; otherwise it stays
			// null.
			if ("Attr".equals(tagName)) {
				String pathValue = reader.getAttr("path");
				if (pathValue != null) {
					setPath(pathValue);
				}
			}
		}
	}

	/**
	 * 将XML标签写入到writer流中
	 *
	 * @param writer 生成的XML字符流写入到这个writer中
	 */
	public void writeXML(PrintWriter writer) {
		// A blank path writes nothing, so reading the output back leaves the path null.
		if (!StringUtils.isBlank(this.path)) {
			writer.println("<Attr path=\"" + BaseXMLUtils.xmlAttrEncode(this.path) + "\" />");
		}
	}

	public Object clone() throws CloneNotSupportedException {
		CustomLinkedParameterUI lui = (CustomLinkedParameterUI) super.clone();
		return lui;
	}

}
