/*
 * Toolbar button labelled with the localized "Next" text and NEXT icon; clicking runs the
 * next-page script WebContentUtils builds from the repository.
 */
package com.fr.report.web.ui.impl.page;

import com.fr.base.Inter;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarButton;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 按钮类: 下一页
 */
public final class Next extends ToolBarButton {

	public Next() {
		super(Inter.getLocText("Next"), IconManager.NEXT.getName());
	}

	protected String clickAction(Repository repository) {
		return WebContentUtils.getNextPageAction(repository);
	}
}
