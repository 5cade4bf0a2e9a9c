/*
 * Export-menu button with the localized Excel label and the EXCEL icon; clicking it returns the
 * Excel export action built in "page" mode.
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
public final class Excel extends ToolBarButton {

	public Excel() {
		super(Inter.getLocText("Excel"), IconManager.EXCEL.getName());
	}

	protected String clickAction(Repository wr) {
		return WebContentUtils.getExcelExportAction(wr, "page");
	}
	
}
