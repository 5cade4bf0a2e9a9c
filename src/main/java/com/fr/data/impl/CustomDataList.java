/*
 * Holds an ordered list of key objects for a data list and round-trips it through XML. The keys
 * live in one array that setKey, readXML and clone replace as a whole; size, getKey and the entry
 * iterator read it by index. readXML collects the DataList children into a temporary list before
 * swapping the array in, and writeXML emits the same tag layout. entrys wraps each key in a
 * DataList.Sentry, in array order.
 */
package com.fr.data.impl;

import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataList;
import com.fr.data.core.DataUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomDataList extends AbstractDataList {
    private Object[] keys;

    /**
     * Starts with an empty array, not null, so size() returns 0 and iteration yields nothing.
     */
    public CustomDataList() {
        this.keys = new Object[0];
    }

    public CustomDataList(Object[] keys) {
        setKey(keys);
    }

    /**
     * Stores the given array itself, so later changes the caller makes to it show up in this list.
     */
    public void setKey(Object[] keys) {
        this.keys = keys;
    }

    public Object getKey(int index) {
        return this.keys[index];
    }


    public int size() {
        return this.keys.length;
    }

    public Iterator entrys() {
        return new EntryIterator();
    }

    public boolean equals(Object dl) {
        if (!(dl instanceof CustomDataList)) {
            return false;
        }

        return ComparatorUtils.equals(((CustomDataList) dl).keys, this.keys);
    }

    public String toString() {
        return "CustomDataList[DataListSize:" + size() + "]";
    }

    /**
     * Each element is cloned through BaseCoreUtils.cloneObject, so the copy gets its own array
     * and, where the helper copies them, its own key objects.
     */
    public Object clone() throws CloneNotSupportedException {
        CustomDataList dl = (CustomDataList) super.clone();

        if (this.keys != null) {
            dl.keys = new Object[this.keys.length];

            for (int i = 0; i < this.keys.length; i++) {
                dl.keys[i] = BaseCoreUtils.cloneObject(this.keys[i]);
            }
        }

        return dl;
    }

    /**
     * Only a child element named CustomDataListAttr is handled; any other tag leaves the current
     * keys untouched.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            if ("CustomDataListAttr".equals(reader.getTagName())) {
                final List kl = new ArrayList();

                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            if ("DataList".equals(reader.getTagName())) {
                                kl.add(DataUtils.readDictObject(reader.getAttr("key")));
                            }
                        }
                    }
                });

                // The array is replaced even when no DataList children were found, so an empty
                // element clears the list.
                this.keys = kl.toArray();
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        writer.println("<CustomDataListAttr>");

        int size = this.size();

        for (int i = 0; i < size; i++) {
            // Each key is turned into text by DataUtils.writeDictObject and attribute-escaped, the
            // inverse of the readDictObject call in readXML.
            writer.println(
                  "<DataList key=\"" + BaseXMLUtils.xmlAttrEncode(DataUtils.writeDictObject(keys[i]))
                  + "\"/>"
            );
        }

        writer.println("</CustomDataListAttr>");
    }


    /**
     * Walks the keys by position; calling next() past the end throws
     * ArrayIndexOutOfBoundsException from the array access.
     */
    private class EntryIterator implements Iterator {
        private int next = 0;

        public boolean hasNext() {
            return next < CustomDataList.this.size();
        }

        public Object next() {
            DataList.Sentry sentry = new DataList.Sentry(keys[next]);

            next++;

            return sentry;
        }

        public void remove() {
        }
    }
}
