/*
 * Excel export button with "(O)" added to its label; clicking it asks WebContentUtils for the
 * Excel export action in "simple" mode.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 按钮类
 * 生成并导出Excel
 */
public final class ExcelO extends ToolBarButton {

	public ExcelO() {
		super(Inter.getLocText("Excel") + "(O)", IconManager.EXCEL.getName());
	}

	protected String clickAction(Repository wr) {
		return WebContentUtils.getExcelExportAction(wr, "simple");
	}
	
}
