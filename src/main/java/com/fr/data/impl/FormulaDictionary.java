/*
 * Builds a dictionary from two formulas. keyProduce evaluates the produce formula into a key list.
 * valueProduce binds each key to the $$$ parameter and evaluates the execute formula to get that
 * key's value. The iterator ties them together: it calls keyProduce afresh through size on every
 * hasNext and again on every next, then calls valueProduce once per key. The produce formula is
 * therefore evaluated about twice per entry and must give the same list each time. Both formulas
 * drop their first character before evaluation and are persisted as nested Formula elements under
 * their own tags.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractDict;
import com.fr.data.Dictionary;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ScriptUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.core.FArray;
import com.fr.report.script.core.parser.UtilEvalError;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * 依赖公式实现的字典
 * 存在参数$$$ 
 */
public class FormulaDictionary extends AbstractDict {
	public static final String XML_TAG = "FormulaDict";
	public static final String E_XML_TAG = "EFormulaDict";

    //生产字典列表的公式
	private Formula produceFormula;
	
	//生成字典项目对应值的公式
	private Formula excuteFormula;

	/**
	 * produceFormula
	 */
	public Formula getProduceFormula() {
		return produceFormula;
	}

	/**
	 * produceFormula
	 */
	public void setProduceFormula(Formula produceFormula) {
		this.produceFormula = produceFormula;
	}

	/**
	 * excuteFormula
	 */
	public Formula getExcuteFormula() {
		return excuteFormula;
	}

	/**
	 * excuteFormula
	 */
	public void setExcuteFormula(Formula excuteFormula) {
		this.excuteFormula = excuteFormula;
	}

	/**
	 * 返回生成字典列表的公式的依赖
	 */
	public String[] getDependence() {
		// Missing or empty content yields no dependencies; otherwise the first character is
		// dropped, so content "=X" is analysed as "X".
		String content = produceFormula == null ? null : produceFormula.getContent();
		if (content == null || content.length() == 0) {
			return new String[0];
		}
		return ScriptUtils.getDependenceByFormula(content.substring(1));
	}

	/**
	 * 返回字典的所有的条目（包含项目和对应的值）
	 * @return 所有条目的迭代器
	 */
	public Iterator entrys() {
		return new EntryIterator();
	}
	
	/**
	 * 根据字典内的某项返回此项的值
	 * @return null 
	 */
	public Object get(Object obj) {
		// Always returns null; values are only computed per key during iteration, through
		// valueProduce.
		return null;
	}

	/**
	 * 计算总返回拼接表达式计算结果的列表
	 */
	public List keyProduce() {
		Calculator cal = Calculator.currentCalculator();
		if (cal == null) {
			cal = Calculator.createCalculator();
		}
		Object obj = null;
		
		try {
			// With no produce formula obj stays null, and an evaluation error, which is only
			// logged, leaves it null as well.
			if(produceFormula != null && !produceFormula.isEmpty())
	            obj = cal.eval(produceFormula.getContent().substring(1));
		} catch (UtilEvalError e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		
		FArray array = null;
		
		if (obj instanceof FArray){
			array = ((FArray) obj);
		} else {
			// Any non-array result, including null, becomes a one-element list: an absent or
			// failing formula gives the single key null, and a scalar 5 gives the list [5].
			array = new FArray(new Object[]{obj});
		}
		return array.toList();
	}

	/**
	 * 以字典的键值作为参数，设置Calculator中的参数值$$$,计算返回拼接表达式计算的结果
	 * @param key 传入键值
	 */
	public Object valueProduce(Object key) {
		Calculator cal = Calculator.currentCalculator();
		if (cal == null) {
			cal = Calculator.createCalculator();
		}
		// The key is bound as $$$ before evaluation so the execute formula can refer to it; the
		// calculator used may be the current one shared by the surrounding evaluation.
		cal.set("$$$", key);

		// Starting from the key means a missing execute formula or an evaluation error makes the
		// value equal the key, so key "a" maps to "a".
		Object obj = key;
		try {
			if(excuteFormula != null && !excuteFormula.isEmpty())
				obj = cal.eval(excuteFormula.getContent().substring(1));
		} catch (UtilEvalError e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		return obj;
	}

	/**
	 * 返回键值列表size
	 * @return 列表size
	 */
	public int size() {
		// Re-evaluates the produce formula on every call, so the size always follows the formula's
		// current result.
		return keyProduce().size();
	}

	/**
	 * 读取XML
	 * @param reader XML读取器
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			// 公式部分.
			if (XML_TAG.equals(reader.getTagName())) {
				// Each tag fills only its own formula, after the superclass has handled the
				// element.
				setProduceFormula((Formula) reader.readXMLObject(new Formula()));
			} else if (E_XML_TAG.equals(reader.getTagName())) {
				setExcuteFormula((Formula) reader.readXMLObject(new Formula()));
			}
		}
	}

	/**
	 * 写XML
	 * @param writer 输出流
	 */
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		// 生成项目的公式.
		if (produceFormula != null) {
			writer.print("<" + XML_TAG + ">");
			produceFormula.writeXML(writer);
			writer.print("</" + XML_TAG + ">");
		}
		// display的公式.
		if (excuteFormula != null) {
			writer.print("<" + E_XML_TAG + ">");
			excuteFormula.writeXML(writer);
			writer.print("</" + E_XML_TAG + ">");
		}
	}
	
	/**
	 * 克隆
	 * @return 克隆对象
	 */
	public Object clone() throws CloneNotSupportedException {
		// Both formulas are cloned so that editing the copy does not change this dictionary's
		// formulas.
		FormulaDictionary fd = (FormulaDictionary) super.clone();
		if(this.produceFormula!=null)
		   fd.produceFormula = (Formula) produceFormula.clone();
		if(this.excuteFormula!=null)
		   fd.excuteFormula = (Formula) excuteFormula.clone();
		return fd;	
	}

	/**
	 * 生成Entry的迭代器
	 */
	private class EntryIterator implements Iterator {
		private int next = 0;

		public boolean hasNext() {
			return next < size();
		}

		public Object next() {
			// The key list is recomputed here too; if the formula's result changed since hasNext,
			// this index may refer to a different key or run past the end.
			Object key = keyProduce().get(next);
			Object value = valueProduce(key);

			Dictionary.MV mv = new Dictionary.MV(key, value);
			next++;

			return mv;
		}

		public void remove() {
		}
	}
}
