/*
 * Keeps an ordered list of saved file names, each with the parameter values it was produced with,
 * and maps it to and from XML as SavedFile elements with P name/value children. runAction in
 * ScheduleUtils adds one entry and writes it out. A reader fills the list through readXML, and
 * getTemplateFileName then picks the file whose saved values all equal the requested ones.
 */
package com.fr.web.schedule.core;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLFileReader;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.base.xml.XMLWriter;
import com.fr.util.Utils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The info.xml of a schedule run: which saved file belongs to which parameter values.
 */
public class ViewScheduleSavedInfo implements XMLReadable, XMLFileReader, XMLWriter {

	public static final String XML_TAG = "ViewScheduleSavedInfo";

	// each entry: [fileName, Map of parameter name to value]
	private List savedList = new ArrayList();

	public ViewScheduleSavedInfo() {
	}

	public void addSavedFile(String fileName, Map params) {
		// The map is copied so later changes by the caller do not alter the entry; null becomes an
		// empty map.
		savedList.add(new Object[]{fileName, params == null ? new HashMap() : new HashMap(params)});
	}

	/**
	 * The first saved file whose parameters all have the requested values; with no such file the
	 * first one saved, or null when none was saved.
	 */
	public String getTemplateFileName(Map params) {
		if (savedList.isEmpty()) {
			return null;
		}
		// Each requested value is turned into text with Utils.objectToString before it is
		// compared, and extra requested keys do not matter: saved {area=east} matches {area=east,
		// year=x} but not {area=west}. An entry with no saved parameters matches any request, even
		// null.
		for (int i = 0; i < savedList.size(); i++) {
			Object[] entry = (Object[]) savedList.get(i);
			Map saved = (Map) entry[1];
			boolean match = true;
			for (Iterator it = saved.keySet().iterator(); it.hasNext();) {
				Object key = it.next();
				if (params == null || !params.containsKey(key)
						|| !ComparatorUtils.equals(Utils.objectToString(params.get(key)), saved.get(key))) {
					match = false;
					break;
				}
			}
			if (match) {
				return (String) entry[0];
			}
		}
		// No entry matched, so the first saved file is the fallback.
		return (String) ((Object[]) savedList.get(0))[0];
	}

	/**
	 * Fills this instance from the reader and returns it; errorHandler also returns this same
	 * instance.
	 */
	public Object readFileContent(XMLableReader reader) {
		reader.readXMLObject(this);
		return this;
	}

	public Object errorHandler() {
		return this;
	}

	/**
	 * Only SavedFile children are used, each read through its own reader for P children; a P
	 * without a name is skipped and a missing value is stored as empty text, and a SavedFile
	 * without a fileName is dropped after its children are read.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "SavedFile".equals(reader.getTagName())) {
			final String fileName = reader.getAttr("fileName");
			final Map params = new HashMap();
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader r) {
					if (r.isChildNode() && "P".equals(r.getTagName())) {
						String name = r.getAttr("name");
						String value = r.getAttr("value");
						if (name != null) {
							params.put(name, value == null ? "" : value);
						}
					}
				}
			});
			if (fileName != null) {
				savedList.add(new Object[]{fileName, params});
			}
		}
	}

	/**
	 * Keys and values are written through Utils.objectToString and attribute encoding, so readXML
	 * gets them back as strings; the map's iteration order decides the order of the P elements.
	 */
	public void writeXML(PrintWriter writer) {
		writer.println("<" + XML_TAG + ">");
		for (int i = 0; i < savedList.size(); i++) {
			Object[] entry = (Object[]) savedList.get(i);
			writer.println("<SavedFile fileName=\"" + BaseXMLUtils.xmlAttrEncode((String) entry[0]) + "\">");
			Map params = (Map) entry[1];
			for (Iterator it = params.keySet().iterator(); it.hasNext();) {
				Object key = it.next();
				writer.println("<P name=\"" + BaseXMLUtils.xmlAttrEncode(Utils.objectToString(key))
						+ "\" value=\"" + BaseXMLUtils.xmlAttrEncode(Utils.objectToString(params.get(key))) + "\"/>");
			}
			writer.println("</SavedFile>");
		}
		writer.println("</" + XML_TAG + ">");
	}
}
