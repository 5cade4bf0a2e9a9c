/*
 * Provides a data list whose entries come from one column of a database table, with each cell
 * value wrapped in a DataList.Sentry by createObject. The first entrys call builds the list
 * through createDCL and caches it in kvs. Every setter that changes the connection, schema, table
 * or key column clears that cache, so the next entrys call rebuilds the list. readXML reads the
 * same tag and attribute names that writeXML emits, so written output can be read back.
 */
package com.fr.data.impl;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractDatabaseConnectionList;
import com.fr.data.DataList;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.DataXMLUtils;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

/**
 * 用表中的某一列做数据项.
 */

public class DatabaseDataList extends AbstractDatabaseConnectionList implements DataList {
	/**
	 * One-based column number: createObject reads index keyColumnIndex-1, so the default 1 takes
	 * the first column.
	 */
	private int keyColumnIndex; //选某列作为字典项

	/**
	 * Cached entries, marked transient so they are not serialized; null means the list must be
	 * rebuilt before iterating.
	 */
	private transient List kvs;

    public DatabaseDataList() {
        this(new JDBCDatabaseConnection(), "", 1);
    }

    public DatabaseDataList(DatabaseConnection conn, String tableName, int keyColumnIndex) {
        setDatabaseConnection(conn);
        setTableName(tableName);
        setKeyColumnIndex(keyColumnIndex);
    }

    public void setDatabaseConnection(DatabaseConnection databaseConnection) {
        super.setDatabaseConnection(databaseConnection);
        this.kvs = null;
    }

    public void setSchema(String schema) {
        super.setSchema(schema);
        this.kvs = null;
    }

    public void setTableName(String tableName) {
        super.setTableName(tableName);
        this.kvs = null;
    }

	public int getKeyColumnIndex() {
		return keyColumnIndex;
	}

	/**
	 * The cache is cleared only when the index actually changes, so setting the same value keeps
	 * the built list.
	 */
	public void setKeyColumnIndex(int keyColumnIndex) {
		if(this.keyColumnIndex != keyColumnIndex) {
			this.keyColumnIndex = keyColumnIndex;
			this.kvs = null;
		}
	}

    //不做自动依赖判断
    public String[] getDependence() {
        return new String[0];
    }

    /**
     * Each call returns a new iterator that starts at position 0, but every iterator reads the
     * same cached list.
     */
    public Iterator entrys() {
    	if(kvs == null){
    		this.kvs = this.createDCL();
    	}

        return new EntryIterator();
    }

    private class EntryIterator implements Iterator {
    	
    	private int next = 0;
    	
    	public boolean hasNext() {
            return next < kvs.size();
        }

        public Object next() {
        	Object res = kvs.get(next);
        	next++;
            return res;
        }

        public void remove() {
            //EntryIterator不支持删除
        }
    }

    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        }

        if(!(obj instanceof DatabaseDataList)) {
            return false;
        }
        return super.equals(obj) && this.keyColumnIndex == ((DatabaseDataList)obj).keyColumnIndex;
    }

    protected Object createObject(TableData data, int row) throws TableDataException {
    	// Converts the one-based key column to the zero-based index getValueAt receives; for
    	// example, keyColumnIndex 3 reads index 2.
    	return new DataList.Sentry(data.getValueAt(row, keyColumnIndex-1));
    }

	/**
	 * Called once per child element. Each attribute of DBDataListAttr is optional, and
	 * keyColumnIndex must parse as an integer or Integer.parseInt throws NumberFormatException.
	 */
	public void readXML(XMLableReader reader) {
        if(reader.isChildNode()) {
            String tagName = reader.getTagName();
            if("DBDataListAttr".equals(tagName)) {
                String tmpStr = null;
                if((tmpStr = reader.getAttr("tableName")) != null) {
                    setTableName(tmpStr);
                }
                if((tmpStr = reader.getAttr("schemaName")) != null) {
                    setSchema(tmpStr);
                }
                if((tmpStr = reader.getAttr("keyColumnIndex")) != null) {
                    setKeyColumnIndex(Integer.parseInt(tmpStr));
                }
            } else if("Connection".equals(tagName) || "Database".equals(tagName)) {
                Connection dbcontent = DataXMLUtils.readXMLConnection(reader);
                // Connections of other kinds are ignored, and the current connection stays in
                // place.
                if(dbcontent instanceof DatabaseConnection) {
                    setDatabaseConnection((DatabaseConnection)dbcontent);
                }
            } else if("JDBCDatabase".equals(tagName)) {
                JDBCDatabaseConnection conn = new JDBCDatabaseConnection();
                reader.readXMLObject(conn);
                setDatabaseConnection(conn);
            }
        }
    }

    public void writeXML(PrintWriter writer) {
    	// Emitted before the connection element; readXML dispatches each child by tag name, so it
    	// accepts either order.
    	writer.println("<DBDataListAttr" 
			   + " tableName=\"" + BaseXMLUtils.xmlAttrEncode(getTableName()) + "\"" 
			   + " schemaName=\"" + BaseXMLUtils.xmlAttrEncode(getSchema()) + "\"" 
			   + " keyColumnIndex=\"" + getKeyColumnIndex() + "\"" 
				+ "/>");

        // With no connection, only the attribute element is written, and reading it into a
        // default-constructed list keeps that list's new JDBCDatabaseConnection.
        if(getDatabaseConnection() != null) {
            DataXMLUtils.writeXMLConnection(writer, getDatabaseConnection());
        }
    }

    public String toString() {
        return new StringBuffer().append("DBDataList")
                                 .append(super.databaseConnection)
                                 .append("[TableName:")
                                 .append(this.getTableName())
                                 .append("]")
                                 .toString();
    }
    
    public Object clone() throws CloneNotSupportedException{
    	// Copies the connection so the clone's connection can be changed without touching this
    	// list's connection.
    	DatabaseDataList ddl = (DatabaseDataList)super.clone();
    	ddl.databaseConnection = (DatabaseConnection)this.getDatabaseConnection().clone();
    	return ddl;
    }
}
