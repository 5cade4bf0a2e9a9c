/*
 * Holds an ordered list of JoinCondition entries and combines their conditions left to right. eval
 * folds each entry into a running boolean, while evalTableData narrows the row set with each "and"
 * entry and unions in the rows matched by each "or" entry. Entries come either through
 * addJoinCondition, which drops null conditions and empty nested lists, or through readXML, which
 * adds each JoinCondition element as it is read.
 */
package com.fr.data.condition;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.script.Calculator;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * 条件集合 , 相邻的两个表达式之间使用的连接符,默认是AND,这样能够实现
 * 
 *            +-----------------------------+
 *            |                             V
 * Comp1------+------Comp2-----Comp3------Comp4
 * 
 * 的复合表达判断
 */
public class ListCondition extends AbstractCondition{
    
	/**
	 *  联合成员变量
	 */
	private List joinConditionList = new ArrayList();

	/**
	 *	获取连接条件个数
	 */
	public int getJoinConditionCount() {
		return joinConditionList.size();
	}

	/**
	 * 新增条件
	 */
	public void addCondition(Condition cond) {
		this.addJoinCondition(new JoinCondition(0, cond));
	}

	/**
	 * 新增带连接符的条件
	 */
	public void addJoinCondition(int join, Condition cond) {
		this.addJoinCondition(new JoinCondition(join, cond));
	}

	/*添加带连接符的条件*/
	public void addJoinCondition(JoinCondition joinCondition) {
		// Null conditions and ListConditions with no entries are not stored, so every entry added
		// here holds a condition.
		Condition cond = joinCondition.getCondition();
		
		if(cond == null){
			return;
		}
		//如果是一个空的ListCondition就不加
		if (cond instanceof ListCondition 
				&& ((ListCondition)cond).getJoinConditionCount() == 0) {
			return;
		} 
		joinConditionList.add(joinCondition);
	}

	/**
	 *	获取指定连接条件
	 */
	public JoinCondition getJoinCondition(int i) {
		if ((i < 0) || (i >= joinConditionList.size())) 
			return null;
		return (JoinCondition)joinConditionList.get(i);
	}

	/**
	 * 设置指定连接条件
	 */
	public void setJoinCondition(int i, JoinCondition join) {
		// Unlike getJoinCondition and removeJoinCondition this has no range check, so List.set
		// throws IndexOutOfBoundsException for a bad index.
		joinConditionList.set(i, join);
	}

	/**
	 * 删除指定连接条件
	 */
	public void removeJoinCondition(int i) {
		if ((i < 0) || (i >= joinConditionList.size())) {
			return;
		}
		joinConditionList.remove(i);
	}

	
	/**
	 *  清空所有连接条件
	 */
	public void clearJoinConditions(){
		joinConditionList.clear();
	}
	
	/**
	 * 计算列表条件
	 */
	public boolean eval(Object o, Calculator ca) { 
		return inner_eval(o, ca);
	}

	/**
	 * 用某个条件表达式过滤表
	 */
	public int[] evalTableData(TableData td, int[] rows, Calculator ca) {	
		int[] rowIndexes = new int[0];
		if (td == null) {
			return rowIndexes;
		}
		int rc = 0;
		try{
			rc = td.getRowCount();
		} catch(TableDataException ex) {
			FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
		}

		if (rows == null) {
			// With no entries the result is the whole input set, e.g. all of {0..rc-1} when rows
			// is null.
			rowIndexes = IntList.range(rc);
		} else {
			rowIndexes = rows;
		}
		
		int ccc = this.getJoinConditionCount();
		for (int i = 0; i < ccc; i++) {
			JoinCondition jc = this.getJoinCondition(i);
			Condition currentCondition = jc.getCondition();
			// The first entry always narrows, whatever its join; an "and" entry is given only the
			// rows that have survived so far.
			if (i == 0 || jc.getJoin() == 0) {
				rowIndexes = currentCondition.evalTableData(td, rowIndexes, ca); 
			} else if (jc.getJoin() == 1) {				
				// OR连接的条件在原始行集合上计算, 再与已有结果合并
				int[] tmp = currentCondition.evalTableData(td, rows, ca);
				// When no row set was passed in, rows is still null here, so the "or" entry
				// searches every row. Join codes other than 0 and 1 leave the result unchanged.
				rowIndexes = IntList.unionArray(rowIndexes, tmp);
			}
		}
		return rowIndexes;
	}
	
