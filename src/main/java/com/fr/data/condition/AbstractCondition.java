package com.fr.data.condition;

import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;

/**
 * 条件基本类
 *
 */
public class AbstractCondition implements Condition {
	
	/**
	 * 给工作波做条件判定
	 * @return 是否成立
	 */
	public boolean eval(Object o, Calculator ca){
		// Default never matches, so a subclass that does not override eval rejects every value.
		return false;
	}

	/**
	 * 对数据表做条件判断,在给定的数据行集合上筛选
	 * @return 行集合
	 */
	public int[] evalTableData(TableData td, int[] rowSet, Calculator ca) {
		// Default selects no rows, whatever rowSet holds.
		return new int[0];
	}
	
	/**
	 * 读入XML文件
	 * @param reader
	 */
	public void readXML(XMLableReader reader) {
	}
	
	/**
	 * 输出Condition中的XML
	 * @param writer 输出流 
	 */
	public void writeXML(PrintWriter writer) {
	}
		
	/**
	 * 复制方法
	 * @throws CloneNotSupportedException 
	 */
	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields shallowly; subclasses holding a Compare or list copy those
		// themselves.
		return super.clone();
	}
	
	
	/**
	 * 获取依赖
	 * @return
	 */
	public String[] getDependence() {
		// No dependencies by default.
		return new String[0];
	}
}
