/*
 * Holds an ordered list of values that are parsed from JSON text or added with put, and writes
 * them back as JSON text. Parsing shares one JSONTokener with JSONObject, which calls into this
 * class for nested arrays. Writing hands each element to JSONObject.valueToString.
 */
package com.fr.base.core.json;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A JSON array.
 */
public class JSONArray {
    private List list = new ArrayList();

    public JSONArray() {
    }

    /**
     * Parses JSON text.
     */
    public JSONArray(String source) throws JSONException {
        this(new JSONTokener(source));
    }

    public JSONArray(Collection collection) {
        if (collection != null) {
            list.addAll(collection);
        }
    }

    /**
     * Reads one array from the tokener's current position and leaves it just after the closing
     * bracket, so an enclosing reader can go on from there.
     */
    JSONArray(JSONTokener x) throws JSONException {
        if (x.nextClean() != '[') {
            throw x.syntaxError("A JSONArray text must start with '['");
        }
        char c = x.nextClean();
        if (c == ']') {
            return;
        }
        if (c == 0) {
            throw x.syntaxError("A JSONArray text must end with ']'");
        }
        x.back();
        while (true) {
            c = x.nextClean();
            // An empty slot between separators becomes JSON null, so [1,,2] gives 1, null, 2; the
            // comma is pushed back so it is read again as the separator.
            if (c == ',') {
                x.back();
                list.add(JSONObject.NULL);
            } else {
                x.back();
                list.add(x.nextValue());
            }
            c = x.nextClean();
            if (c == ']') {
                return;
            }
            // A semicolon is accepted as a separator, just as a comma is.
            if (c != ',' && c != ';') {
                throw x.syntaxError("Expected a ',' or ']'");
            }
            // A separator right before ']' ends the array, so [1,2,] holds two elements.
            c = x.nextClean();
            if (c == ']') {
                return;
            }
            if (c == 0) {
                throw x.syntaxError("A JSONArray text must end with ']'");
            }
            x.back();
        }
    }

    public int length() {
        return list.size();
    }

    /**
     * The value at index; an index out of range throws.
     */
    public Object get(int index) throws JSONException {
        if (index < 0 || index >= list.size()) {
            throw new JSONException("JSONArray[" + index + "] not found.");
        }
        return list.get(index);
    }

    /**
     * Appends a value; null is kept as the JSON null.
     */
    public JSONArray put(Object value) {
        list.add(value == null ? JSONObject.NULL : value);
        return this;
    }

    /**
     * The array as JSON text, or null when a value can not be written.
     */
    public String toString() {
        try {
            return join();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Each element is written by JSONObject.valueToString, so a NaN or infinite Double stored here
     * throws, and toString then gives null.
     */
    private String join() throws JSONException {
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(JSONObject.valueToString(list.get(i)));
        }
        sb.append(']');
        return sb.toString();
    }

    /**
     * Writes the JSON text to writer.
     */
    public Writer write(Writer writer) throws JSONException {
        try {
            writer.write(join());
            return writer;
        } catch (IOException e) {
            throw new JSONException(e);
        }
    }
}
