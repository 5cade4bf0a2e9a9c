/*
 * A drop-down editor whose options come from a Dictionary. createJSONConfig extends the
 * EditorHasEmpty config with the editable flag, autoMode and remote loading, plus the dictionary's
 * dependencies when there are any. readXML accepts the dictionary under three tag names, but
 * writeXML writes only Dictionary, so a template saved again uses that name. equals compares the
 * dictionary, and clone gives the copy its own.
 */
package com.fr.report.web.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.web.Repository;

import java.io.PrintWriter;
import java.util.logging.Level;

/**
 * 下拉框。
 *
 */
public class ComboBox extends EditorHasEmpty {
    private Dictionary mvList;

    /**
	 * 返回控件xtype类型。叫ComboBox。截断名就是combo。
	 * 
	 * @see Editor
	 * @return 返回类型 combo。
	 */
    public String getXType() {
        return "combo";
    }

    /**
     * 设置可选值字典。
     * @param mvList 可选值字典
     */
    public void setDictionary(Dictionary mvList) {
        this.mvList = mvList;
    }

    /**
     * 返回该下拉框的字典。即那一堆可选值。
     * @return 可选值字典。
     */
    public Dictionary getDictionary() {
        return this.mvList;
    }

    /**
     * 返回该组件的依赖。
     * @return 字典所依赖的内容，没有字典时为空数组。
     */
    public String[] dependence() {
        // An empty array, not null, when no dictionary is set.
        return this.mvList == null ? new String[0] : this.mvList.getDependence();
    }

    /**
     * 创建控件的JSON配置。
     * @param model 单元格的值。
     * @param repository 面板。
     * @return JSON形式。
     * @throws JSONException  Json的异常。
     */
    public JSONObject createJSONConfig(Object model, Repository repository) throws JSONException {
        JSONObject jo = super.createJSONConfig(model, repository);

        // The put calls are chained: if putting editable throws, autoMode is not put and the error
        // is only logged.
        try {
            jo.put("editable", this.isEditable())
              .put("autoMode",true);
        } catch (JSONException e) {
        	FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        jo.put("mode", "remote");//远程数据加载模式
        String[] depend = this.dependence();
        // The dependence key is left out when the dictionary depends on nothing.
        if (!ArrayUtils.isEmpty(depend)) {
            jo.put("dependence",depend);
        }

        return jo;
    }


    /**
     * 从XML读入字典。
     *
     *
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Dictionary, MVList and Dict are all read the same way into mvList.
            if (tagName.equals("Dictionary")
                || tagName.equals("MVList")) {
                this.mvList = DataXMLUtils.readXMLDictionary(reader);
            }else if ("Dict".equals(tagName)){
            	this.mvList = DataXMLUtils.readXMLDictionary(reader);
            }
        }
    }

    /**
     * 写到XML去。
     * 
     *
     */
    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        if (mvList != null) {
            ReportXMLUtils.writeXMLable(writer, this.mvList, "Dictionary");
        }
    }

    /**
     * 只有同是ComboBox类型才有可能相等。
     * @param o 比较的对象。需要ComboBox类型。
     * @return 相等返回true，否则返回false。
     */
    public boolean equals(Object o) {
        // The instanceof test also makes null unequal; after that, the parent's fields and the
        // dictionary must match.
        return (o instanceof ComboBox) && super.equals(o)
               && ComparatorUtils.equals(this.mvList, ((ComboBox) o).mvList);
    }

    /**
     * 克隆。
     * @return 克隆后出来的下拉框。
     * @throws CloneNotSupportedException 克隆出错。
     */
    public Object clone() throws CloneNotSupportedException {
        ComboBox ob = (ComboBox) super.clone();
        if (this.mvList != null) {
            // The copy gets a separate dictionary, so changes to its options do not reach this
            // box.
            ob.mvList = (Dictionary) this.mvList.clone();
        }

        return ob;
    }
}
