package com.fr.data.impl;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * 树节点属性
 */
public class TreeNodeAttr implements XMLable, Serializable {
	public final static String XML_TAG = "TreeNodeAttr";

    private Dictionary dict;

    /**
     * 设置TreeNodeAttr的字典
     *
     * @param dict the Dictionary as TreeNodeAttr's Dictionary
     */
    public void setDictionary(Dictionary dict) {
        this.dict = dict;
    }

    /**
     * 返回TreeNodeAttr的字典
     *
     * @return 获得TreeNodeAttr的Dictionary
     */
    public Dictionary getDictionary() {
        return dict;
    }

    /**
     * 获得TreeNode的Dependence
     *
     * @return Dependence as a String array
     */
    public String[] dependence() {
        // A dictionary must be set first. With none, dict is null and this throws
        // NullPointerException.
        return dict.getDependence();
    }

    /**
     * This method will be called to read object from XML file
     *
     * @param reader the reader to read XML.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Both tags are read as a dictionary, but writeXML always writes the tag "Dictionary".
            if (tagName.equals("Dictionary") || tagName.equals("MVList")) {
                this.dict = DataXMLUtils.readXMLDictionary(reader);
            }
        }
    }

    /**
     * This method will be called to write object into XML file.
     *
     * @param writer the Writer to write object.
     */
    public void writeXML(PrintWriter writer) {
        // With no dictionary nothing is written, so reading it back leaves dict null.
        if (dict != null) {
            ReportXMLUtils.writeXMLable(writer, dict, "Dictionary");
        }
    }

    /**
     * 判断两个TreeNodeAttr是否相等
     *
     * @param obj the other TreeNodeAttr to be compared.
     */
    public boolean equals(Object obj) {
        return obj instanceof TreeNodeAttr
                && ComparatorUtils.equals(this.dict, ((TreeNodeAttr) obj).dict);

    }

    /**
     * 克隆
     *
     * @return an object cloned from this object.
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        TreeNodeAttr treeNodeAttr = (TreeNodeAttr) super.clone();
        if (this.dict != null) {
            // The clone gets its own copy of the Dictionary.
            treeNodeAttr.dict = (Dictionary) this.dict.clone();
        }
        return treeNodeAttr;
    }
}
