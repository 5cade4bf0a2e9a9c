/*
 * Toolbar button labelled with the localized "First" text and FIRST icon; clicking runs the
 * first-page script WebContentUtils builds from the repository.
 */
package com.fr.report.web.ui.impl.page;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 按钮类: 首页
 */
public final class First extends ToolBarButton {

	public First() {
		super(Inter.getLocText("First"), IconManager.FIRST.getName());
	}

	protected String clickAction(Repository repository) {
		return WebContentUtils.getFirstPageAction(repository);
	}
}
