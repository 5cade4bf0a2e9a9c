/*
 * Tests a value, or filters table rows, against a Compare tied to one named column. Both eval and
 * evalTableData work on a private clone of the Compare whenever its value is neither a String nor
 * a Primitive and can be resolved, so evaluation never rewrites the stored Compare. evalTableData
 * first finds the column index by name, then tests that column's cell in each requested row.
 * readXML and writeXML round-trip the column name as CNAME and hand the Compare its own XML.
 */
package com.fr.data.condition;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.Compare;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ReportCoreConstants;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;
import com.fr.report.script.core.parser.UtilEvalError;

import java.io.PrintWriter;
import java.util.logging.Level;

/**
 *  本地字段条件
 *  例如我要获取某个表中 a == 1 这样的条件  就可以调用这个类来封装。
 */
public class CommonCondition extends AbstractCondition {
	/**
	 *  本地字段
	 */
	private String columnName;
	/**
	 * 	比较内容
	 */
	private Compare compare;
	
    /**
     * 构造函数
     */
	public CommonCondition(){
	}
	
    /**
     * 构造函数
     */
	public CommonCondition(String columnName , int JudgeMent, Object value) {
		this(columnName, new Compare(JudgeMent, value));
	}
	
    /**
     * 构造函数
     */
	public CommonCondition(String columnName, Compare compare) {
		this.columnName = columnName;
		this.compare = compare;
	}
	
	/**
	 * 获取比较
	 */
	public Compare getCompare() {
		return this.compare;
	}

	/**
	 * 设置比较
	 */
	public void setCompare(Compare compare) {
		this.compare = compare;
	}

	/**
	 * 获取列名
	 */
	public String getColumnName() {
		return this.columnName;
	}

	/**
	 * 设置列名
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * 输入一个object 根据CommonCondition的Compare和Object的Compare
	 * 对应的值做比较
	 * example : 
	 *            CommonCondition.compare(3) 
	 * 					
	 */
	public boolean eval(Object o, Calculator ca) {
		Compare cp = this.getCompare();
		// A null compare matches nothing.
		if(cp == null){
			return false;
		}
		// Values that are neither String nor Primitive are treated as references and looked up
		// through the Calculator; if the lookup yields null the Compare keeps its stored value.
		final Object cpValue = cp.getValue();
		if(!(cpValue instanceof String || cpValue instanceof Primitive)){
			
			Object resolvedVar = ca.resolveVariable(cpValue);
			if(resolvedVar != null){
				try {
					// Cloning first keeps the resolved value out of the shared field; if cloning
					// fails, cp is still the original and is evaluated with its unresolved value.
					cp = (Compare)cp.clone();
					cp.setValue(resolvedVar);
				} catch (CloneNotSupportedException ex) {
					FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
				}
			}
		}
		return cp.eval(o);
	}
	
