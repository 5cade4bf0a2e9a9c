/*
 * Presents a cell value by evaluating a stored formula, with the value made available through a
 * CurrentValueNameSpace pushed onto the given Calculator. Empty content or a null value hands off
 * to the superclass. The formula text is the only state, saved in a Content child and compared by
 * equals.
 */
package com.fr.report.cellElement;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.ScriptUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.CurrentValueNameSpace;
import com.fr.report.script.core.parser.UtilEvalError;

import java.io.PrintWriter;
import java.util.logging.Level;

/**
 * 
 * 公式表现
 * 
 */
public class FormulaPresent extends AbstractPresent {
	private String formulaContent = "";

	public FormulaPresent() {
	}

	public FormulaPresent(String formulaStr) {
		this.setFormulaContent(formulaStr);
	}

	/**
	 * 得到公式表现的内容
	 * 
	 * @return 公式表现的内容
	 */
	public String getFormulaContent() {
		return formulaContent;
	}

	/**
	 * 设置公式表现的内容
	 * 
	 * @param formulaStr
	 *            公式表现内容
	 */
	public void setFormulaContent(String formulaStr) {
		if (formulaStr == null) {
			formulaStr = "";
		}
		this.formulaContent = formulaStr;
	}

	/**
	 * 得到公式表现的依赖
	 * 
	 * @return 依赖的名字
	 */
	public String[] getDependence() {
		// ScriptUtils works out the dependency names from the stored formula text.
		return ScriptUtils.getDependenceByFormula(this.formulaContent);
	}

	/**
	 * 根据公式表现得到相应的公式表现字符串
	 * 
	 * @param value
	 *            对象的值
	 * @param c
	 *            算子
	 * @return 对象表现后的内容
	 */
	public Object present(Object value, Calculator c) {
		if (this.formulaContent == null || this.formulaContent.length() == 0
				|| value == null) {
			return super.present(value, c);
		}
		if (value instanceof Formula) {
			value = ((Formula) value).getResult();
		}

		// The namespace is pushed before eval and removed in finally, so the calculator is left as
		// it was whether evaluation succeeds or fails.
		CurrentValueNameSpace ns = new CurrentValueNameSpace(value);
		c.pushNameSpace(ns);
		try {
			// A leading "=" is dropped before evaluation, so "=1+2" and "1+2" evaluate alike.
			return c.eval(formulaContent.startsWith("=") ? formulaContent
					.substring(1) : formulaContent);
		} catch (UtilEvalError ex) {
			FRContext.getLogger().log(Level.WARNING,ex.getMessage(),ex);
		} finally {
			c.removeNameSpace(ns);
		}
		// Reached only after an evaluation error, and returns the unwrapped value.
		return value;
	}

	/**
	 * 读取公式表现的XML内容
	 * 
	 * @param reader
	 *            读取
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("Content".equals(tagName)) {
				String fc = null;
				if ((fc = reader.getElementValue()) != null) {
					// Stored as read, so a leading "=" is kept here and dropped only at
					// evaluation.
					this.formulaContent = fc;// 只存储公式内容
				}
			}
		}
	}

	/**
	 * 输出公式表现的XML内容，即公式表现的内容
	 * 
	 * @param writer
	 *            输出
	 */
	public void writeXML(PrintWriter writer) {
		// Empty content writes nothing, and readXML then keeps the empty default.
		if (this.formulaContent.length() > 0) {
			writer.print("<Content>" + BaseXMLUtils.CDATAWrapper(this.formulaContent)
					+ "</Content>");

		}
	}

	/**
	 * 判断两个公式表现是否相等
	 */
	public boolean equals(Object obj) {
		return (obj instanceof FormulaPresent && ComparatorUtils.equals(
				this.formulaContent, ((FormulaPresent) obj).formulaContent));
	}
}
