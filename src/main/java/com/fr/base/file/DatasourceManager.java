/*
 * Keeps the named data sources shared by reports, held in memory and saved as a DatasourceManager
 * XML element. It stores database connections by name, table data by name, relation conditions
 * built from parent and child fields, and old-style dictionaries in a separate manager. readXML
 * clears all four collections on the root attribute pass and then rebuilds them from child tags,
 * including several older tag names. writeXML saves connections, table data and relations;
 * dictionaries are only read. Table data given to callers is cloned, while writeXML works on the
 * stored instances.
 */
package com.fr.base.file;

import com.fr.base.FRContext;
import com.fr.base.XMLFileManager;
import com.fr.base.core.NO;
import com.fr.base.core.util.ListMap;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.TableData;
import com.fr.data.condition.FalseCondition;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.impl.Connection;
import com.fr.report.io.xml.ReportDeprecatedXMLUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public class DatasourceManager extends XMLFileManager {
	/**
	 * Connection names mapped to Connection objects; null values are never stored through
	 * putConnection.
	 */
	private ListMap nameConnectionMap = new ListMap();
	private ListMap nameTableDataMap = new ListMap();
	/**
	 * A list of FalseCondition objects, one for each Relation element.
	 */
	private List nameCondition = new ArrayList();
	private DeprecatedDictionaryManager deprecatedDicManager = new DeprecatedDictionaryManager();
	
	//condition
	public List getNameCondition() {
		return nameCondition;
	}
	
	/**
	 * Despite the setter name, it appends, so each call adds one more condition.
	 */
	public void setNameCondition(FalseCondition condition) {
		nameCondition.add(condition);
	}

	//Connection
	/**
	 * 获取所要的所有数据库名称
	 */
	public Iterator getConnectionNameIterator() {
		return nameConnectionMap.keySet().iterator();
	}

	public Connection getConnection(String name) {
		return (Connection) nameConnectionMap.get(name);
	}

	/**
	 * A null connection removes the name instead of storing null.
	 */
	public void putConnection(String name, Connection connection) {
		if (connection == null) {
			nameConnectionMap.remove(name);
			return;
		}
		nameConnectionMap.put(name, connection);
	}
	
	public void removeConnection(String name) {
		nameConnectionMap.remove(name);
	}
	
	public void clearAllConnection() {
		nameConnectionMap.clear();
	}

	/**
	 * 获得所有的NO名称
	 */
	//Module Data
	public Iterator getTableDataNameIterator() {
		return nameTableDataMap.keySet().iterator();
	}

	private TableData getStoredTableData(String name) {
		return (TableData) nameTableDataMap.get(name);
	}

	/**
	 * Returns a clone, so changes made by the caller do not reach the stored table data. A null
	 * result means either the name is unknown or cloning failed; the failure is logged as a
	 * warning.
	 */
	public TableData getTableData(String name) {
		TableData tableData = getStoredTableData(name);

		try {
			return (TableData) (tableData == null ? null : tableData.clone());
		} catch (CloneNotSupportedException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}

		return null;
	}

	public void putTableData(String name, TableData tableData) {
		if (tableData == null) {
			nameTableDataMap.remove(name);
			return;
		}
		nameTableDataMap.put(name, tableData);
	}

	/**
	 * Succeeds only when oldname exists and newname is free. For example, renaming "a" to "b"
	 * while "b" exists returns false and changes nothing. The value is put under newname at
	 * oldname's position, as found by indexOf.
	 */
	public boolean renameTableData(String oldname, String newname) {
		if (nameTableDataMap.containsKey(oldname)
				&& (!nameTableDataMap.containsKey(newname))) {
			int pos = nameTableDataMap.indexOf(oldname);
			nameTableDataMap.put(pos, newname, nameTableDataMap.get(oldname));
			return true;
		}
		return false;
	}

	public void removeTableData(String name) {
		nameTableDataMap.remove(name);
	}
	
	public void clearAllTableData() {
		nameTableDataMap.clear();
	}
	

	/**
	 * 获取Dict,Map
	 */
	public DeprecatedDictionaryManager getDeprecatedDictionaryManager() {
		return deprecatedDicManager;
	}
	
	//XML's read and write
	public void readXML(XMLableReader reader) {
		// The root attribute pass clears connections, table data, relations and dictionaries before
		// any child is read.
		if (reader.isAttr()) {
			clearAllConnection();
			clearAllTableData();
			nameCondition.clear();

			deprecatedDicManager.clearAllDictionary();
		}
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if("ConnectionMap".equals(tagName) || "DatasourceMap".equals(tagName)) {
				reader.readXMLObject(new XMLReadable(){
    				public void readXML(XMLableReader reader){
    					if(reader.isChildNode()){
    						String tagName = reader.getTagName();
    						if ("Connection".equals(tagName) || "Datasource".equals(tagName)){
    							String nameAttr = null;
    							String name;
    							// A Connection element without a name attribute is skipped, and a
    							// null parse result is not stored.
    							if((name = reader.getAttr("name"))!=null){
    								nameAttr = name;
    							}
    							if(nameAttr == null) return;
    							Connection connection = DataXMLUtils.readXMLConnection(reader);
    							if(connection != null)
    								putConnection(nameAttr, connection);
    						}
    					}
    				}
    			});
			} else if ("TableDataMap".equals(tagName)) {
				// Table data entries follow the same rule: a missing name skips the element, and
				// null table data is not stored.
				reader.readXMLObject(new XMLReadable(){
    				public void readXML(XMLableReader reader){
    					if(reader.isChildNode()){
    						if (reader.getTagName().equals("TableData")) {
    							String nameAttr = null;
    							TableData tableData = null;
    							String name;
    							if((name = reader.getAttr("name"))!=null){
    								nameAttr = name;
    							}
    							if(nameAttr == null) return;
    							tableData = DataXMLUtils.readXMLTableData(reader);
    							if(tableData != null)
    								putTableData(nameAttr, tableData);
    						}
    					}
    				}
    			});
			} else if ("DictMap".equals(tagName) || "MapMap".equals(tagName)) {
				// Accepts three element names inside either container tag. Each named dictionary
				// goes into the deprecated dictionary manager.
				reader.readXMLObject(new XMLReadable(){
    				public void readXML(XMLableReader reader){
    					if(reader.isChildNode()){
    						String tagName = reader.getTagName();
    						if (tagName.equals("Dictionary") 
    								|| tagName.equals("Dict") 
    								|| tagName.equals("Map")) {
    							String nameAttr = null;
    							Dictionary dic = null;
    							String name;
    							if((name = reader.getAttr("name")) != null){
    								nameAttr = name;
    							}
    							if(nameAttr == null) return;
    							dic = DataXMLUtils.readXMLDictionary(reader);
    							if(dic != null)
    								deprecatedDicManager.putDictionary(nameAttr, dic);
    						}
    					}
    				}
    			});
			} else if ("Relations".equals(tagName)){
				reader.readXMLObject(new XMLReadable(){
    				public void readXML(XMLableReader reader){
    					if(reader.isChildNode() && "Relation".equals(reader.getTagName())){
    						// Missing relation attributes default to the empty string, so a bare
    						// Relation element still adds a condition with four empty fields.
    						String selfData = "";
    						String selfField = "";
    						String fatherData = "";
    						String fatherField = "";
    						String attr;
    						if((attr = reader.getAttr("selfData")) != null){
    							selfData = attr;
    						}
    						if((attr = reader.getAttr("selfField")) != null){
    							selfField = attr;
    						}
    						if((attr = reader.getAttr("fatherData")) != null){
    							fatherData = attr;
    						}
    						if((attr = reader.getAttr("fatherField")) != null){
    							fatherField = attr;
    						}

							FalseCondition condition = new FalseCondition(selfData, selfField, fatherData, fatherField);
							nameCondition.add(condition);
    					}
    				}
    			});
			} else if ("Databases".equals(tagName)) {
				reader.readXMLObject(new XMLReadable(){
    				public void readXML(XMLableReader reader){
    					if(reader.isChildNode()){
    						String tagName = reader.getTagName();
    						if (tagName.equals("Database")) {
    							String nameAttr = null;
    							Connection connection = null;
    							// The XMLObject starts with a null value and picks up the name
    							// from a DatabaseAttr child's name attribute. If no such child has
    							// a name, the Database element is skipped.
    							XMLObject object = new XMLObject(nameAttr){
    								public void readXML(XMLableReader reader){
    									if(reader.isChildNode()){
    	    									String tagName_ = reader.getTagName();
    	    									if (tagName_.equals("DatabaseAttr")) {
    	    										String nameAttr_;
    	    										if ((nameAttr_ = reader.getAttr("name")) != null){
    	    											obj = nameAttr_;
    	    										}
    	    									}
    									}
    								}
    							};
    	    					reader.readXMLObject(object);
    							nameAttr = (String)object.getObject();
								if(nameAttr == null) return;
    							connection = DataXMLUtils.readXMLConnection(reader);
    							// Unlike the ConnectionMap branch, there is no null check here.
    							// putConnection removes the name if the parsed connection is null.
    							putConnection(nameAttr, connection);
    						}
    					}
    				}
    			});
			}
			//兼容一二代的SQLdatasource
			else if (tagName.equals("NamedDatasource")) {
				// Handles the older named data source format by storing its object straight into
				// the table data map, without the null check that putTableData makes.
				NO ld = ReportDeprecatedXMLUtils.readNamedDatasource_2006_02(reader);
				if(ld != null){
					nameTableDataMap.put(ld.getName(), ld.getObject());
				}
			}
		}		
	}

	/**
	 * Writes connections, table data and relations in that order. Each section is left out when it
	 * is empty.
	 */
	public void writeXML(PrintWriter writer) {
		writer.println("<DatasourceManager>");

		if (getConnectionNameIterator().hasNext()) {
			writer.println("<ConnectionMap>");
			for (Iterator it = getConnectionNameIterator(); it.hasNext();) {
				String name = (String) it.next();
				Connection connection = getConnection(name);
				// Entries with null values are skipped so that only real connections are written.
				if(connection == null) continue;
				DataXMLUtils.writeXMLConnection(writer, connection, name);
			}
			writer.println("</ConnectionMap>");
		}
		if (getTableDataNameIterator().hasNext()) {
			writer.println("<TableDataMap>");
			for (Iterator it = getTableDataNameIterator(); it.hasNext();) {
				String name = (String) it.next();
				// Uses the stored instance rather than getTableData, so writing does not clone and
				// cannot fail on CloneNotSupportedException.
				TableData tableData = getStoredTableData(name);
				if(tableData == null) continue;
				DataXMLUtils.writeXMLTableData(writer, tableData, name);
			}
			writer.println("</TableDataMap>");
		}
		
		if(nameCondition.size() > 0){
			writer.println("<Relations>");
			for (int i = 0; i < nameCondition.size(); i++) {
				FalseCondition td = (FalseCondition)nameCondition.get(i);
				// Every relation field is attribute-encoded, so values with quotes or '&' survive
				// a save and reload.
				writer.println("<Relation selfData=\""+BaseXMLUtils.xmlAttrEncode(td.getSelfData()) + "\" " +
						"selfField=\""+BaseXMLUtils.xmlAttrEncode(td.getSelfField()) + "\" " + 
						"fatherData=\"" + BaseXMLUtils.xmlAttrEncode(td.getFatherData()) + "\" " +
								"fatherField=\"" +BaseXMLUtils.xmlAttrEncode(td.getFatherField())+"\"" + "/>");						
			}
			writer.println("</Relations>");
		}

		writer.println("</DatasourceManager>");
	}
}
