/*
 * Page navigation widget of xtype "pagenavi" with no label or icon of its own.
 */
package com.fr.report.web.ui.impl.page;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.report.web.ui.Button;
import com.fr.report.web.ui.WebContentUtils;
import com.fr.web.Repository;

/**
 * 显示当前页和总页数
 */
public final class PageNavi extends Button {

	public PageNavi() {
		super();
	}

	public String getXType() {
		return "pagenavi";
	}

	/**
	 * Adds the current-page and total-page script texts built from the repository to the
	 * superclass's JSON config, under "currentPage" and "totalPage".
	 */
	public JSONObject createJSONConfig(Object model, Repository repository) throws JSONException {
		JSONObject jo = super.createJSONConfig(model, repository);
		jo.put("currentPage", WebContentUtils.getCurrentPageNumberAction(repository));
		jo.put("totalPage", WebContentUtils.getTotalPageNumberAction(repository));
		return jo;
	}
}
