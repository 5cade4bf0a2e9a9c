/*
 * Keeps, for each thread, a map of parameter names to editors and a map of parameter names to
 * values, stored in a static Hashtable keyed by Thread. getCurrent creates the entry on first use.
 * The entry stays until removeCurrent is called on the same thread.
 */
package com.fr.report.io.xml;

import com.fr.report.web.ui.FieldEditor;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 读取旧模板时, 当前线程中参数名对应的控件和值
 */
public class SynchronizedNameWidget {
	/**
	 * Keyed by Thread object, so an entry lives as long as removeCurrent has not been called for
	 * that thread.
	 */
	private static Hashtable threadHash = new Hashtable();

	private Map editorMap = new HashMap();
	private Map valueMap = new HashMap();

	private SynchronizedNameWidget() {
	}

	/**
	 * Lookup and insert are two separate Hashtable calls, but each thread only touches its own
	 * key.
	 */
	private static SynchronizedNameWidget getCurrent() {
		Thread thread = Thread.currentThread();
		SynchronizedNameWidget snw = (SynchronizedNameWidget) threadHash.get(thread);
		if (snw == null) {
			snw = new SynchronizedNameWidget();
			threadHash.put(thread, snw);
		}
		return snw;
	}

	/**
	 * 登记参数的控件
	 */
	public static void put(String name, FieldEditor editor) {
		getCurrent().editorMap.put(name, editor);
	}

	/**
	 * 登记参数的值
	 */
	public static void put(String name, Object value) {
		// A value that is itself a FieldEditor goes to the editor map instead. This is the only
		// dispatch on the runtime type.
		if (value instanceof FieldEditor) {
			put(name, (FieldEditor) value);
			return;
		}
		getCurrent().valueMap.put(name, value);
	}

	public static void removeCurrent() {
		threadHash.remove(Thread.currentThread());
	}
}
