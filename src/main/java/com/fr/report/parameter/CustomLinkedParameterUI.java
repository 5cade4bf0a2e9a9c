package com.fr.report.parameter;

import com.fr.base.StringUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;

import java.io.PrintWriter;

public class CustomLinkedParameterUI extends AbstractParameterUI {
	private String path = null;

	public CustomLinkedParameterUI() {
	}

	/**
	 * Always returns null.
	 */
	public WorkSheet createParameterPanel(WorkBook workbook) {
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
			writer.println("<Attr path=\"" + this.path + "\" />");
		}
	}

	public Object clone() throws CloneNotSupportedException {
		CustomLinkedParameterUI lui = (CustomLinkedParameterUI) super.clone();
		return lui;
	}

}
