package com.fr.report.parameter;

import com.fr.base.XMLable;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;

import java.io.Serializable;

/**
 * 参数界面
 */
public interface ParameterUI extends XMLable, Serializable {

	/**
	 * 生成参数面板
	 */
	public WorkSheet createParameterPanel(WorkBook workbook);
}
