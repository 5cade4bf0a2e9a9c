/*
 * A single checkbox editor that adds an optional group name and a statechange event to
 * FieldEditor. The group name reaches the client config only when set, and equals also requires
 * equal group names.
 */
package com.fr.report.web.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.web.Repository;

/**
 * 复选框。
 *
 */
public class CheckBox extends FieldEditor{
	
    /**
     * 状态改变。
     */
    private static final String EVENT_STATECHANGE = "statechange";

    /**
     * Null by default, which keeps groupName out of the client config.
     */
    private String groupName;
    
    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
	 * 返回控件xtype类型
	 * 
	 * @see Editor
	 * @return 返回类型
	 */
    @Override
    public String getXType() {
        return "checkbox";
    }

    /**
     * 返回控件所支持的Event
     * 
     * @return 控件所支持的Event
     */
    @Override
    public String[] supportedEvents() {
        // The parent's events come first, followed by statechange.
        return (String[])ArrayUtils.addAll(super.supportedEvents(), new String[]{EVENT_STATECHANGE});
    }

    @Override
    public JSONObject createJSONConfig(Object model, Repository repository) throws JSONException {
        JSONObject jo = super.createJSONConfig(model, repository);
        // Only null is skipped; an empty group name is still sent.
        if (groupName != null) {
            jo.put("groupName", this.groupName);
        }

        return jo;
    }

    /**
     * 比较是否相等
     * @param o 比较对象
     * @return 相等返回true，否则返回false
     */
    public boolean equals(Object o) {
        // The instanceof test also makes null unequal.
        return (o instanceof CheckBox) && super.equals(o) &&
               ComparatorUtils.equals(this.groupName, ((CheckBox) o).groupName);
    }
}
