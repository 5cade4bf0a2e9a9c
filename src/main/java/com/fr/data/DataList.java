/*
 * Describes a list of data entries that can be read from and written to XML, iterated through
 * entrys, and asked for the dependence names it needs. EMPTY_DATALIST is an instance that holds no
 * entries and no dependences and does nothing on XML. Sentry wraps a single key object.
 */
package com.fr.data;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;

/**
 * 表示数据列表, 其中的每一个数据列表记录是一个Object的Vector,
 * 每个Object可为String, Number, 日期, 报表, 图表等等.
 */
public interface DataList
        extends XMLable, Serializable {

    String XML_TAG = "DataList";

    //一个空的数据列表
    public static final DataList EMPTY_DATALIST = ( DataList ) new DataList() {
        /**
         * 返回空的迭代器.
         */
        public Iterator entrys () {
            // Iterates over the shared immutable empty list, so it yields nothing and supports no
            // removal.
            return Collections.EMPTY_LIST.iterator();
        }

        public String[] getDependence (){
            // A new empty array is built on each call, so no caller can alter an array shared with
            // others.
            return new String[]{};
        }

        /**
         * 读XML.
         */
        public void readXML (XMLableReader reader) {
        }

        /**
         * 写XML.
         */
        public void writeXML (PrintWriter writer) {
        }

        public Object clone () throws CloneNotSupportedException {
            return super.clone();
        }
    };

    /**
     * 元素的串行值.
     */
    class Sentry {

        /**
         * Stored as given, with no null check.
         */
        private Object key;        //keyword.

        public Sentry (Object key ){
            this.key = key;
        }


        /**
         * 得到关键词.
         */
        public Object getKey () {
            return key;
        }
    }

    /**
     * 取出Vec.
     */
    Iterator entrys ();

    /**
     * 设计器中的一个ConditionButton会用到若干个依赖，如果不添加对这些依赖的计算会没有弹出框
     * @return 依赖数组
     */
    String[] getDependence();
}
