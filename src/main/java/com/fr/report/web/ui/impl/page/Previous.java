/*
 * Toolbar button labelled with the localized "Previous" text and PREVIOUS icon; clicking runs the
 * previous-page script WebContentUtils builds from the repository.
 */
package com.fr.report.web.ui.impl.page;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 按钮类: 上一页
 */
public final class Previous extends ToolBarButton {

	public Previous() {
		super(Inter.getLocText("Previous"), IconManager.PREVIOUS.getName());
	}

	protected String clickAction(Repository repository) {
		return WebContentUtils.getPreviousPageAction(repository);
	}
}
