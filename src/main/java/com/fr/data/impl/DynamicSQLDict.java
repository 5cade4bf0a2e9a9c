/*
 * Provides a dictionary whose SQL is itself a formula and is rerun every time entries are
 * requested. createKVS wraps the formula in quotes, evaluates its parameters with the current or a
 * new calculator, and evaluates the whole as an expression to get the SQL text. It then passes a
 * DBTableData over that SQL to createTDL, and nothing is cached. createObject builds each
 * Dictionary.MV from a row, optionally replacing the value with the display formula's result, with
 * $$$ bound to the key. getDependence reports the cells and parameters the SQL formula refers to.
 */
package com.fr.data.impl;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.core.ParameterHelper;
import com.fr.report.core.ScriptUtils;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.core.parser.UtilEvalError;
import com.fr.util.Utils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public class DynamicSQLDict extends FormulaDisplayDictionary {

    //连接信息
    private DatabaseConnection databaseConnection;
    
    //用于生成SQL的表达式,例如 "select * from Item where id > " + $$$
    private String sqlFormula;
    
    /**
     * 设置数据连接
     * @param databaseConnection 数据连接
     */
    public void setDatabaseConnection(DatabaseConnection databaseConnection){
    	this.databaseConnection = databaseConnection;
    }
    
    /**
     * 返回数据连接信息
     * @return 返回数据连接信息
     */
    public DatabaseConnection getDatabaseConnection(){
    	return this.databaseConnection;
    }
    
    /**
     * 设置SQL的表达式
     * @param sqlFormula SQL的表达式
     */
    public void setSqlFormula(String sqlFormula){
    	this.sqlFormula = sqlFormula;
    }

    /**
     * 返回SQL的表达式
     * @return 返回SQL的表达式
     */
    public String getSqlFormula() {
        return this.sqlFormula;
    }
    
    /**
     * 不支持按key取值,总是返回null
     */
    public Object get(Object key) {
        return null;
    }

    public Iterator entrys() {
        return this.createKVS().iterator();
    }
    
    /**
     * 每次都动态执行生成kvs
     * @return 生成的列表
     */
    private List createKVS() {
        // With no formula there is no query, and entrys yields nothing.
        if(this.sqlFormula == null){
            return new ArrayList();
        }
        Calculator c = Calculator.currentCalculator();
        if(c == null){
            c = Calculator.createCalculator();
        }
        // This text is the fallback SQL if evaluation fails; the eval below calls toSQL again, so
        // the parameters are evaluated twice.
        String sql = this.toSQL(this.sqlFormula, c);
        try{
            Object value = c.eval(this.toSQL(this.sqlFormula, c));
            // Example: the formula select * from T becomes the quoted literal "select * from T",
            // which evaluates to the plain text select * from T.
            sql = Utils.objectToString(value);
        }catch (UtilEvalError ex){
            //公式计算出错时使用未计算的SQL
            FRContext.getLogger().log(Level.WARNING,ex.getMessage(),ex);
            
        }
        // Rebuilt on every call, so each entrys call runs the query again.
        return this.createTDL(new DBTableData(this.databaseConnection, sql));
    }
    
    /**
     * 优先使用当前计算器,没有则新建一个
     */
    protected Object createObject(TableData table, int row) throws TableDataException {
        Object realKey = table.getValueAt(row, this.keyColumnIndex - 1);
        Object realValue = table.getValueAt(row, this.valueColumnIndex - 1);
		if(this.getFormula() != null){
			Calculator c = Calculator.currentCalculator();
            if(c == null){
                c = Calculator.createCalculator();
            }
			c.set("$$$", realKey);
			try{
				// substring(1) always drops the first character, so the content is expected to
				// start with '='; for example, =$$$ evaluates $$$. Empty content throws
				// StringIndexOutOfBoundsException.
				realValue = c.eval(this.getFormula().getContent().substring(1));
			}catch(UtilEvalError ex){
				FRContext.getLogger().log(Level.WARNING,ex.getMessage(),ex);
			}
		}

        return new Dictionary.MV(realKey, realValue);
    }

    /**
     * 取当前公式表示的依赖关系
     * @return 依赖的单元格列表
     */
    public String[] getDependence() {
        if(this.sqlFormula == null){
            return new String[0];
        }
        // Without a calculator, toSQL only adds the quotes, so dependencies are read from the
        // unevaluated formula.
        String sqlLight = this.toSQL(this.sqlFormula, null);
        Parameter[] parameters = ParameterHelper.analyze4Parameters(sqlLight);
        // Dependencies found in the formula text and in its parameters are joined into one array.
        return (String[])ArrayUtils.addAll(ScriptUtils.getDependenceByFormula(sqlLight), 
                                           ScriptUtils.getDependenceByParameter(parameters));
    }
    
    /**
     * 解析SQL字符串,计算器不为空时用它计算参数值并代入
     */
    private String toSQL(String sqlFormula, Calculator c){
    	
		//补上双引号
		if(!sqlFormula.startsWith("\"")){
			// Quotes are added so the whole SQL is a string literal when evaluated; text that
			// already starts or ends with a quote keeps it and gets no second one.
			sqlFormula = "\"" + sqlFormula;
		}
		if(!sqlFormula.endsWith("\"")){
			sqlFormula = sqlFormula + "\"";
		}

		Parameter[] parameters = ParameterHelper.analyze4Parameters(sqlFormula);
		if(c != null){
			for(int i = 0; i < parameters.length; i++){
				Object p = null;
				try{
					// A parameter that fails to evaluate is logged and given null before
					// substitution.
					p = c.eval(parameters[i].toString());
				}catch(UtilEvalError ex){
					FRContext.getLogger().log(Level.WARNING,ex.getMessage(),ex);
				}
				parameters[i].setValue(p);
			}
			// Replaces each parameter in the quoted text with the value just computed.
			sqlFormula = ParameterHelper.analyze4Templatee(sqlFormula, parameters);
		}

    	return sqlFormula;
    }
    
    /**
     * 导入XML数据
     * @param reader xml文件读入器
     */
    public void readXML(XMLableReader reader) {
    	// The superclass reads its own child elements first, and the branches below handle this
    	// class's tags.
    	super.readXML(reader);
    	
        if(reader.isChildNode()) {
			if ("Formula".equals(reader.getTagName())) {
                this.setSqlFormula(reader.getElementValue());
			} else if("SQLDict".equals(reader.getTagName())) {
				this.setKeyColumnIndex(Utils.string2Number(reader.getAttr("keyColumnIndex")).intValue());
				this.setValueColumnIndex(Utils.string2Number(reader.getAttr("valueColumnIndex")).intValue());
			} else if("Connection".equals(reader.getTagName())) {
                Connection dbcontent = DataXMLUtils.readXMLConnection(reader);
                if(dbcontent instanceof DatabaseConnection) {
                    this.setDatabaseConnection((DatabaseConnection)dbcontent);
                }
			} else if("Condition".equals(reader.getTagName())) {
                this.setCondition(DataXMLUtils.readCondition(reader));
                
            }
        }
    }
    
    /**
     * 导出成XML
     * @param writer 流输出
     */
    public void writeXML(PrintWriter writer) {
    	super.writeXML(writer);
    	
        // Blank formulas are not written, so reading the output into a new instance leaves
        // sqlFormula null and createKVS returns an empty list.
        if (StringUtils.isNotBlank(sqlFormula)) {
            writer.println("<Formula>" + "<![CDATA[" + this.sqlFormula + "]]></Formula>");
        }

        if(this.getDatabaseConnection() != null) {
            DataXMLUtils.writeXMLConnection(writer, this.getDatabaseConnection());
		}
    }
	
	public Object clone() throws CloneNotSupportedException{
		// Connection and condition are copied when present; sqlFormula is an immutable String and
		// is shared.
		DynamicSQLDict dictionary = (DynamicSQLDict)super.clone();
		if(this.databaseConnection != null){
			dictionary.databaseConnection = (DatabaseConnection)this.databaseConnection.clone();
		}
        if(this.condition != null){
			dictionary.condition = (Condition)this.condition.clone();
		}
		return dictionary;
	}

}
