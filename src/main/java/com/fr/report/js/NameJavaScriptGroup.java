package com.fr.report.js;

import com.fr.base.FCloneable;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 超级链接组，此类主要用来包含多个超级链接.
 */
public class NameJavaScriptGroup implements XMLReadable, Serializable, FCloneable {
	public static final String OLD_XML_TAG = "NameHyperlinkGroup";
	public static final String XML_TAG = "NameJavaScriptGroup";
	private List links = new ArrayList();

	public NameJavaScriptGroup() {
	}

	/**
	 * 构造函数.
	 * @param hyperLink 超级链接.
	 */
	public NameJavaScriptGroup(JavaScript hyperLink) {
		// A single script is stored under the name "Default".
		this(new NameJavaScript("Default", hyperLink));
	}

	/**
	 * 构造函数.
	 * @param hyperLink 包含名字和超级链接的对象.
	 */
	public NameJavaScriptGroup(NameJavaScript hyperLink) {
		this(new NameJavaScript[]{hyperLink});
	}

	/**
	 * 功效和{@link #NameJavaScriptGroup(NameJavaScript)}一样，只是可以设置多个超级链接.
	 * @param hyperLinks 包含一组名字和超级链接
	 */
	public NameJavaScriptGroup(NameJavaScript[] hyperLinks) {
		// The elements are copied into the group's own list, so later changes to the array do not
		// affect it. The NameJavaScript objects themselves are shared.
		this.links.addAll(Arrays.asList(hyperLinks));
	}

	/**
	 * 返回包含连接的数目
	 * @return 数目.
	 */
	public int size() {
		return this.links.size();
	}

	/**
	 * Return the hyperline object.
	 * @param index the index of the list
	 * @return the hyperline object
	 */
	public NameJavaScript getNameHyperlink(int index) {
		return (NameJavaScript) this.links.get(index);
	}

	/**
	 * 添加一个连接.
	 * @param link 连接对象
	 */
	public void addNameHyperlink(NameJavaScript link) {
		this.links.add(link);
	}

	/**
	 * 从流中读取对象
	 * @param reader 对象的XML表示
	 */
	public void readXML(XMLableReader reader) {
		NameJavaScript nameHyperlink;
		if (reader.isAttr()) {
			// Attributes mark a fresh read, so existing links are dropped first. Children are then
			// appended in document order.
			this.links.clear();
		}
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			// The older NameHyperlink tag and NameJavaScript are both read into a NameJavaScript.
			if ("NameHyperlink".equals(tagName) || "NameJavaScript".equals(tagName)) {
				nameHyperlink = new NameJavaScript();
				reader.readXMLObject(nameHyperlink);
				this.links.add(nameHyperlink);
			}
		}
	}

	/**
	 * 把超级链接组写成XML格式
	 * @param writer 写流
	 */
	public void writeXML(PrintWriter writer) {
		// 没有元素时不写出任何内容
		if (size() == 0) {
			return;
		}
		// Output always uses XML_TAG, never OLD_XML_TAG.
		writer.println("<" + XML_TAG + ">");
		for (int i = 0, size = size(); i < size; i++) {
			getNameHyperlink(i).writeXML(writer);
		}
		writer.println("</" + XML_TAG + ">");
	}

	/**
	 * 克隆
	 * @return 复制的对象.
	 * @exception CloneNotSupportedException 异常.
	 */
	public Object clone() throws CloneNotSupportedException {
		NameJavaScriptGroup cloned = (NameJavaScriptGroup) super.clone();
		if (this.links != null) {
			// Each link is cloned into a new list, so the copy's links and their scripts are
			// independent of this group.
			cloned.links = new ArrayList(size());
			for (int i = 0, size = size(); i < size; i++) {
				cloned.links.add((NameJavaScript)getNameHyperlink(i).clone());
			}
		}
		return cloned;
	}
}
