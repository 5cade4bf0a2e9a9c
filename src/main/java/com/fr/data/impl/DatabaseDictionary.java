/*
 * Provides a dictionary that maps key-column values to display values from one database table.
 * createDCL selects the table through a DBTableData and passes it to createTDL, producing a list
 * of Dictionary.MV pairs of the kind createObject builds from one row. createKVS caches that list
 * in kvs on demand before get or entrys reads it. The setters for connection, schema, table and
 * both column indexes clear the cache, so the next read runs the query again. An optional display
 * formula replaces each row's value and is evaluated with the row's key bound to $$$.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.core.parser.UtilEvalError;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * 外部数据源字典项.
 */

public class DatabaseDictionary extends FormulaDisplayDictionary {

	//Dictionary的基本信息
	protected DatabaseConnection databaseConnection;
	/**
	 * Table queried by createDCL together with schema; changing either one through its setter
	 * drops the cached entries.
	 */
	protected String tableName;
    protected String schema;

	/**
	 * Cached Dictionary.MV entries shared by get and every EntryIterator; null means the list is
	 * not yet built or has been invalidated.
	 */
	private transient List kvs;

    public DatabaseDictionary() {
        this(new JDBCDatabaseConnection(), "", 1, 2);
    }

    public DatabaseDictionary(DatabaseConnection dbc, String tableName, int keyColumnIndex, int valueColumnIndex) {
        setDatabaseConnection(dbc);
        setTableName(tableName);
        setKeyColumnIndex(keyColumnIndex);
        setValueColumnIndex(valueColumnIndex);
    }
    
    public DatabaseConnection getDatabaseConnection() {
        return this.databaseConnection;
    }

    public void setDatabaseConnection(DatabaseConnection databaseConnection) {
        this.databaseConnection = databaseConnection;
        this.kvs = null;
    }

    public String getSchema() {
        return this.schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
        this.kvs = null;
    }

    public String getTableName() {
    	return this.tableName;
    }
    
    public void setTableName(String tableName) {
    	this.tableName = tableName;
    	this.kvs = null;
    }
    
	public int getKeyColumnIndex() {
		return keyColumnIndex;
	}

	public void setKeyColumnIndex(int keyColumnIndex) {
		if(this.keyColumnIndex != keyColumnIndex) {
			this.keyColumnIndex = keyColumnIndex;
			this.kvs = null;
		}
	}
	
	public int getValueColumnIndex() {
		return valueColumnIndex;
	}

	public void setValueColumnIndex(int valueColumnIndex) {
		if(this.valueColumnIndex != valueColumnIndex) {
			this.valueColumnIndex = valueColumnIndex;
			this.kvs = null;
		}
	}
    

	/**
	 * Builds the list only when nothing is cached, so repeated get calls reuse one query result.
	 */
	private void createKVS() {
		if(kvs == null) {
			this.kvs = createDCL();
		}
	}

    public List createDCL() {
    	// Builds the select statement from schema and tableName and runs it through the stored
    	// connection.
    	return this.createTDL(new DBTableData(databaseConnection, DataUtils.createSelectSQL(schema, tableName)));
    }

    protected Object createObject(TableData data, int row) throws TableDataException {
        // Column indexes are one-based: with the defaults 1 and 2, the key comes from index 0 and
        // the value from index 1.
        Object realKey = data.getValueAt(row, keyColumnIndex - 1);
        Object realValue = data.getValueAt(row, valueColumnIndex - 1);
		if(this.getFormula() != null){
			// A new calculator is created for each row, so the $$$ binding from one row does not
			// carry into the next.
			Calculator c = Calculator.createCalculator();
			c.set("$$$", realKey);
			try{
				// Strips one leading '=' if present, so a formula stored as =$$$+1 is evaluated as
				// $$$+1 with $$$ set to this row's key. On an evaluation error, the warning is
				// logged and the raw value column is kept.
				realValue = c.eval(this.getFormula().getContent().replaceFirst("^=", ""));
			}catch(UtilEvalError ex){
				FRContext.getLogger().log(Level.WARNING,ex.getMessage(),ex);
			}
		}

        return new Dictionary.MV(realKey, realValue);
    }

    /**
     * A linear scan that returns the view of the first entry whose model equals the key, so later
     * duplicates are never reached. It returns null both for a missing key and for a key whose
     * view is null.
     */
    public Object get(Object key) {
        this.createKVS();

        for(int i = 0, size = kvs.size(); i < size; i++) {
            Dictionary.MV mv = (Dictionary.MV)kvs.get(i);
            if(ComparatorUtils.equals(mv.getModel(), key)) {
                return mv.getView();
            }
        }
        return null;
    }

    public String[] getDependence() {
        return new String[0];
    }

