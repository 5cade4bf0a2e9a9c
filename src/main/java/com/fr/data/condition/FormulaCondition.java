/*
 * Evaluates a formula string as a true/false test, either once against a single value or once per
 * row of a table. Both paths push a name space onto the Calculator before evaluating and remove it
 * afterwards: CurrentValueNameSpace exposes the tested value, while one SingleRowNameSpace is
 * reused across rows by moving its row index. Only a result equal to Boolean.TRUE counts as a
 * match. readXML drops a leading "=", and writeXML writes the formula as stored.
 */
package com.fr.data.condition;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.cellElement.Formula;
import com.fr.report.script.Calculator;
import com.fr.report.script.CurrentValueNameSpace;
import com.fr.report.script.SingleRowNameSpace;

import java.io.PrintWriter;
import java.util.logging.Level;

/**
 * 公式条件
 */
public class FormulaCondition extends AbstractCondition {

	private String formulaContent;

    /**
     * 构造函数
     */
	public FormulaCondition() {
	}

    /**
     * 构造函数
     */
	public FormulaCondition(String formulaContent) {
		this.formulaContent = formulaContent;
	}

    /**
     * 获取公式
     */
	public String getFormula() {
		return formulaContent;
	}

    /**
     * 设置公式
     */
	public void setFormula(String formulaContent) {
		this.formulaContent = formulaContent;
	}

	/**
	 * 给工作波做条件判定
	 * @return 是否成立
	 */
	public boolean eval(Object o, Calculator calculator) {
		if (o instanceof Formula) {
			// A Formula is tested by its computed result rather than by itself.
			o = ((Formula) o).getResult();
		}

		CurrentValueNameSpace ns = new CurrentValueNameSpace(o);
		calculator.pushNameSpace(ns);
		boolean eval = false;
		try{
			// Any exception is logged and counts as false; because it is caught, the name space is
			// still removed below.
			eval = Boolean.TRUE.equals(calculator.eval(this.getFormula()));
		} catch (Exception ex) {
			FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
		}
		
		calculator.removeNameSpace(ns);
		return eval;
	}

	/**
	 * 对数据表做条件判断 
	 * @return 行集合
	 */
	public int[] evalTableData(TableData tableData, int[] rows, Calculator ca) {
		if (tableData == null || ca == null) {
			return new int[0];
		} 
		
		int rc = 0;
		try {
			rc = tableData.getRowCount();
		} catch (TableDataException ex) {
			FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
		}

		if (rows == null) {
			rows = IntList.range(rc);
		}
		IntList rowIndexes = new IntList();

		// One name space serves every row; setRowIndex points it at the current row before each
		// evaluation.
		SingleRowNameSpace ns = new SingleRowNameSpace(tableData, Integer.MIN_VALUE,
										   null);
		ca.pushNameSpace(ns);
		

		for (int i = 0; i < rows.length; i++) {
			int rowIndex = rows[i];
            // Indices outside [0, rc) are skipped; a failed row count leaves rc at 0, so nothing
            // matches.
            if (rowIndex < 0 || rowIndex >= rc) {
                continue;
            }
            try{
            	ns.setRowIndex(rowIndex);
				if (Boolean.TRUE.equals(ca.eval(this.getFormula())))  {
					rowIndexes.add(rowIndex);
				}
            }catch (Exception ex) {
            	FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
            }
		}
		
		ca.removeNameSpace(ns);


		return rowIndexes.toArray();
	}

	public String toString() {
		return this.formulaContent;
	}

	/**
	 *  用于判断是否相等，相等的定义是内容一样
     *  @see java.lang.Object#equals(Object)
	 */		
	public boolean equals(Object o) {
		if (o == null || !(o instanceof FormulaCondition)) {
			return false;
		}
		FormulaCondition other = (FormulaCondition) o;
		return ComparatorUtils.equals(other.getFormula(), this.getFormula());
	}

	/**
	 * 读入XML文件, 读取Formula标签中的公式, 去掉开头的"="
	 * @param reader Reader
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "Formula".equals(reader.getTagName())) {
			String tmp = reader.getElementValue();
			if (StringUtils.isNotBlank(tmp)) {
				// One leading "=" is dropped, e.g. "=a>1" is stored as "a>1"; blank content leaves
				// the formula unchanged.
				this.formulaContent = tmp.startsWith("=") ? tmp.substring(1) : tmp;
			}
		}
	}

	/**
	 * 输出Condition中的XML, 公式写在Formula标签中
	 * @param writer 输出流 
	 */
	public void writeXML(PrintWriter writer) {
		if (StringUtils.isNotBlank(this.formulaContent)) {
			writer.println("<Formula>");
			writer.println("<![CDATA[" + this.getFormula() + "]]>");
			writer.println("</Formula>");
		}
	}
}
