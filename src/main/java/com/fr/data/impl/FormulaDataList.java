/*
 * Turns a formula into a list data source. entrys evaluates the formula text with the current
 * Calculator, or with a new one if there is none, and stores the resulting FArray's elements in
 * the keys field. It then returns an iterator that walks that field. A formula that fails, or that
 * yields anything other than an FArray, leaves an empty list. The formula text is the only
 * persisted state, read from and written to a Formula element, and it alone decides equality.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataList;
import com.fr.report.core.ScriptUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.core.FArray;
import com.fr.report.script.core.parser.UtilEvalError;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * 该DataList允许在设计器中定义公式来动态生成一个列表来作为数据集。
 * <p>
 * 如公式返回的是一个FArray即{'key1','key2','key3','key4'} <br>
 * 那么FormulaDataList生成的是 <br>
 * <key1, key1> <br>
 * <key2, key2> <br>
 * <key3, key3> <br>
 * <key4, key4> <br>
 * 公式结果不是FArray时，列表为空。<br>
 * 
 */
public class FormulaDataList implements DataList {
	// 放置公式
	private String formulaContent;
	// 列表的key，在entrys中由formulaContent计算得到
	private List keys;

	/**
	 * 返回公式内容。
	 * 
	 * @return 公式内容
	 */
	public String getFormulaContent() {
		return formulaContent;
	}

	/**
	 * 设置公式内容。
	 * 
	 * @param formulaContent
	 *            公式内容
	 */
	public void setFormulaContent(String formulaContent) {
		this.formulaContent = formulaContent;
	}

	/**
	 * 返回依赖。
	 * 
	 * @return 依赖
	 */
	public String[] getDependence() {
		return ScriptUtils.getDependenceByFormula(formulaContent);
	}

	/**
	 * 返回列表的所有值。
	 * 
	 * @return 列表的值
	 */
	public Iterator entrys() {
		// calculate
		Calculator cal = Calculator.currentCalculator();
		if (cal == null) {
			cal = Calculator.createCalculator();
		}
		Object obj = null;
		try {
			obj = cal.eval(formulaContent);
		} catch (UtilEvalError e) {
			// An evaluation error is only logged; obj stays null, so the list comes out empty
			// instead of the exception reaching the caller.
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		if (obj instanceof FArray) {
			// keys is instance state read by every iterator, so calling entrys again replaces the
			// list seen by iterators already handed out.
			keys = ((FArray) obj).toList();
		} else {
			keys = new ArrayList();
		}

		return new EntryIterator();
	}

	private class EntryIterator implements Iterator {
		private int next = 0;

		public boolean hasNext() {
			// Bounds come from the keys list filled by entrys; iterators are only created inside
			// entrys, so keys is already set here.
			return this.next < FormulaDataList.this.size();
		}

		public Object next() {
			// Each key is wrapped in a new Sentry; calling next past the end lets the list's index
			// exception propagate.
			Sentry sentry = new Sentry(FormulaDataList.this.keys.get(this.next));
			next++;

			return sentry;
		}

		public void remove() {
		}
	}

	/**
	 * 判等。
	 * 
	 * @param obj
	 *            对象
	 * @return 公式内容相同，返回true。
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof FormulaDataList)) {
			return false;
		}

		// Only the formula text is compared, so two lists with the same formula are equal whatever
		// keys they last computed.
		return ComparatorUtils.equals(((FormulaDataList) obj).formulaContent, formulaContent);
	}

	/**
	 * 克隆。
	 * 
	 * @return 正确克隆，返回克隆的对象。
	 * @throws java.lang.CloneNotSupportedException
	 *             不支持克隆的异常
	 */
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly, so the clone shares the keys list with this
		// instance until either one calls entrys.
		return super.clone();
	}

	/**
	 * 返回列表的大小。
	 * 
	 * @return 列表的大小,目前是entry的个数
	 */
	private int size() {
		return this.keys.size();
	}

	/**
	 * 读取XML
	 * 
	 * @param reader
	 *            XML读取器
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			// 公式内容
			if ("Formula".equals(reader.getTagName())) {
				setFormulaContent(reader.getElementValue());
			}
		}
	}

	/**
	 * 输出XML
	 * 
	 * @param writer
	 *            输出流
	 */
	public void writeXML(PrintWriter writer) {
		// A blank formula writes nothing, so reading the output back leaves the formula at
		// whatever value the reading instance already holds.
		if (StringUtils.isNotBlank(this.formulaContent)) {
			writer.println("<Formula><![CDATA[" + this.formulaContent + "]]></Formula>");
		}
	}
}