	public Condition getCondition() {
		return this.condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

    /**
     * Builds the cache if needed; the returned iterator reads kvs directly rather than a copy.
     */
    public Iterator entrys() {
        this.createKVS();
        return new EntryIterator();
    }

    private class EntryIterator implements Iterator {
    	
    	private int next = 0;
    	
    	public boolean hasNext() {
            return next < kvs.size();
        }

        public Object next() {
        	// Past the last entry, List.get throws IndexOutOfBoundsException.
        	Object res = kvs.get(next);
        	next++;
            return res;
        }

        public void remove() {
            //EntryIterator不支持删除
        }
    }

    public void readXML(XMLableReader reader) {
        if(reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Three tag names are accepted for the same attributes, while writeXML only emits
            // DBDictAttr. Each attribute is optional, and the index attributes must be integers or
            // Integer.parseInt throws.
            if("DBDictAttr".equals(tagName) || "DBMapAttr".equals(tagName) || "JDBCMapAttr".equals(tagName)) {
            	String tmpStr = null;
            	if((tmpStr = reader.getAttr("tableName")) != null) {
            		this.setTableName(tmpStr);
            	}
            	if((tmpStr = reader.getAttr("schemaName")) != null) {
            		this.setSchema(tmpStr);
            	}
            	if((tmpStr = reader.getAttr("keyColumnIndex")) != null) {
            		this.setKeyColumnIndex(Integer.parseInt(tmpStr));
            	}
            	if((tmpStr = reader.getAttr("valueColumnIndex")) != null) {
            	    this.setValueColumnIndex(Integer.parseInt(tmpStr));
            	}
            } else if("Connection".equals(tagName) || "Database".equals(tagName)) {
            	Connection dbcontent = DataXMLUtils.readXMLConnection(reader);
            	if(dbcontent instanceof DatabaseConnection) {
            		this.setDatabaseConnection((DatabaseConnection)dbcontent);
            	}
            } else if("JDBCDatabase".equals(tagName)) {
        		JDBCDatabaseConnection conn = new JDBCDatabaseConnection();
        		reader.readXMLObject(conn);
        		this.setDatabaseConnection(conn);
            } else if("Condition".equals(tagName)) {
            	this.setCondition(DataXMLUtils.readCondition(reader));
            }
        }
    }

    public void writeXML(PrintWriter writer) {

        writer.println("<DBDictAttr" 
			   + " tableName=\"" + BaseXMLUtils.xmlAttrEncode(this.getTableName()) + "\"" 
			   + " schemaName=\"" + BaseXMLUtils.xmlAttrEncode(this.getSchema()) + "\"" 
			   + " keyColumnIndex=\"" + this.getKeyColumnIndex() + "\"" 
               + " valueColumnIndex=\"" + this.getValueColumnIndex() + "\"" 
				+ "/>");

		if(this.getDatabaseConnection() != null) {
			DataXMLUtils.writeXMLConnection(writer, this.getDatabaseConnection());
		}
		// A Condition element is written only when a condition is set, which matches the optional
		// Condition branch in readXML.
		if(condition != null) {
			DataXMLUtils.writeXMLCondition(writer, condition);
		}
    }

    public Object clone() throws CloneNotSupportedException{
    	// Connection and condition are copied when present, so the clone can be edited
    	// independently.
    	DatabaseDictionary dd = (DatabaseDictionary)super.clone();
    	if(this.getDatabaseConnection() != null){
    		dd.databaseConnection = (DatabaseConnection)this.getDatabaseConnection().clone();
    	}
    	if(condition != null){
    		dd.condition = (Condition)this.condition.clone();
    	}
    	return dd;
    }

    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        }

        if(!(obj instanceof DatabaseDictionary)) {
            return false;
        }
        // Besides super.equals, compares both indexes, the connection, table, schema and
        // condition; the cached entries play no part.
        return super.equals(obj) 
               && this.keyColumnIndex == ((DatabaseDictionary)obj).keyColumnIndex
               && this.valueColumnIndex == ((DatabaseDictionary)obj).valueColumnIndex
               && ComparatorUtils.equals(this.databaseConnection, ((DatabaseDictionary)obj).databaseConnection)
               && ComparatorUtils.equals(this.tableName, ((DatabaseDictionary)obj).tableName)
               && ComparatorUtils.equals(this.schema, ((DatabaseDictionary)obj).schema)
               && ComparatorUtils.equals(this.condition, ((DatabaseDictionary)obj).condition);
    }

    public String toString() {
        return new StringBuffer().append("DBDictionary")
                                 .append(this.databaseConnection)
                                 .append("[TableName:")
                                 .append(this.getTableName())
                                 .append("]")
                                 .toString();
    }
}