	/**
	 * 判断
	 */			   
	private boolean inner_eval(Object o, Calculator ca) {
		int ccc = this.getJoinConditionCount();
		// An empty list matches everything.
		if (ccc <= 0) {return true;}
		boolean returnValue = false;
		for (int i = 0; i < ccc; i++) {
			JoinCondition jc = this.getJoinCondition(i);			
			int join = jc.getJoin();
			Condition currentCondition = jc.getCondition();
			if (i == 0) {
				// There is no precedence: "A or B and C" is computed as (A or B) and C. Java
				// short-circuiting skips a condition once the result is settled, e.g. after false
				// with "and". Any nonzero join is treated as "or" here.
				returnValue = currentCondition.eval(o, ca);
			} else if(join == 0) {
				returnValue = returnValue && currentCondition.eval(o, ca);
			} else {
				returnValue = returnValue || currentCondition.eval(o, ca);
			}
		}
		return returnValue;
	}
	
    /**
     * 显示
     */
    public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("(");
		for (int i = 0; i < joinConditionList.size(); i++) {
			JoinCondition join = (JoinCondition)joinConditionList.get(i);
			if (i != 0) {
				if (join.getJoin() == 0) {
					sb.append(" and ");
				} else {
					sb.append(" or ");
				}
			}
			if (join.getCondition() != null) {
				sb.append(join.getCondition().toString());
			}
		}
		sb.append(")");
		return sb.toString();
	}
	
	/**
	 *  用于判断是否相等，相等的定义是内容一样
     *  @see java.lang.Object#equals(Object)
	 */		
	public boolean equals(Object o) {

		if(o == null || ! (o instanceof ListCondition)) return false;
		ListCondition totest = (ListCondition)o;
		if ( totest.getJoinConditionCount() != this.getJoinConditionCount()) return false;
		for (int i = 0 ; i < this.getJoinConditionCount() ; i++){
			if(! ComparatorUtils.equals(totest.getJoinCondition(i),this.getJoinCondition(i))){
				return false;
			}
		}
		return true;
	}

	/**
	 * 读入XML文件
	 * @param reader Reader
	 */
	public void readXML(XMLableReader reader) {
		if(reader.isAttr()){
			// The attribute event at the start of the element clears existing entries, so reading
			// replaces the list rather than appending to it.
			this.clearJoinConditions();
		}
		if(reader.isChildNode() && reader.getTagName().equals("JoinCondition")){
			JoinCondition jc = new JoinCondition();
			// The entry is stored before it is filled, and without the null and empty-list checks
			// of addJoinCondition.
			joinConditionList.add(jc);
			reader.readXMLObject(jc);
		}
	}
	
	/**
	 * 输出Condition中的XML
	 * @param writer 输出流 
	 */
	public void writeXML(PrintWriter writer) {
		int ccc = this.getJoinConditionCount();
		for (int i = 0; i < ccc; i++) {
			JoinCondition jc = this.getJoinCondition(i);
			jc.writeXML(writer);
		}
	}
	
	/**
	 *  克隆方法
	 *  @throws CloneNotSupportedException 克隆过程中发生的异常
	 */
	public Object clone() throws CloneNotSupportedException {
		ListCondition lc = (ListCondition)super.clone();
		List tmpc = new ArrayList();
		int ccc = this.getJoinConditionCount();
		for (int i = 0; i < ccc; i++) {
			JoinCondition jc = this.getJoinCondition(i);
			// Each entry is cloned into a new list so the copy and the original can be changed
			// independently.
			tmpc.add(jc.clone());
		}
		lc.joinConditionList = tmpc;
		return lc;
	}


}
