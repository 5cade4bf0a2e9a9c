/*
 * Toolbar button with the localized PDF label and PDF icon; clicking it returns the PDF export
 * action from WebContentUtils.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 按钮类
 * 生成PDF文件并导出
 */
public final class PDF extends ToolBarButton {

	public PDF() {
		super(Inter.getLocText("ReportServerP-PDF"), IconManager.PDF.getName());
	}

	protected String clickAction(Repository wr) {
		return WebContentUtils.getPDFExportAction(wr);
	}
	
}
