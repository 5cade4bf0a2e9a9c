package com.fr.data.impl;

import com.fr.base.FCloneable;
import com.fr.base.xml.XMLReadable;

import java.io.PrintWriter;

/**
 * 数据连接
 */
public interface Connection extends XMLReadable, FCloneable {
    /**
     * XML标签 -- 存放一族Connection
     */
    String XML_MAP_TAG = "ConnectionMap";
    /**
     * XML标签 -- Connection
     */
    String XML_TAG = "Connection";

    /**
     * 输出Connection到XML
     *
     * @param writer
     */
    void writeXML(PrintWriter writer);


}
