/*
 * Runs report formulas through a Calculator and reads or rewrites formula text. The dependence
 * methods turn parameters or a parsed formula into string names. moveRow and moveColumn both
 * delegate to changePosition, which lets the calculator shift cell references. The executeFormula
 * overloads fill in the report and cell from the calculator and end in the four-argument form.
 * executeCellElementFormula wraps that form with cycle detection, using a LinkedList the caller
 * must already have stored on the calculator under REC_CE_LIST.
 */
package com.fr.report.core;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.core.antlr.ANTLRException;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.Primitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

public class ScriptUtils {
	/**
	 * Identity key for the calculator attribute that holds the cells currently being evaluated;
	 * executeCellElementFormula casts that attribute to LinkedList.
	 */
	public final static Object REC_CE_LIST = new Object();

	private ScriptUtils() {
	}

	public static String[] getDependenceByParameter(Parameter[] parameters) {
		List dependList = new ArrayList();
		for (int count = 0; count < parameters.length; count++) {
			dependList.add(parameters[count].toString());

		}
		return (String[]) dependList.toArray(new String[dependList.size()]);
	}

	/**
	 * 获取该公式依赖的坐标
	 * 
	 * @param f
	 *            引用值
	 * @return 返回该单元格公式所依赖的坐标
	 */
	public static String[] getDependenceByFormula(String f) {
		List dependList = new ArrayList();
		// Cell references come first in the result, then the parameter names the formula uses. If
		// parsing fails, the warning is logged and whatever was already collected is returned,
		// which may be an empty array.
		try {
			ColumnRow[] crArray = Calculator.relatedColumnRowArray(f);
			for (int count = 0; count < crArray.length; count++) {
				dependList.add(crArray[count].toString());
			}
			dependList.addAll(Arrays.asList(Calculator.relatedParameters(f)));
		} catch (ANTLRException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		return (String[]) dependList.toArray(new String[dependList.size()]);
	}

	/**
	 * 移动格子。
	 * 
	 * @param f
	 *            要移动的公式
	 * @param origi
	 *            起始行
	 * @param dest
	 *            目标行
	 * @return 修改后的公式
	 */
	public static String moveRow(String f, int origi, int dest) {
		// -1 and 0 fill the column arguments here, mirroring moveColumn, which fills the row
		// arguments with them.
		return changePosition(f, origi, dest, -1, 0);
	}

	/**
	 * 移动格子。
	 * 
	 * @param f
	 *            要移动的公式
	 * @param origi
	 *            起始列
	 * @param dest
	 *            目标列
	 * @return 修改后的公式
	 */
	public static String moveColumn(String f, int origi, int dest) {
		return changePosition(f, -1, 0, origi, dest);
	}

	public static String changePosition(String f, int originRow, int destRow,
			int originColumn, int destColumn) {
		// The '=' prefix is removed before the calculator rewrites the references and is not
		// restored by this method.
		if (f.startsWith("=")) {
			f = f.substring(1);
		}
		f = Calculator.createCalculator().onAddDeleteColumnOrRow(f, originRow,
				destRow, originColumn, destColumn);
		return f;
	}

	public static void executeCellElementFormula(Calculator cal,
			Formula formula, Report report, CellElement ce) {
		try {
			LinkedList recordList = (LinkedList) cal.getAttribute(REC_CE_LIST);
			// A cell already on the list means evaluation has come back to it before finishing.
			// The DeathCycleException is caught below and rethrown wrapped with the cell position
			// and formula content. On success the cell is popped again so the list mirrors the
			// current evaluation chain.
			if (recordList.contains(ce)) {
				throw new DeathCycleException(
						"Death cycle exists when calculate : " + ce + "\n"
								+ recordList);
			}
			recordList.add(ce);
			formula.setResult(executeFormula(cal, formula, report, ColumnRow
					.valueOf(ce.getColumn(), ce.getRow())));
			recordList.removeLast();

		} catch (Throwable t) {
			throw new RuntimeException("Error ColumnRow:"
					+ ColumnRow.valueOf(ce.getColumn(), ce.getRow())
					+ "\tcontent:" + formula.getContent() + t.getMessage(), t);
		}
	}

	public static Object executeFormula(Calculator cal, Formula formula) {
		return executeFormula(cal, formula, cal.getCurrentColumnRow());
	}

	public static Object executeFormula(Calculator cal, Formula formula,
			ColumnRow cr) {
		return executeFormula(cal, formula, cal.getCurrentReport(), cr);
	}

	public static Object executeFormula(Calculator cal, Formula formula,
			Report report, ColumnRow cr) {
		try {
			// The first character is dropped on the assumption that content starts with '='.
			// Report and cell are set on the calculator before eval so the evaluation sees this
			// report and cell.
			String str = formula.getContent().substring(1);
			// 设置当前解析的ColumnRow
			cal.setCurrentReport(report);
			cal.setCurrentColumnRow(cr);
			Object ob = cal.eval(str);
			// 无穷大, 转变为"∞"
			if (ob instanceof Number) {
				if (ob instanceof Double) {
					double d = ((Double) ob).doubleValue();
					if (Double.isNaN(d) || Double.isInfinite(d)) {
						ob = "\u221e";
					}
				} else if (ob instanceof Integer) {
					if (Integer.MAX_VALUE == ((Integer) ob).intValue()) {
						ob = "\u221e";
					}
				}
			}
			return ob;
		} catch (Throwable t) {
			// Any failure, including a parse error, is printed and logged, and
			// Primitive.ERROR_NAME is returned instead of an exception.
			if (cr != null) {
				System.err.println("Error ColumnRow:" + cr + "\tcontent:"
						+ formula);
			} else {
				System.err.println("Error content:" + formula);
			}
			FRContext.getLogger().log(Level.WARNING, t.getMessage(), t);
			return Primitive.ERROR_NAME;
		}
	}
}
