/*
 * Holds the settings of a tree control as a whole: whether the root is shown, the root's text,
 * multiple selection, leaf-only selection, and a width and height. It reads and writes itself as
 * one XML element with attributes and writes only values that differ from the defaults. equals and
 * hashCode compare all six fields, so two instances with the same settings match. clone makes a
 * shallow copy, which is enough because the fields are primitives and a String.
 */
package com.fr.data.impl;

import com.fr.base.Inter;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * 控件树属性.
 * 注意这个类定义树本身的属性，不是定义节点的属性
 *
 */
public class TreeAttr implements XMLable, Serializable {
	/**
	 * writeXML writes this tag name, and readXML requires it before it reads any attribute.
	 */
	public final static String XML_TAG = "TreeAttr";

    private boolean showRoot;
    private String rootName;
    private boolean multipleSelection;      //多选?
    private boolean onlyLeaf;
    /**
     * Width and height are written to XML only when greater than 0, so 0 acts as unset.
     */
    private int width;
    private int height;

    public boolean equals(Object obj) {
        // rootName goes through ComparatorUtils.equals, while the other five fields are compared
        // with ==.
        return obj instanceof TreeAttr && this.showRoot == ((TreeAttr) obj).showRoot
                && this.multipleSelection == ((TreeAttr) obj).multipleSelection
                && ComparatorUtils.equals(this.rootName, ((TreeAttr) obj).rootName)
                && this.onlyLeaf == ((TreeAttr) obj).onlyLeaf && this.width == ((TreeAttr) obj).width
                && this.height == ((TreeAttr) obj).height;
    }

    public int hashCode() {
        // Mixes the same six fields that equals compares, each step multiplying by 31, so equal
        // instances give equal hashes; a null rootName counts as 0.
        int result = showRoot ? 1 : 0;
        result = 31 * result + (multipleSelection ? 1 : 0);
        result = 31 * result + (rootName == null ? 0 : rootName.hashCode());
        result = 31 * result + (onlyLeaf ? 1 : 0);
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }

    public TreeAttr() {
        this.showRoot = false;
        this.multipleSelection = false;
        // The default root name is the localized Root text, which writeXML then leaves out of the
        // output.
        this.rootName = Inter.getLocText("Root");
        this.onlyLeaf = false;
    }

    public TreeAttr(boolean showRoot, String rootName, boolean multipleSelection, boolean onlyLeaf) {
        // Width and height default to 0, which writeXML leaves out.
        this(showRoot, rootName, multipleSelection, onlyLeaf, 0, 0);
    }

    public TreeAttr(boolean showRoot, String rootName, boolean multipleSelection, boolean onlyLeaf, int width, int height) {
        this.showRoot = showRoot;
        this.rootName = rootName;
        this.multipleSelection = multipleSelection;
        this.onlyLeaf = onlyLeaf;
        this.width = width;
        this.height = height;
    }

    /**
     * 是否显示树根节点?
     *
     * @return 如果为真,则显示树根节点.
     */
    public boolean isShowRoot() {
        return showRoot;
    }

    /**
     * 设置是否显示树根节点
     *
     * @param b 如果为真,表示要显示
     */
    public void setShowRoot(boolean b) {
        this.showRoot = b;
    }

    /**
     * 获取树根节点的文本信息.
     *
     * @return 根节点的文本信息
     */
    public String getRootName() {
        return rootName;
    }

    /**
     * 设置树根节点的文本信息
     *
     * @param root 树根节点的文本信息
     */
    public void setRootName(String root) {
        this.rootName = root;
    }

    /**
     * 是否可以多选
     *
     * @return 可以多选,则返回真
     */
    public boolean isMultipleSelection() {
        return multipleSelection;
    }

    /**
     * 设置是否多选
     *
     * @param b 如果能多选,则为真
     */
    public void setMultipleSelection(boolean b) {
        multipleSelection = b;
    }

    /**
     * 是否只能选叶子节点
     * 这个属性区别于为某个字段设置的允许空选择(非叶子节点即空)
     *
     * @return 是否只能选叶子节点
     */
    public boolean isOnlyLeaf() {
        return onlyLeaf;
    }

    /**
     * 控件是否只能选择叶子节点
     * 这个属性区别于为某个字段设置的允许空选择(非叶子节点即空)
     *
     * @param b 只能选择叶子节点，则为真
     */
    public void setOnlyLeaf(boolean b) {
        this.onlyLeaf = b;
    }

    /**
     * 控件宽度
     *
     * @return 树的宽度
     */
    public int getWidth() {
        return width;
    }

    /**
     * 设置树的宽度
     *
     * @param width 树的宽度
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 控件高度
     *
     * @return 树的高度
     */
    public int getHeight() {
        return height;
    }

    /**
     * 设置树的高度
     *
     * @param height 树的高度
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * This method will be called to write object into XML file.
     *
     * @param writer the Writer to write object.
     */
    public void writeXML(PrintWriter writer) {
        // Builds one self-closing element in which each attribute appears only when it differs
        // from its default, so an instance from the no-argument constructor writes the tag with no
        // attributes.
        writer.print('<' + XML_TAG);
        if (showRoot) {
            writer.print(" showRoot=\"" + isShowRoot() + "\"");
        }
        // rootName is compared against the localized Root text and is XML-attribute-encoded, since
        // it is free text unlike the other values.
        if (!Inter.getLocText("Root").equals(rootName)) {
            writer.print(" rootName=\"" + BaseXMLUtils.xmlAttrEncode(getRootName()) + "\"");
        }
        if (multipleSelection) {
            // The attribute name is mutiSelect, and readXML looks up the same spelling.
            writer.print(" mutiSelect=\"" + isMultipleSelection() + "\"");
        }
        if (onlyLeaf) {
            writer.print(" onlyLeaf=\"" + onlyLeaf + "\"");
        }
        if (width > 0) {
            writer.print(" width=\"" + width + "\"");
        }
        if (height > 0) {
            writer.print(" height=\"" + height + "\"");
        }
        writer.print("/>");
    }

    /**
     * This method will be called to read object from XML file
     *
     * @param reader the reader to read XML.
     */
    public void readXML(XMLableReader reader) {
        // find the specified tag.
        if (reader.isAttr() && reader.getTagName().equals(XML_TAG)) {
            String tmpAttr;
            // Only the presence of a flag attribute matters: any value, even false, sets the flag
            // to true. An absent attribute leaves the current value untouched, so reading lays the
            // XML over the existing state instead of resetting it.
            if ((tmpAttr = reader.getAttr("showRoot")) != null) {
                this.setShowRoot(true);
            }
            if ((tmpAttr = reader.getAttr("rootName")) != null) {
                this.setRootName(tmpAttr);
            }
            if ((tmpAttr = reader.getAttr("mutiSelect")) != null) {
                this.setMultipleSelection(true);
            }
            if ((tmpAttr = reader.getAttr("onlyLeaf")) != null) {
                this.setOnlyLeaf(true);
            }
            if ((tmpAttr = reader.getAttr("width")) != null) {
                // Integer.parseInt throws NumberFormatException on a non-numeric width or height.
                this.setWidth(Integer.parseInt(tmpAttr));
            }
            if ((tmpAttr = reader.getAttr("height")) != null) {
                this.setHeight(Integer.parseInt(tmpAttr));
            }
        }
    }

    /**
     * Clone
     *
     * @return an object cloned from this object.
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy from Object.clone; the fields are primitives or a String, so the copy
        // shares no mutable state.
        return super.clone();
    }
}
