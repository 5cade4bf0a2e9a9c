/*
 * Toolbar button labelled with the localized "Last" text and LAST icon; clicking runs the
 * last-page script WebContentUtils builds from the repository.
 */
package com.fr.report.web.ui.impl.page;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 按钮类: 末页
 */
public final class Last extends ToolBarButton {

	public Last() {
		super(Inter.getLocText("Last"), IconManager.LAST.getName());
	}

	protected String clickAction(Repository repository) {
		return WebContentUtils.getLastPageAction(repository);
	}
}
