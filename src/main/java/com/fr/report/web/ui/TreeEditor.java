/*
 * A tree-style editor whose page config comes from two sources. A TreeAttr holds display options
 * such as root visibility, root name, multiple selection, leaf-only selection and popup size. An
 * array of TreeNodeAttr supplies, through each node's dictionary, the editor's dependences.
 * readXML builds that array one TreeNodeAttr element at a time, and writeXML writes each entry
 * back inside its own TreeNodeAttr element, so their order survives a round trip.
 */
package com.fr.report.web.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLableReader;
import com.fr.data.impl.TreeAttr;
import com.fr.data.impl.TreeNodeAttr;
import com.fr.web.Repository;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * 树编辑器
 * 
 */
public class TreeEditor extends EditorHasEmpty {

	/**
	 * Default settings with a localized root name. readXML replaces the whole object when it reads
	 * a TreeAttr element.
	 */
	protected TreeAttr treeAttr = new TreeAttr(true, Inter.getLocText("Root"), false, false);
	protected TreeNodeAttr[] treeNodeAttr;
	/**
	 * Collects node settings as readXML meets them. treeNodeAttr is rebuilt from this list after
	 * every node, so the array holds the list's contents after each read.
	 */
	private List treeNodeList = new ArrayList();
	
	public String getXType() {
		return "tree";
	}
	
	/**
	 * 获取树的设置属性
	 * @return 设置属性
	 */
	public TreeAttr getTreeAttr() {
		return treeAttr;
	}

	/**
	 * 设置树的设置属性
	 * @param treeAttr 设置属性
	 */
	public void setTreeAttr(TreeAttr treeAttr) {
		this.treeAttr = treeAttr;
	}

	/**
	 * 下拉树节点的设置
	 * @return 节点设置数组
	 */
	public TreeNodeAttr[] getTreeNodeAttr() {
		return treeNodeAttr;
	}

	/**
	 * 设置节点数组
	 * @param nodeAttr 节点数组
	 */
	public void setTreeNodeAttr(TreeNodeAttr[] nodeAttr) {
		this.treeNodeAttr = nodeAttr;
	}
	
	public String[] dependence() {
		if (treeNodeAttr == null) {
			return new String[0];
		}
		int len = treeNodeAttr.length;
		String[] dependence = new String[0];
		
		for (int i =0; i < len; i++) {
			// Merges each node's dictionary dependences into the running array, passing the
			// current node's array as the first argument.
			dependence = (String[])ArrayUtils.addAll(treeNodeAttr[i].getDictionary().getDependence(), dependence);
		}
		
		return dependence;
	}

	public JSONObject createJSONConfig(Object  obj, Repository repository) throws JSONException {
		JSONObject jo = super.createJSONConfig(obj, repository);
		jo.put("render", true);
		// A JSONException from these two keys is logged as a warning instead of being thrown, so
		// the rest of the config is still built.
		try {
			jo.put("editable", isEditable())
			.put("autoMode", true);
		} catch (JSONException e) {
			FRContext.getLogger().log(Level.WARNING,e.getMessage(),e);
		}
		jo.put("mode", "remote")
		.put("showRoot",treeAttr.isShowRoot())
		.put("rootName",treeAttr.getRootName())
		.put("mutiSelection",treeAttr.isMultipleSelection())
		.put("onlyLeaf",treeAttr.isOnlyLeaf());

		// A width or height of zero or less sends no popup size key.
		if(treeAttr.getWidth()>0)jo.put("popupWidth", treeAttr.getWidth());
		if (treeAttr.getHeight() > 0) jo.put("popupHeight", treeAttr.getHeight());

		String[] dependence = this.dependence();
		// The "dependence" key appears only when the node dictionaries report at least one
		// dependence.
		if (!ArrayUtils.isEmpty(dependence)) {
			jo.put("dependence", dependence);
		}
		
		return jo;
	}
	
	/**
	 * 从xml读取
	 * @param reader xml读取流
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if(reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("TreeAttr")) {
				TreeAttr treeAttr = new TreeAttr();
				reader.readXMLObject(treeAttr);
				this.setTreeAttr(treeAttr);
			} else if (tagName.equals("TreeNodeAttr")) {
				TreeNodeAttr treeNodeAttr = new TreeNodeAttr();
				reader.readXMLObject(treeNodeAttr);
				treeNodeList.add(treeNodeAttr);
				this.setTreeNodeAttr((TreeNodeAttr[]) treeNodeList.toArray( new TreeNodeAttr[treeNodeList.size()]));
			} 
		}
	}
	
	/**
	 * 写入到xml
	 * @param writer xml输出流
	 */
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		if (treeAttr != null) {
			treeAttr.writeXML(writer);
		}
		if (treeNodeAttr != null) {
			int len = treeNodeAttr.length;
			for (int i = 0; i < len; i++) {
				// Each node is wrapped in a TreeNodeAttr element, which is the tag readXML looks
				// for.
				writer.print("<" + "TreeNodeAttr" + ">");
				treeNodeAttr[i].writeXML(writer);
				writer.print("</" + "TreeNodeAttr" + ">");
			}
		}
	}
	
	/**
	 * 等于
	 * @param obj 对象
	 * @return 是否相等
	 */
	public boolean equals(Object obj) {
		return obj instanceof TreeEditor
				&& super.equals(obj)
				&& ComparatorUtils.equals(treeAttr, ((TreeEditor)obj).treeAttr)
				&& ComparatorUtils.equals(treeNodeAttr, ((TreeEditor)obj).treeNodeAttr);
	}
	
	/**
	 * 克隆 Editor
	 * @return 克隆后的editor
	 */
	public Object clone() throws CloneNotSupportedException {
		TreeEditor editor = (TreeEditor) super.clone();
		if (treeAttr != null) {
			editor.treeAttr = treeAttr;
		}
		// The clone gets its own array, but its entries are the same TreeNodeAttr objects as in
		// this editor.
		if (treeNodeAttr != null) {
			List tempList = new ArrayList();
			int len = treeNodeAttr.length;
			for (int i = 0; i < len; i++) {
				tempList.add(treeNodeAttr[i]);
			}
			editor.treeNodeAttr = (TreeNodeAttr[]) tempList.toArray(new TreeNodeAttr[tempList.size()]);
		}
		return editor;
	}
}
