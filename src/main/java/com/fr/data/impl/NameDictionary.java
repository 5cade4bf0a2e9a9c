/*
 * Refers to a dictionary by name in the datasource manager's deprecated dictionary manager.
 * createDict resolves it once and caches a clone, or EMPTY_DICT for an unknown name. The lookup
 * methods on this object do not forward: setCondition does nothing, while getCondition, entrys and
 * get return null. XML reading accepts a DictName or MapName element; writeXML writes nothing.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.condition.Condition;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.logging.Level;

public class NameDictionary implements Dictionary {
    private String name = "";

    /**
     * Cache filled by createDict; once set, it is reused for the life of this object.
     */
    private transient Dictionary _dict;

    public NameDictionary() {
    }

    public NameDictionary(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Example: for a name the manager does not know, EMPTY_DICT is cached, so later registration
     * of that name is not seen by this instance. If cloning throws, a warning is logged and the
     * registered dictionary itself stays cached.
     */
    public Dictionary createDict() {
        if (_dict == null) {
            _dict = FRContext.getDatasourceManager().getDeprecatedDictionaryManager().getDictionary(this.name);

            if (_dict == null) {
                _dict = Dictionary.EMPTY_DICT;
            } else {
                try {
                    _dict = (Dictionary) _dict.clone();
                } catch (CloneNotSupportedException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }
            }
        }

        return _dict;
    }

    public void setCondition(Condition condition) {
        // do nothing here.
    }

    public Condition getCondition() {
        return null;
    }

    public Iterator entrys() {
        return null;
    }

    public Object get(Object key) {
        return null;
    }

    /**
     * Either tag name sets the dictionary name; a null value keeps the current one.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if ("DictName".equals(tag) || "MapName".equals(tag)) {
                String dictName = reader.getElementValue();
                if (dictName != null) {
                    this.name = dictName;
                }
            }
        }
    }

    public void writeXML(PrintWriter writer) {
    }

    /**
     * Equality is by name alone, with null names handled by ComparatorUtils.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof NameDictionary)) {
            return false;
        }
        return ComparatorUtils.equals(((NameDictionary) obj).name, this.name);
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String toString() {
        return "NameDict[" + name + "]";
    }

    public String[] getDependence() {
        return new String[0];
    }

}
