/*
 * Excel export button with "(L)" added to its label; clicking it returns the Excel export action
 * built in "ldpage" mode.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

public class ExcelL extends ToolBarButton {

	public ExcelL() {
		super(Inter.getLocText("Excel") + "(L)", IconManager.EXCEL.getName());
	}
  	
	/**
	 * 重写此方法，实现excel(L)导出链接.
	 * @param wr
	 * @return
	 */
	protected String clickAction(Repository wr) {
		return WebContentUtils.getExcelExportAction(wr, "ldpage");
	}
}
