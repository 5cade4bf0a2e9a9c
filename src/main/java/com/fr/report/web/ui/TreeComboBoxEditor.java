package com.fr.report.web.ui;

/**
 * 下拉树编辑框
 */
public class TreeComboBoxEditor extends TreeEditor{

	public String getXType() {
		return "treeComboBox";
	}
	/**
	 * 等于
	 * @param obj 对象
	 * @return 是否相等
	 */
	public boolean equals(Object obj) {
		// Same TreeEditor state, and the other object is also a TreeComboBoxEditor.
		return obj instanceof TreeComboBoxEditor
				&& super.equals(obj);
	}
}
