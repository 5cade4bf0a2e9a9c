/*
 * A Button that carries a list of child Buttons as a drop-down menu. createJSONConfig adds each
 * item's child config under "menu" and turns the item's first "click" listener into its handler.
 * readXML appends one item per nested "Widget" child, writeXML writes them back the same way, and
 * clone deep-copies the items.
 */
package com.fr.report.web.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONFunction;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.web.event.Listener;
import com.fr.web.Repository;

import java.io.PrintWriter;

/**
 * Menu Button ,<br>
 * <br>
 */
public class MenuButton extends Button {
	protected Button[] menuItems;

	public MenuButton(String name, String text) {
		super(name, text);
	}

	public String getXType() {
		return "menubutton";
	}

	public Button[] getMenuItems() {
		return menuItems;
	}

	public void setMenuItems(Button[] menuItems) {
		this.menuItems = menuItems;
	}

	/**
	 * Hook for createJSONConfig; by default the stored items, which may be null.
	 */
	public Button[] createMenuItems() {
		return getMenuItems();
	}

	public JSONObject createJSONConfig(Object data, Repository repository)
			throws JSONException {
		JSONObject jo = super.createJSONConfig(data, repository);
		// Menu buttons are sent disabled (fr.js enables them and uses the menu); the widget itself
		// is left as it is.
		jo.put("disabled", true);
		Button[] mis = createMenuItems();
		//默认加上按钮的事件
		if(!ArrayUtils.isEmpty(mis)) {
			JSONArray ja = new JSONArray();
			jo.put("menu", ja);
			for(int i = 0; i < mis.length; i++) {
				JSONObject child = mis[i].createChildConfig(repository);
				ja.put(child);
				
				// action.	            
	            Listener[] listeners = mis[i].createListeners(repository);
	            for(int j = 0; j < listeners.length; j++) {
	            	// Only the first listener named "click" becomes the handler, a function of (e,
	            	// item) built from that listener's action; the others are ignored.
	            	if(ComparatorUtils.equals("click", listeners[j].getName())) {
	            		child.put("handler", new JSONFunction(new String[]{"e", "item"}, listeners[j].getAction().createJS(repository)));
	            		break;
	            	}
	            }
			}
		}
		return jo;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode() && reader.getTagName().equals("Widget")) {
			Button item = ReportXMLUtils.readButton(reader);
			if (item != null) {
				// Grows the array by one per item read, so items keep their order in the XML; a
				// null from readButton adds nothing.
				Button[] items = new Button[menuItems == null ? 1 : menuItems.length + 1];
				if (menuItems != null) {
					System.arraycopy(menuItems, 0, items, 0, menuItems.length);
				}
				items[items.length - 1] = item;
				this.menuItems = items;
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		for (int i = 0; menuItems != null && i < menuItems.length; i++) {
			ReportXMLUtils.writeXMLable(writer, menuItems[i], "Widget");
		}
	}

	public boolean equals(Object obj) {
		if(obj == null || !(obj instanceof MenuButton)) {
			return false;
		}
		// Menu items are compared with ComparatorUtils, together with everything the superclass
		// compares.
		return super.equals(obj) 
			&& ComparatorUtils.equals(menuItems, ((MenuButton)obj).menuItems);
	}
	
	public Object clone() throws CloneNotSupportedException {
		MenuButton mb = (MenuButton)super.clone();
		// Each item is cloned, so editing the copy's items leaves this button's items untouched.
		if(menuItems != null) {
			mb.menuItems = new Button[menuItems.length];
			for(int i = 0; i < menuItems.length; i++) {
				mb.menuItems[i] = (Button)menuItems[i].clone();
			}
		}
		return mb;
	}
}
