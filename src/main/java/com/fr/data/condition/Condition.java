package com.fr.data.condition;

import com.fr.base.XMLable;
import com.fr.data.TableData;
import com.fr.report.script.Calculator;

/**
 * 条件，一个条件由一个比较组成
 * 例如grade<=64这个条件可以由一个Compare（PERMISSION_LESS_EQUAL）组成
 */
public interface Condition extends XMLable{
	
	/**
	 * JoinCondition.readXML accepts any child tag ending with this value, not only this exact tag.
	 */
	static final public String XML_TAG = "Condition";
	
	/**
	 * 给工作波做条件判定
	 * @return 是否成立
	 */
	public boolean eval(Object o, Calculator ca);
	
	/**
	 * 对数据表做条件判断 
	 * @return 行集合
	 */
	public int[] evalTableData(TableData td, int[] rowSet, Calculator ca);
		
	/**
	 * 复制方法
	 * @throws CloneNotSupportedException 
	 */
	public Object clone() throws CloneNotSupportedException;
	
	/**
	 * 获取依赖
	 * @return
	 */
	public String[] getDependence();
}
