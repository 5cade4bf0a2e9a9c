/*
 * Keeps an ordered registry of named WidgetConfig entries plus an IconManager, and reads and
 * writes both as one WidgetManager XML element. Lookups return clones, so callers cannot change
 * stored entries through them, while writeXML and clone use the stored objects directly. The
 * static helpers search the registry held by FRContext, not the instance they are called on, to
 * map a config or widget back to a NameWidget.
 */
package com.fr.report.web.ui;

import com.fr.base.FRContext;
import com.fr.base.XMLFileManager;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.util.ListMap;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.impl.NameWidget;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.logging.Level;

public class WidgetManager extends XMLFileManager implements XMLable {
	public static final String XML_TAG = "WidgetManager";
	
	/**
	 * Insertion order here sets the order of the name iterator, the XML output and the first-match
	 * searches.
	 */
	private ListMap nameWidgetConfigMap = new ListMap();
	
	private IconManager iconManager = null;
	
	public Iterator getWidgetConfigNameIterator() {
		return this.nameWidgetConfigMap.keySet().iterator();
	}
	
	private WidgetConfig getStoredWidgetConfig(String widgetName) {
		return (WidgetConfig) this.nameWidgetConfigMap.get(widgetName);
	}
	
	/**
	 * 将iconManager保存起来。
	 * @param iconManager
	 */
	private void setIconManager(IconManager iconManager){
		this.iconManager = iconManager;
	}
	
	/**
	 * 获得图标管理器
	 * @return
	 */
	public IconManager getIconManager(){
		// Created on first request so callers never get null; once created, writeXML also writes
		// it.
		if(this.iconManager == null){
			this.iconManager = new IconManager();
		}
		return this.iconManager;
	}
	
	public WidgetConfig getWidgetConfig(String widgetName) {
		WidgetConfig widgetConfig = getStoredWidgetConfig(widgetName);
		try {
			// Gives null both for an unknown name and for a failed clone, which is logged at
			// WARNING.
			return widgetConfig == null ? null : (WidgetConfig) widgetConfig.clone();
		} catch (CloneNotSupportedException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			return null;
		}
	}
	
	public void putWidgetConfig(String widgetName, WidgetConfig widgetConfig) {
		// Putting null removes the name instead of storing a null value.
		if (widgetConfig == null) {
		    nameWidgetConfigMap.remove(widgetName);
		    return;
		}
		nameWidgetConfigMap.put(widgetName, widgetConfig);
	}
	
	/*
	 * 参数描述: oldName是旧的名字 newName是新的名字
	 */
	public boolean renameWidgetConfig(String oldName, String newName){
		// Returns false without changes when oldName is absent or newName is already taken, so no
		// entry is overwritten; the old index is passed so the renamed entry keeps its position.
		if (nameWidgetConfigMap.containsKey(oldName) && !nameWidgetConfigMap.containsKey(newName)){
			int index = nameWidgetConfigMap.indexOf(oldName);
			nameWidgetConfigMap.put(index, newName, nameWidgetConfigMap.get(oldName));
			return true;
		}
		return false;
	}
	
	public void removeWidgetConfig(String widgetName){
		nameWidgetConfigMap.remove(widgetName);
	}
	
	public void clearAllWidgetConfig() {
		nameWidgetConfigMap.clear();
	}
	
	public static Widget widgetConfig2NameWidget(WidgetConfig widgetConfig) {
		WidgetManager widgetManager = FRContext.getWidgetManager();
		for (Iterator i = widgetManager.getWidgetConfigNameIterator(); i.hasNext();) {
			String widgetName = (String) i.next();
			// The first name in map order whose config equals the argument wins; no match gives
			// null.
			if (ComparatorUtils.equals(widgetManager.getWidgetConfig(widgetName), widgetConfig))
				return new NameWidget(widgetName);
		}
		return null;
	}
	
	public static Widget widget2NameWidget(Widget widget) {
		WidgetManager widgetManager = FRContext.getWidgetManager();
		for (Iterator i = widgetManager.getWidgetConfigNameIterator(); i.hasNext();) {
			String widgetName = (String) i.next();
			if(ComparatorUtils.equals(widgetManager.getWidgetConfig(widgetName).toWidget(), widget)) {
				return new NameWidget(widgetName);
			}
		}
		// Unlike widgetConfig2NameWidget, no match returns the widget itself.
		return widget;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// Clearing on the attribute callback makes the read replace the registry rather than
			// merge into it.
			this.clearAllWidgetConfig();
		}
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("WidgetConfigMap".equals(tagName)) {
				XMLableReader widgetConfigMapReader = reader;
				widgetConfigMapReader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()) {
							String tagName = reader.getTagName();
							if (tagName.equals("WidgetConfig")) {
								String widgetName = null;
								WidgetConfig widgetCfg = null;
								String name = reader.getAttr("name");
								if (name != null) {
									widgetName = name;
								}
								// Entries without a name attribute are skipped, and a config that
								// reads as null is not put, so it cannot remove a same-named
								// entry.
								if (widgetName == null) {
									return;
								}
								widgetCfg = DataXMLUtils.readXMLWidgetConfig(reader);
								if (widgetCfg != null) {
								    putWidgetConfig(widgetName, widgetCfg);
								}
							}
						}
					}
			
				});
			} 
			else if ("IM".equals(tagName)) {
				this.iconManager = new IconManager();
				reader.readXMLObject(this.iconManager);
			}
		}
	}
	
	public void writeXML(PrintWriter writer) {
		writer.print("<" + XML_TAG + ">");
		Iterator wit;
		wit = getWidgetConfigNameIterator();
		if (wit.hasNext()) {
		    writer.println("<WidgetConfigMap>");
    		while (wit.hasNext()) {
    			String name = (String) wit.next();
    			WidgetConfig wC = getStoredWidgetConfig(name);
    			if (wC == null) {
    			    continue;
    			}
    			DataXMLUtils.writeXMLWidgetConfig(writer, wC, name);
    		}
    		writer.println("</WidgetConfigMap>");
		}
		// Reads the field rather than getIconManager so that writing never creates an IconManager.
		if (this.iconManager != null) {
			this.iconManager.writeXML(writer);
		}
		writer.print("</" + XML_TAG + ">");
	}
	
	
	public Object clone() throws CloneNotSupportedException {
		WidgetManager cloned = (WidgetManager) super.clone();
		// A fresh ListMap, filled in key order, lets names be added to or removed from the copy
		// without touching this one; the WidgetConfig values are not cloned here.
		cloned.nameWidgetConfigMap = new ListMap();
		for (Iterator i = this.nameWidgetConfigMap.keySet().iterator(); i.hasNext();) {
			Object key = i.next();
			cloned.nameWidgetConfigMap.put(key, this.nameWidgetConfigMap.get(key));
		}
		return cloned;
	}
}
