/*
 * Base class for the web presentation of a report. It keeps client event listeners and an array of
 * ToolBarManagers, reads and writes them as Listener children and a ToolBars block, and
 * deep-copies both in clone. Subclasses supply getXType and may extend supportedEvents.
 * addListener uses that list as a filter, so only listeners named after a supported event are
 * kept.
 */
package com.fr.report.web;

import com.fr.base.ArrayUtils;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.web.event.Listener;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public abstract class WebContent implements XMLable {
	public static final String EVENT_BEFORE_TO_PDF = "beforetopdf";
	public static final String EVENT_AFTER_TO_PDF = "aftertopdf";
	public static final String EVENT_BEFORE_TO_EXCEL = "beforetoexcel";
	public static final String EVENT_AFTER_TO_EXCEL = "aftertoexcel";
	public static final String EVETN_BEFORE_TO_WORD = "beforetoword";
	public static final String EVENT_AFTER_TO_WORD = "aftertoword";
	public static final String EVENT_BEFORE_PDF_PRINT = "beforepdfprint";
	public static final String EVENT_AFTER_PDF_PRINT = "afterpdfprint";
	public static final String EVENT_BEFORE_FLASH_PRINT = "beforeflashprint";
	public static final String EVENT_AFTER_FLASH_PRINT = "afterflashprint";
	public static final String EVENT_BEFORE_APPLET_PRINT = "beforeappletprint";
	public static final String EVENT_AFTER_APPLET_PRINT = "afterappletprint";
	public static final String EVENT_BEFORE_EMAIL = "beforeemail";
	public static final String EVENT_AFTER_EMAIL = "afteremail";
	
	/**
	 * Created lazily on the first accepted listener, so null means none have been added.
	 */
	protected List listenerList;
	protected ToolBarManager[] managers;

	public abstract String getXType();
	
	/**
	 * Returns a fresh array on each call, and subclasses append their own event names to this
	 * list.
	 */
	public String[] supportedEvents(){
		return new String[] {
			"startload",
			"afterload",
			EVENT_BEFORE_TO_PDF,
			EVENT_AFTER_TO_PDF,
			EVENT_BEFORE_TO_EXCEL,
			EVENT_AFTER_TO_EXCEL,
			EVETN_BEFORE_TO_WORD,
			EVENT_AFTER_TO_WORD,
			EVENT_BEFORE_PDF_PRINT,
			EVENT_AFTER_PDF_PRINT,
			EVENT_BEFORE_FLASH_PRINT,
			EVENT_AFTER_FLASH_PRINT,
			EVENT_BEFORE_APPLET_PRINT,
			EVENT_AFTER_APPLET_PRINT,
			EVENT_BEFORE_EMAIL,
			EVENT_AFTER_EMAIL,
		};
	}

	public int getListenerSize() {
		return listenerList == null ? 0 : listenerList.size();
	}

	public Listener getListener(int i) {
		// Indexes straight into the list, so once any listener exists an out-of-range index throws
		// from List.get.
		return listenerList == null ? null : (Listener) listenerList.get(i);
	}

	/**
	 * Null listeners, and listeners whose name matches no supported event, are dropped silently. A
	 * matching listener is added once, and a second listener with the same name is still added.
	 */
	public void addListener(Listener listener) {
		if (listener == null) {
			return;
		}
		String[] events = this.supportedEvents();

		if (ArrayUtils.isEmpty(events)) {
			return;
		}

		for (int i = 0; i < events.length; i++) {
			if (events[i].equals(listener.getName())) {
				if (listenerList == null) {
					listenerList = new ArrayList();
				}
				listenerList.add(listener);
				break;
			}
		}
	}

	public void clearListeners() {
		if (listenerList != null) {
			listenerList.clear();
		}
	}

	public ToolBarManager[] getToolBarManagers() {
		return managers;
	}

	public void setToolBarManagers(ToolBarManager[] managers) {
		this.managers = managers;
	}

	public void readXML(XMLableReader reader) {
		// The attribute pass runs before any child and clears toolbars and listeners, so a re-read
		// replaces the old content instead of adding to it.
		if (reader.isAttr()) {
			this.managers = null;
			this.clearListeners();
		}

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Listener")) {
				Listener listener = new Listener();
				reader.readXMLObject(listener);
				this.addListener(listener);
			} else if (tagName.equals("ToolBars")) {
				final List managerList = new ArrayList();
				// Only ToolBarManager children inside ToolBars are read, and other tags there are
				// skipped. Each ToolBars element replaces the whole array.
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()
								&& reader.getTagName().equals(ToolBarManager.XML_TAG)) {
							ToolBarManager manager = new ToolBarManager();
							reader.readXMLObject(manager);
							managerList.add(manager);
						}
					}
				});

				this.managers = (ToolBarManager[]) managerList
						.toArray(new ToolBarManager[managerList.size()]);
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		
		int size = this.getListenerSize();
		for (int i = 0; i < size; i++) {
			this.getListener(i).writeXML(writer);
		}
		
		// A null array writes no ToolBars block, while an empty array writes an empty one.
		if(this.managers != null){
			writer.println("<ToolBars>");
			int len = this.managers == null ? 0 : this.managers.length;
			for (int i = 0; i < len; i++) {
				this.managers[i].writeXML(writer);
			}
			writer.println("</ToolBars>");
		}
	}

	/**
	 * Listeners and toolbar managers are cloned one by one, so the copy can change them without
	 * affecting this object.
	 */
	public Object clone() throws CloneNotSupportedException {
		WebContent wc = (WebContent) super.clone();

		if (this.listenerList != null) {
			wc.listenerList = new ArrayList();
			int len = this.getListenerSize();
			for (int i = 0; i < len; i++) {
				wc.listenerList.add(this.getListener(i).clone());
			}
		}

		if (this.managers != null) {
			wc.managers = new ToolBarManager[this.managers.length];
			for (int i = 0; i < this.managers.length; i++) {
				wc.managers[i] = (ToolBarManager) this.managers[i].clone();
			}
		}

		return wc;
	}
}
