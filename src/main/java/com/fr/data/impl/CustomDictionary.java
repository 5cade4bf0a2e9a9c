/*
 * Holds a dictionary of key/value pairs in two parallel arrays where position i of keys maps to
 * position i of values. setKV and readXML are the only ways the arrays change, and both keep the
 * two lengths equal. Lookups by key scan the arrays in order, and entrys yields Dictionary.MV
 * pairs in the same order. customify builds an instance by draining the entries of any other
 * Dictionary.
 */
package com.fr.data.impl;

import com.fr.base.ArrayUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractDict;
import com.fr.data.Dictionary;
import com.fr.data.core.DataUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomDictionary extends AbstractDict {
    /**
     * Kept the same length as values; get and the iterator index both arrays with the same
     * position.
     */
    private Object[] keys;
    private Object[] values;

    public CustomDictionary() {
        this.keys = new Object[0];
        this.values = new Object[0];
    }

    /**
     * The arrays are set to empty first so that a rejected setKV still leaves a usable, empty
     * dictionary.
     */
    public CustomDictionary(Object[] keys, Object[] values) {
        this.keys = new Object[0];
        this.values = new Object[0];
        setKV(keys, values);
    }

    /**
     * A pair of arrays of different lengths is ignored and the previous arrays stay; for example,
     * 3 keys with 2 values leaves a freshly built dictionary empty.
     */
    public void setKV(Object[] keys1, Object[] values1) {
        if (ArrayUtils.isSameLength(keys1, values1)) {
            this.keys = keys1;
            this.values = values1;
        }
    }

    public int size() {
        return keys.length;
    }

    public Object[] keys() {
        return keys;
    }

    public Object[] values() {
        return values;
    }

    public Object getKey(int index) {
        return this.keys[index];
    }

    public Object getValue(int index) {
        return this.values[index];
    }


    /**
     * Linear scan: with duplicate keys the first match wins, and an absent key gives null, the
     * same result as a key mapped to null.
     */
    public Object get(Object key) {
        for (int i = 0, size = this.size(); i < size; i++) {
            if (ComparatorUtils.equals(this.keys[i], key)) {
                return this.values[i];
            }
        }

        return null;
    }

    /**
     * Takes a CustomDictionary parameter, so it is picked only by calls whose argument has that
     * static type; dict must not be null because its fields are read directly.
     */
    public boolean equals(CustomDictionary dict) {
        return ComparatorUtils.equals(dict.keys, keys)
              && ComparatorUtils.equals(dict.values, values);
    }

    public Iterator entrys() {
        return new EntryIterator();
    }


    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            // Two outer tag names and two entry tag names are accepted when reading, but writeXML
            // writes only CustomDictAttr and Dict.
            if ("CustomDictAttr".equals(tagName)
                  || "CustomMapAttr".equals(tagName)) {
                final List keyList = new ArrayList();
                final List valueList = new ArrayList();

                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String tagName = reader.getTagName();
                            if ("Dict".equals(tagName)
                                  || "CustomMap".equals(tagName)) {
                                // Key and value are added together for each entry, so the two
                                // lists keep the same length and stay aligned.
                                keyList.add(DataUtils.readDictObject(reader.getAttr("key")));
                                valueList.add(DataUtils.readDictObject(reader.getAttr("value")));
                            }
                        }
                    }
                });

                // Both arrays are replaced even when no entries were found, so an empty element
                // clears the dictionary.
                this.keys = keyList.toArray();
                this.values = valueList.toArray();
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        writer.println("<CustomDictAttr>");

        int size = this.size();

        for (int i = 0; i < size; i++) {
            writer.println(
                  "<Dict key=\"" + BaseXMLUtils.xmlAttrEncode(DataUtils.writeDictObject(keys[i]))
                  + "\" value=\"" + BaseXMLUtils.xmlAttrEncode(DataUtils.writeDictObject(values[i]))
                  + "\"/>"
            );
        }

        writer.println("</CustomDictAttr>");
    }

    public String toString() {
        return "CustomDict[DictSize:" + this.size() + "]";
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private class EntryIterator implements Iterator {
        private int next = 0;

        public boolean hasNext() {
            return next < CustomDictionary.this.size();
        }

        public Object next() {
            Dictionary.MV sentry = new Dictionary.MV(keys[next], values[next]);

            next++;

            return sentry;
        }

        public void remove() {
        }
    }

    /**
     * Each entry's model becomes a key and its view becomes the value; a null dict gives an empty
     * dictionary rather than null.
     */
    public static CustomDictionary customify(Dictionary dict) {
        List keyList = new ArrayList();
        List valueList = new ArrayList();

        if (dict != null) {
            Iterator it = dict.entrys();

            while (it.hasNext()) {
                Dictionary.MV sentry = (Dictionary.MV) it.next();

                keyList.add(sentry.getModel());
                valueList.add(sentry.getView());
            }
        }

        return new CustomDictionary(keyList.toArray(), valueList.toArray());
    }
}
