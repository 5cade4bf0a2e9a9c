/*
 * Abstract base for report widgets. It keeps the disabled and invisible flags and a list of event
 * listeners, and turns them into a JSON config for the page and into XML. Subclasses supply the
 * xtype and the event names they accept. addListener filters on those names, so the supported
 * events decide which listeners a widget can hold. Editors such as the text and tree editors
 * extend createJSONConfig, readXML and writeXML by calling the superclass method first and then
 * adding their own keys or elements.
 */
package com.fr.report.web.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.AbstractPrivilege;
import com.fr.report.web.event.Listener;
import com.fr.web.Repository;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 控件.
 * 
 */
public abstract class Widget extends AbstractPrivilege implements XMLable {
	public static final String XML_TAG = "Widget";
	//是否禁用
	protected boolean disabled;
	protected boolean invisible;

	//事件监听器
	protected List listenerList;
	
	/**
	 * 获取当前控件类型的xtype 
	 * @return 当前控件的xtype
	 */
	public abstract String getXType();
	
	/**
	 * 支持的监听事件
	 * @return 支持的监听事件列表
	 */
	public abstract String[] supportedEvents();
		
	/**
	 * 是否disabled
	 * @return 是否disabled
	 */
    public boolean isDisabled() {
        return disabled;
    }

    /**
	 * 设置是否disabled属性
	 * @param disabled 是否disabled
	 */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
    
    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    /**
	 * 添加监听器
	 * @param listener 监听器
	 */
    public void addListener(Listener listener) {
    	// A listener is kept only if its name equals one of supportedEvents(). A null listener, a
    	// widget with no supported events, or an unknown name leaves the list unchanged and raises
    	// no error. For example, with supported events {"click"}, a listener named "change" is
    	// dropped. Duplicates are not checked.
    	if (listener == null) {
    		return;
    	}
    	String[] supportedEvents = this.supportedEvents();

    	if (ArrayUtils.isEmpty(supportedEvents)) {
    		return;
    	}
    	
    	for (int i =0; i < supportedEvents.length; i++) {
        	if (supportedEvents[i].equals(listener.getName())) {
        		if (listenerList == null) {
        			listenerList = new ArrayList();
        		}

        		listenerList.add(listener);
        		
        		return;
        	}
    	}
    }

    /**
	 * 指定下标的监听器
	 * @param index 指定的序号
	 * @return 指定下标的监听器
	 */
	public Listener getListener(int index) {
        // With no listeners this returns null for any index; otherwise an index out of range
        // throws.
        return listenerList == null ? null : (Listener)listenerList.get(index);
    }
    
    /**
	 * 监听器大小
	 * @return 监听器大小
	 */
    public int getListenerSize() {
    	return listenerList == null ? 0 : listenerList.size();
    }

    /**
	 * 清除所有监听器
	 */
    public void clearListeners() {
    	if (this.listenerList != null) {
    		this.listenerList.clear();
    		// The list is also set to null, so getListenerSize, createListeners and writeXML all
    		// treat the widget as having no listeners.
    		this.listenerList = null;
    	}
    }
    
	/**
	 * 获取所有的listener
	 * @return 所有的listener
	 */
	public Listener[] createListeners(Repository repository) {
		// Returns a new array on each call, empty when there are no listeners, so callers can
		// change it without touching the list.
		return listenerList == null ? new Listener[0] : (Listener[])listenerList.toArray(new Listener[listenerList.size()]);
	}

	/**
	 * 转换成config对象. 目前前端config用的这么另类, 只能back到ext config方法
	 * @param cellValue 单元格的值
	 * @param repository 资源存储器
	 * @return 创建的JSONObject
	 * @throws JSONException 转换异常
	 */
	public JSONObject createJSONConfig(Object cellValue, Repository repository) throws JSONException {
		JSONObject jsonConfig = new JSONObject();

		jsonConfig.put("type", getXType());
		// A null cell value sends no "value" key at all; otherwise value2Config lets a subclass
		// convert the value first.
		if(cellValue != null){
		    jsonConfig.put("value", value2Config(cellValue));
		}
		jsonConfig.put("disabled", disabled);
		jsonConfig.put("invisible", invisible);
		
		JSONArray listeners = createJSONListener(repository);
		
		// The "listeners" key is left out when the widget has no listeners.
		if (listeners.length() > 0) {
			jsonConfig.put("listeners",listeners);
		}
		
		return jsonConfig;
	}
	
