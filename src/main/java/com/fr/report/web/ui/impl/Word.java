/*
 * Toolbar button labelled with the localized "Word" text and WORD icon; clicking runs the Word
 * export script WebContentUtils builds from the repository.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 按钮类
 * 生成Word文件并导出
 */
public final class Word extends ToolBarButton {

	public Word() {
		super(Inter.getLocText("Word"), IconManager.WORD.getName());
	}

	protected String clickAction(Repository wr) {
		return WebContentUtils.getWordExportAction(wr);
	}

}
