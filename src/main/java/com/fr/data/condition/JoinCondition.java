/*
 * Pairs a Condition with a join code for use inside ListCondition: code 0 means "and", and
 * toString renders every other code as "or". XML wraps the inner condition in a JoinCondition
 * element that carries the code as its join attribute, and cloning copies the inner condition.
 */
package com.fr.data.condition;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.DataXMLUtils;

import java.io.PrintWriter;

/**
 * 带连接符的条件, 在条件集合中使用, 是辅助性质的类
 */
public class JoinCondition implements XMLable {
	private int join = 0;
	private Condition condition;

    /**
     *  构造函数
     */
	public JoinCondition() {
	}
	
	/**
	 *  构造函数
	 */
	public JoinCondition(int join, Condition condition) {
		this.join = join;
		this.condition = condition;
	}
	
	public int getJoin() {
		return this.join;
	}
	public void setJoin(int join) {
		this.join = join;
	}
	public Condition getCondition() {
		return this.condition;
	}
	public void setCondition(Condition condition) {
		this.condition = condition;
	}	
		
    /**
     *  用于判断对象是否相等
     *  @see java.lang.Object#equals(Object)
     */		
	public boolean equals(Object o) {
		if(o == null || ! (o instanceof JoinCondition)) return false;
		JoinCondition totest = (JoinCondition)o;
		// Equal only when the join codes match and the inner conditions are equal under
		// ComparatorUtils.
		return (totest.getJoin() == this.getJoin()) && ComparatorUtils.equals(totest.getCondition(),this.getCondition());
	}

	
	
	/**
	 * 读入XML文件，
	 * @param reader
	 */
	public void readXML(XMLableReader reader) {
		if(reader.isAttr()){
			String joinStr = reader.getAttr("join");
			if(joinStr != null){
				// Integer.parseInt throws NumberFormatException for text that is not a whole
				// number.
				this.join = Integer.parseInt(joinStr);
			}
		}
		// Any child tag ending in "Condition" is read as the inner condition through DataXMLUtils.
		if (reader.isChildNode() && reader.getTagName().endsWith(Condition.XML_TAG)){
			this.condition = DataXMLUtils.readXMLCondition(reader);			
		}
	}

	/**
	 * 输出XML文件
	 * @param writer 输出流 
	 */
	public void writeXML(PrintWriter writer) {
		writer.println("<JoinCondition join=\"" + this.getJoin() + "\">");
		DataXMLUtils.writeXMLCondition(writer, this.condition);
		writer.println("</JoinCondition>");
	}
	
	/**
	 *  复制方法
	 *  @throws CloneNotSupportedException 克隆过程中发生的异常
    */
	public Object clone() throws CloneNotSupportedException {
		JoinCondition condition = (JoinCondition)super.clone();
		condition.join = this.join;
		if(this.condition != null){
    		// The inner condition is cloned so the copy does not share it; a null condition stays
    		// null.
    		condition.condition = (Condition)this.condition.clone();
		}
    	return condition;
	}
	
	/**
	 * 输出
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if ( this.getJoin() == 0) {
			sb.append("and ");
		} else {
			sb.append("or  ");
		}
		sb.append(this.getCondition());

		return sb.toString();
	}

}