	/**
	 * 作为菜单项等子节点时的config
	 * @param repository 资源存储器
	 * @return 创建的JSONObject
	 * @throws JSONException 转换异常
	 */
	public JSONObject createChildConfig(Repository repository) throws JSONException {
		return createJSONConfig(null, repository);
	}

	/**
	 * 子节点，如果要值components等，值转换成config
	 * @param value 值
	 * @return 转换的值
	 */
	protected Object value2Config(Object value) {
		return value;
	}

	/**
	 * 封装监听器信息
	 * @param repository 资源存储器
	 * @return JSONArray
	 * @throws JSONException 转换异常
	 */
	private JSONArray createJSONListener(Repository repository) throws JSONException {
		JSONArray jaListeners = new JSONArray();

		Listener[] listener = this.createListeners(repository);
		
		for (int i = 0; i < listener.length; i++) {
			jaListeners.put(listener[i].createJSONConfig(repository));
		}
		
		return jaListeners;
	}

	/**
	 * 解析控件
	 * @param reader 读取器
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// The attribute pass comes first for each element, so listeners from an earlier read are
		// dropped before the Listener children add new ones.
		if (reader.isAttr()) {
			this.clearListeners();
		}

		if (reader.isChildNode()) {
            String tagName = reader.getTagName();
			if (tagName.equals("Disable")) {
				disabled = Boolean.valueOf(reader.getElementValue()).booleanValue();
			}else if (tagName.equals("WidgetAttr")) {
				// A missing attribute parses as false, which matches writeXML, since it writes
				// each flag only when it is true.
				disabled = Boolean.valueOf(reader.getAttr("disabled")).booleanValue();
				invisible = Boolean.valueOf(reader.getAttr("invisible")).booleanValue();
			} else if (tagName.equals("Listener")) {
				Listener l =  new Listener();
				reader.readXMLObject(l);
				
				// Goes through addListener, so a stored listener whose name this widget does not
				// support is dropped when loaded.
				this.addListener(l);
			}
		}
	}

	/**
	 * 写入xml
	 * @param writer  输出流
	 */
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);	
		writer.println(
			"<WidgetAttr"
			+ (disabled ? (" disabled=\"" + disabled + "\"") : "")
			+ (invisible ? (" invisible=\"" + invisible + "\"") : "")
			+ "/>");
		
		if (listenerList != null) {
			for (int i = 0; i < listenerList.size(); i++) {
				((Listener)listenerList.get(i)).writeXML(writer);
			}
		}
	}

	/**
	 * 相等
	 * @param obj 对象
	 * @return 是否相等
	 */
	public boolean equals(Object obj) {
		return obj instanceof Widget
		&& disabled == ((Widget)obj).disabled
		&& invisible == ((Widget)obj).invisible
		&& ComparatorUtils.equals(listenerList, ((Widget)obj).listenerList);
	}

	/**
	 * 克隆
	 * @return 克隆的对象
	 * @throws CloneNotSupportedException 克隆异常
	 */
	public Object clone() throws CloneNotSupportedException {
		Widget widget = (Widget) super.clone();
		
		// Each listener is cloned, so the copy's listeners can be changed without affecting this
		// widget.
		if(this.listenerList != null){
			widget.listenerList = new ArrayList();
			for(int i=0,size=this.listenerList.size();i<size;i++){
				widget.listenerList.add(((Listener)this.listenerList.get(i)).clone());
			}
		}
		
		return widget;
	}

}
