/*
 * Gives each thread its own list of styles and pending elements through a static Hashtable keyed
 * by Thread. When writing, addStyle removes duplicates using equals, and a style's position in the
 * list is its index. When reading, put records element and index pairs, and
 * flush_current_thread_styles must run only after all the styles have been added. Indexes that
 * have no style resolve to Style.DEFAULT_STYLE. removeSynchronizedCellStyleList discards the
 * thread's list.
 */
package com.fr.report.io.xml;

import com.fr.base.Style;
import com.fr.report.Elem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 模板读写时, 当前线程的样式表。
 * 写出时, 样式按出现的顺序加入并去重, 位置即为序号;
 * 读入时, 元素先按序号登记, 读完StyleList后由flush_current_thread_styles设置样式。
 */
public class SynchronizedStyleList {
	private static Hashtable threadStyleHash = new Hashtable();

	/**
	 * Creates the thread's list on first use.
	 */
	public static SynchronizedStyleList getSynchronizedStyleList(Thread currentThread) {
		SynchronizedStyleList ssList = (SynchronizedStyleList) threadStyleHash.get(currentThread);
		if (ssList == null) {
			ssList = new SynchronizedStyleList();
			threadStyleHash.put(currentThread, ssList);
		}
		return ssList;
	}

	public static SynchronizedStyleList removeSynchronizedCellStyleList(Thread currentThread) {
		return (SynchronizedStyleList) threadStyleHash.remove(currentThread);
	}

	/**
	 * 把当前线程登记的元素设置为对应序号的样式, 序号越界时用默认样式。
	 */
	public static void flush_current_thread_styles() {
		// Does nothing when the thread never created a list.
		SynchronizedStyleList ssList = (SynchronizedStyleList) threadStyleHash.get(Thread.currentThread());
		if (ssList != null) {
			ssList.flush();
		}
	}

	private List styleList = new ArrayList();
	// 登记的元素, 与elementIndexList一一对应
	private List elementList = new ArrayList();
	private List elementIndexList = new ArrayList();

	private SynchronizedStyleList() {
	}

	public synchronized int getStyleCount() {
		return styleList.size();
	}

	/**
	 * An out-of-range index returns null, and flush turns that null into the default style.
	 */
	public synchronized Style getStyle(int index) {
		if (index < 0 || index >= styleList.size()) {
			return null;
		}
		return (Style) styleList.get(index);
	}

	/**
	 * 加入样式, 已有相同的样式时返回它的序号
	 */
	public synchronized int addStyle(Style style) {
		// indexOf compares with equals, so equal but distinct Style objects share one index.
		int index = styleList.indexOf(style);
		if (index < 0) {
			styleList.add(style);
			index = styleList.size() - 1;
		}
		return index;
	}

	/**
	 * 登记一个需要设置样式的元素
	 */
	public synchronized void put(int index, Object element) {
		// The two lists grow together, so entry i of elementIndexList belongs to entry i of
		// elementList.
		elementIndexList.add(new Integer(index));
		elementList.add(element);
	}

	private synchronized void flush() {
		for (int i = 0; i < elementList.size(); i++) {
			Object element = elementList.get(i);
			Style style = getStyle(((Integer) elementIndexList.get(i)).intValue());
			if (style == null) {
				style = Style.DEFAULT_STYLE;
			}
			// Registered objects that are not Elem are skipped, but they are still cleared below.
			if (element instanceof Elem) {
				((Elem) element).setStyle(style);
			}
		}
		// Clearing the pending elements keeps the styles, so a later flush only handles elements
		// registered after this one.
		elementList.clear();
		elementIndexList.clear();
	}
}
