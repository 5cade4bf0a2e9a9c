/*
 * Abstract widget that renders a report template as an embedded sub-table. Subclasses supply the
 * template through getReport, getTableTag turns it into an HTML tag, and createJSONConfig places
 * that markup in the widget's JSON config under "html". Its supported events are afterinit and
 * afterload.
 */
package com.fr.report.web.ui;

import com.fr.base.core.html.Tag;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.report.Report;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriterUtils;
import com.fr.web.core.chwriter.FormCellWriter;

/**
 *  组合内嵌表格
 */
public abstract class Composite extends Widget {

    public static final String EVENT_AFTERINIT = "afterinit";
    public static final String EVENT_AFTERLOAD = "afterload";

    /**
     * 返回组合的模板. 子类必须实现
     * @return 报表
     */
    public abstract Report getReport();

    /**
     * 将组合以子表格的形式写入客户端
     * @param repo 工具
     * @return 标签
     */
    public Tag getTableTag(Repository repo) {
        // getReport is called on every render, so a subclass that swaps its template changes the
        // next output.
        Report child = getReport();

        // 没有模板时返回空的div
        if (child == null) {
        	// The empty div keeps createJSONConfig working when no template is set, giving an
        	// "html" entry that holds only an empty div.
        	return new Tag("div");
        }
        
        FormCellWriter cellWriter = new FormCellWriter(repo, 0);
        return HTMLWriterUtils.writeJSReport(child, 0, cellWriter, repo);
    }

    /**
     * 覆写supportedEvents. 添加afterinit,afterload两个事件
     * @return 事件
     */
    public String[] supportedEvents() {
    	return new String[]{EVENT_AFTERINIT, EVENT_AFTERLOAD};
    }

    public String getXType() {
    	return "composite";
    }
    
    /**
     * 返回部件的HTML配置.
     * @param model 数据工具
     * @param opt 参数
     * @throws JSONException 异常
     * @return 部件配置
     */
    public JSONObject createJSONConfig(Object model, Repository opt) throws JSONException {
        JSONObject jo = super.createJSONConfig(model, opt);
        jo.put("html", getTableTag(opt).toHtml());
        return jo;
    }

    public boolean equals(Object obj) {
    	if (obj == null || !(obj instanceof Composite)) {
    		return false;
    	}
        // Beyond the type check, equality rests on the inherited comparison; the template itself
        // is not compared here.
        return super.equals(obj);
    }
}
