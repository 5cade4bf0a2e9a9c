/*
 * Tests a passed-in value against a stored Compare whose value may first be resolved through the
 * Calculator. eval puts the resolved value into a cloned Compare so the stored one stays
 * unchanged, and XML reading and writing go through the Compare alone.
 */
package com.fr.data.condition;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.Compare;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ReportCoreConstants;
import com.fr.report.script.Calculator;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.parser.UtilEvalError;

import java.io.PrintWriter;
import java.util.logging.Level;

/**
 * 对象条件，是说根据传过来的对象去做判断
 */
public class ObjectCondition extends AbstractCondition {

	/**
	 *  比较成员变量
	 */
	private Compare compare;
	
    /**
     * 构造函数
     */
    public ObjectCondition() {
    }

    /**
     * 构造函数
     */
    public ObjectCondition(Compare compare) {
    	this.setCompare(compare);
    }

	/**
	 * 获取比较成员变量
	 */
	public Compare getCompare() {
		return this.compare;
	}

	/**
	 * 设置比较成员变量
	 */
	public void setCompare(Compare compare) {
		this.compare = compare;
	}

    /**
     * 判断
     */
    public boolean eval(Object o, Calculator ca) {
    	// With no Compare set, every value matches.
    	if(this.compare == null){
    		return true;
    	}
    	Compare cp = this.getCompare();
    	Object value = cp.getValue();
    	if(value instanceof Formula) {
    		try {
				// The first character of the formula content is dropped before evaluation, e.g.
				// "=b*2" is evaluated as "b*2"; on error, value stays the Formula.
				value = ca.eval(((Formula)value).getContent().substring(1));
			} catch (UtilEvalError e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
    	}else if(!(value instanceof String || value instanceof Primitive)){
			value = ca.resolveVariable(value);
		}else if(value instanceof String && ((String)value).startsWith("@")){
			value = ca.resolveVariable(value);
		}
    	// A null result leaves the stored Compare in use; a failed clone also falls back to it.
    	if(value != null){
    		try {
    			cp = (Compare)cp.clone();
    			cp.setValue(value);
			} catch (CloneNotSupportedException ex) {
				FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
			}
    	}
    	
		return cp.eval(o);
	}
    
    /**
     *  用于判断对象是否相等
     *  @see java.lang.Object#equals(Object)
     */		
	public boolean equals(Object o) {
		if(o == null || !(o instanceof ObjectCondition)) {
			return false;
		}
		
		ObjectCondition totest = (ObjectCondition)o;
		return ComparatorUtils.equals(totest.getCompare(),this.getCompare());
	}
    
    /**
     *  用于toString方法
     *  @see java.lang.Object#toString()
     */
    public String toString() {
		return "currentValue "+ReportCoreConstants.conditionToString(getCompare());
	}

	/**
	 * 读入XML文件，
	 * @param reader
	 */
	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()){
			if("Compare".equals(reader.getTagName())|| reader.getTagName().equals(Condition.XML_TAG)){
				// The placeholder Compare(0, "") is filled by the reader from the Compare or
				// Condition child element.
				this.compare = new Compare(0,"");
				reader.readXMLObject(compare);
			}
		}
	}

	/**
	 * 输出XML文件
	 * @param writer 输出流 
	 */
	public void writeXML(PrintWriter writer) {
		if(this.getCompare() != null){
			this.getCompare().writeXML(writer);
		}
	}
	
	/**
	 *  复制方法
	 *  @throws CloneNotSupportedException 克隆过程中发生的异常
     */
	public Object clone() throws CloneNotSupportedException {
		ObjectCondition param= (ObjectCondition)super.clone();
		if(compare!=null){
			// The Compare is cloned so copies do not share it.
			param.compare = (Compare)compare.clone();
		}
		return param;
	}

}
