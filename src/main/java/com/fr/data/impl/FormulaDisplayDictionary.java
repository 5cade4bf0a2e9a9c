/*
 * Abstract base holding dictionary settings: a key column index, a value column index, an optional
 * Formula and an optional Condition. All of them are persisted as one FormulaDictAttr element. Its
 * attributes carry the key index plus either the formula or the value index, and a nested child
 * holds the condition. Equality covers the indexes and the formula, and cloning deep-copies the
 * formula and the condition.
 */
package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.ObjectCreator;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.cellElement.Formula;

import java.io.PrintWriter;

/**
 * 字典基础类
 */
public abstract class FormulaDisplayDictionary extends ObjectCreator implements Dictionary {
	
	/** 条件. */
	protected Condition condition;
	/** key列索引. */
	protected int keyColumnIndex;
	/** value列索引. */
	protected int valueColumnIndex;
	/** 公式. */
	protected Formula formula;

	/**
	 * 返回key元素所在数组的下标.
	 * 
	 * @return 元素所在数组的下标
	 */
	public int getKeyColumnIndex() {
		return keyColumnIndex;
	}

	/**
	 * 设置key元素所在数组的下标.
	 * 
	 * @param keyColumnIndex
	 *            下标
	 */
	public void setKeyColumnIndex(int keyColumnIndex) {
		this.keyColumnIndex = keyColumnIndex;
	}

	/**
	 * 返回value元素所在数组的下标.
	 * 
	 * @return 元素所在数组的下标
	 */
	public int getValueColumnIndex() {
		return valueColumnIndex;
	}

	/**
	 * 设置value元素所在数组的下标.
	 * 
	 * @param valueColumnIndex
	 *            下标
	 */
	public void setValueColumnIndex(int valueColumnIndex) {
		this.valueColumnIndex = valueColumnIndex;
	}

	/**
	 * formula
	 */
	public Formula getFormula() {
		return formula;
	}

	/**
	 * formula
	 */
	public void setFormula(Formula formula) {
		this.formula = formula;
	}
	
	/**
	 * 返回条件.
	 * 
	 * @return 条件
	 */
	public Condition getCondition() {
		return this.condition;
	}

	/**
	 * 设置条件.
	 * 
	 * @param condition
	 *            条件
	 */
	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			if ("FormulaDictAttr".equals(reader.getTagName())) {
				String keyColumnIndex;
				// Each attribute is optional and leaves the current value when absent; a
				// non-numeric index makes Integer.parseInt throw NumberFormatException.
				if ((keyColumnIndex = reader.getAttr("keyColumnIndex")) != null) {
					this.setKeyColumnIndex(Integer.parseInt(keyColumnIndex));
				}
				String valueColumnIndex;
				if ((valueColumnIndex = reader.getAttr("valueColumnIndex")) != null) {
					this.setValueColumnIndex(Integer.parseInt(valueColumnIndex));
				}
				String formula;
				if ((formula = reader.getAttr("formula")) != null) {
					// The formula attribute is wrapped in a new Formula, replacing any earlier
					// one.
					this.setFormula(new Formula(formula));
				}

				// condition.
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader r) {
						if (r.isChildNode() && "Condition".equals(r.getTagName())) {
							condition = DataXMLUtils.readCondition(r);
						}
					}
				});
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		writer.print("<FormulaDictAttr keyColumnIndex=\"" + getKeyColumnIndex() + "\"");
		// The formula and the value column index are exclusive in the output: with a non-empty
		// formula only the formula is written. After reading back, valueColumnIndex then keeps
		// whatever value the reading instance already has.
		if (formula != null && !formula.isEmpty()) {
            writer.print(" formula=\"" + BaseXMLUtils.xmlAttrEncode(getFormula().getContent()) + "\">");
        } else {
            writer.print(" valueColumnIndex=\"" + getValueColumnIndex() + "\">");
        }

		if (condition != null) {
			DataXMLUtils.writeXMLCondition(writer, condition);
		}

		writer.println("</FormulaDictAttr>");
	}

	/**
	 * 判断是否相等.
	 * 
	 * @param obj
	 *            跟当前对象比较的对象
	 * @return 返回一个boolean值， 如果相等返回true，否则返回false
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof FormulaDisplayDictionary)) {
			return false;
		}
		// The condition takes no part in equality, so two dictionaries that differ only in their
		// condition compare equal when the other checks pass.
		return super.equals(obj)
				&& this.getKeyColumnIndex() == ((FormulaDisplayDictionary) obj).getKeyColumnIndex()
				&& this.getValueColumnIndex() == ((FormulaDisplayDictionary) obj).getValueColumnIndex()
				&& ComparatorUtils.equals(this.formula, ((FormulaDisplayDictionary) obj).getFormula());
	}

	/**
	 * 重载clone, 支持clone之.
	 * 
	 * @return 返回复制实例.
	 * @throws CloneNotSupportedException  异常
	 */
	public Object clone() throws CloneNotSupportedException {
		// Formula and condition are cloned so the copy shares neither object with this dictionary.
		FormulaDisplayDictionary dict = (FormulaDisplayDictionary) super.clone();
		if(this.formula!=null)
		  dict.formula = (Formula) getFormula().clone();
		if (this.condition != null) {
            dict.condition = (Condition) this.condition.clone();
        }
        return dict;
    }
}