	/**
	 * 用某个条件表达式过滤表
	 */
	public int[] evalTableData(TableData td, int[] rows, Calculator ca) {
		if (td == null || columnName == null) {
			return new int[0];
		}
		
		IntList il = new IntList();
		// -1 marks "column not found"; the first column whose name matches wins, and a lookup
		// failure leaves it at -1 so the result is empty.
		int indexCol = -1;
		
		try {
			int cc = td.getColumnCount();
			for (int i = 0; i < cc; i++) {
				if (ComparatorUtils.tableDataColumnNameEquals(columnName, td.getColumnName(i))) {
					indexCol = i;
					break;
				}
			}
		} catch (TableDataException ex) {
			FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
		}
		
		if (indexCol == -1) {
			return il.toArray();
		}
		
		// A failed row count leaves rc at 0, so every row index fails the range check below and
		// the result is empty.
		int rc = 0;
		try {
			rc = td.getRowCount();
		} catch (TableDataException ex) {
			FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
		}
		
		if (rows == null) {
			// A null row set means all rows, e.g. rc = 3 gives {0, 1, 2}.
			rows = IntList.range(rc);
		}

		Compare cp = this.getCompare();
		if(cp != null){					
			final Object cpValue = cp.getValue();
			if(!(cpValue instanceof String || cpValue instanceof Primitive)){
				Object resolvedVar = null;
				// Formula values are evaluated as expressions with one leading "=" removed, e.g.
				// "=a+1" becomes "a+1"; an evaluation error leaves resolvedVar null, so the stored
				// value is used.
				if(cpValue instanceof Formula){
					try {
						String value = ((Formula)cpValue).getContent();
						if(value.startsWith("=")){
							value = value.substring(1);
						}

						resolvedVar = ca.eval(value);
					} catch (UtilEvalError ex) {
						resolvedVar = null;
					}
				}else if (cpValue instanceof Parameter){
					resolvedVar = ((Parameter)cpValue).getValue();
					// A JSONArray parameter value is copied element by element into an FArray;
					// elements that throw on read are skipped.
					if(resolvedVar instanceof JSONArray){
						JSONArray jsa = (JSONArray)resolvedVar;
						FArray favalue = new FArray();
						int jsalen = jsa.length();
						for(int i = 0; i < jsalen; i++){
							try {
								Object obj = jsa.get(i);
								favalue.add(obj);
							} catch (JSONException ex) {
								
							}
						}
						resolvedVar = favalue;
						
					}
				}else {
					resolvedVar = ca.resolveVariable(cpValue);
				}
				if(resolvedVar != null){
					try {
						cp = (Compare)cp.clone();
						cp.setValue(resolvedVar);
					} catch (CloneNotSupportedException ex) {
						FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
					}
				}
			}
			
			for (int i = 0; i < rows.length; i++) {
				int rowIndex = rows[i];
				// Indices outside [0, rc) are skipped, so with rc = 3 the rows {5, 1} only test
				// row 1; a read failure drops that row.
				if (rowIndex >= 0 && rowIndex < rc) {
					try {
						Object obj = td.getValueAt(rowIndex, indexCol);
						if (cp.eval(obj)) {
							il.add(rowIndex);
						}
					} catch (TableDataException ex) {
						FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
					}
				}
			}
		}
		return il.toArray();
	}
	
	/**
	 *  用于判断是否相等，相等的定义是内容一样
     *  @see java.lang.Object#equals(Object)
	 */		
	public boolean equals(Object o) {
		if(o == null || ! (o instanceof CommonCondition)) return false;
		CommonCondition totest = (CommonCondition)o;
		return ComparatorUtils.equals(totest.getColumnName(),this.getColumnName()) && 
			   ComparatorUtils.equals(totest.getCompare(),this.getCompare());
	}

    /**
     *  输出，用于界面等显示
     *  @see java.lang.Object#toString()
     */	
    public String toString(){
		return this.getColumnName() + " " + ReportCoreConstants.conditionToString(getCompare());
	}

	/**
	 * 读入XML文件
	 * 读入Compare/Condition标签作为比较, CNAME或SelectionColumn标签作为列名
	 * @param reader Reader
	 */
	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()){
			String tagName = reader.getTagName();
			if("Compare".equals(tagName) || "Condition".equals(tagName)){
				// The placeholder Compare(0, "") is filled in by the reader from the child
				// element.
				this.compare = new Compare(0,"");
				reader.readXMLObject(compare);
			} else if ("CNAME".equals(tagName)) {
				// Both CNAME text and the name attribute of SelectionColumn set the column name;
				// whichever tag is read later wins.
				this.columnName = reader.getElementValue();
			} else if ("SelectionColumn".equals(tagName)) {
				this.columnName = reader.getAttr("name");
			}
		}
	}
	
	/**
	 * 输出Condition中的XML
	 * 先输出列名, 再调用Compare.writeXML()输出比较
	 * @param writer 输出流 
	 */
	public void writeXML(PrintWriter writer) {
		// A null or empty column name writes no CNAME element.
		if (columnName != null && columnName.length() > 0) {
			writer.print("<CNAME><![CDATA[" + columnName + "]]></CNAME>");
		}
		if(this.getCompare() != null){
			this.getCompare().writeXML(writer);
		}
	}
	/**
	 *  克隆方法
	 *  @throws CloneNotSupportedException 克隆过程中发生的异常
	 */
	public Object clone() throws CloneNotSupportedException {
		CommonCondition param= (CommonCondition)super.clone();
		// The Compare is cloned so the copy can be changed without touching this condition; the
		// column name String is shared.
		if(compare!=null){
			param.compare = (Compare)compare.clone();
		}
		return param;
	}
}
