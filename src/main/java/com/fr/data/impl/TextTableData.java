/*
 * Reads a delimited text file as a table: the path joins a directory connection's location with
 * filePath, and each line is split on the delimiter into one row. Column names are read again from
 * the file on every getColumnCount or getColumnName call. They come either from the first
 * non-blank line or as generated #1, #2 names. Rows are loaded once by initial on the first
 * getRowCount or getValueAt and then kept. Settings travel through a TextTableDataAttr XML element
 * plus a Connection element for the directory.
 */
package com.fr.data.impl;

import com.fr.base.XMLable;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractTableData;
import com.fr.data.core.DataXMLUtils;
import com.fr.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 基于文本文件的TableData。<br>
 * 文件每行是一条记录，字段之间由分隔符进行分割。<br>
 */
public class TextTableData extends AbstractTableData implements XMLable {

    /**
     * Its location must be an existing directory; otherwise both loaders return without reading.
     */
    private DirectoryConnection directoryConnection;
    private String delimiter = null; //分隔符
    /**
     * When true, tokens that are empty strings after splitting are dropped, so runs of delimiters
     * yield no empty columns and later values shift left.
     */
    private boolean isIgnoreOneMoreDelimiter = true; //连续多个分隔符时是否只算一个
    private String filePath = null;
    private List columnNameList = new ArrayList(); //字段名集合
    private int columnCount = 0; //字段数量
    private List rowValueList = new ArrayList(); //行值集合
    /**
     * Set only after the whole file has been read without error; the setters do not clear it, so
     * changing the path or delimiter after a load keeps the old rows.
     */
    private boolean isInitialed = false; //是否已经初始化了数据
    /**
     * When true, the first non-blank line supplies the column names and is removed from the rows.
     */
    private boolean needColumnName = false;//是否需要列值名

    /**
     * 返回数据路径
     *
     * @return 路径
     */
    public DirectoryConnection getDirectoryConnection() {
        return directoryConnection;
    }

    /**
     * 设置数据路径
     *
     * @param directoryConnection 数据路径
     */
    public void setDirectoryConnection(DirectoryConnection directoryConnection) {
        this.directoryConnection = directoryConnection;
    }

    /**
     * 返回文件路径
     *
     * @return 文件路径
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * 设置文件路径
     *
     * @param filePath 路径
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * 第一行是否为标题行
     *
     * @return 是否为标题行
     */
    public boolean needColumnName() {
        return needColumnName;
    }

    /**
     * 第一行是否为标题行
     *
     * @param needColumnName 是否为标题
     */
    public void setNeedColumnName(boolean needColumnName) {
        this.needColumnName = needColumnName;
    }

    /**
     * 获取文件的分隔符
     *
     * @return 文件的分隔符
     */
    public String getDelimiter() {
        return delimiter;
    }

    /**
     * 设置文件的分隔符
     *
     * @param delimiter 文件的分隔符
     */
    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    /**
     * 连续多个分隔符是否作一个算
     *
     * @return 连续多个分隔符是否作一个算
     */
    public boolean isIgnoreOneMoreDelimiter() {
        return isIgnoreOneMoreDelimiter;
    }

    /**
     * 连续多个分隔符是否作一个算
     *
     * @param isIgnoreOneMoreDelimiter 连续多个分隔符是否作一个算
     */
    public void setIgnoreOneMoreDelimiter(boolean isIgnoreOneMoreDelimiter) {
        this.isIgnoreOneMoreDelimiter = isIgnoreOneMoreDelimiter;
    }

    /**
     * 获取字段个数。
     *
     * @return 字段个数
     */
    public int getColumnCount() {
        // Nothing is cached here: each call reopens the file and reads it up to its first
        // non-blank line.
        loadColumnName();
        return columnNameList.size();
    }

    /**
     * 获得指定位置的字段名称。
     *
     * @param columnIndex 字段位置
     * @return 字段名称
     */
    public String getColumnName(int columnIndex) {
        loadColumnName();
        // An index past the end gives null instead of throwing; a negative index still makes
        // List.get throw.
        return columnIndex < columnNameList.size() ? columnNameList.get(columnIndex).toString() : null;
    }

    /**
     * 获取行值个数。
     *
     * @return 行值个数
     */
    public int getRowCount() {
        initial();
        return rowValueList.size();
    }

    /**
     * 获得指定位置的值。
     *
     * @param rowIndex    行序号，从0开始
     * @param columnIndex 列序号，从0开始
     * @return 该位置下对应的值
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        initial();
        // The local list shadows the field and holds one row; an out-of-range rowIndex throws
        // IndexOutOfBoundsException, while a columnIndex at or past the row's size gives null.
        List rowValueList = (List) this.rowValueList.get(rowIndex);
        return columnIndex < rowValueList.size() ? rowValueList.get(columnIndex) : null;
    }

    /**
     * 载入列名集合。<br>
     */

    private void loadColumnName() {
        File rootFile = new File(directoryConnection.getLocation());
        // Returns before clearing, so names from an earlier load remain when the location is not a
        // directory.
        if (!rootFile.isDirectory()) {
            return;
        }
        columnNameList.clear();
        BufferedReader br = null;
        String lineTxt = null;
        if (needColumnName) {
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(BaseCoreUtils.pathJoin(new String[]{rootFile.getPath(), filePath}))));
                while ((lineTxt = br.readLine()) != null) {
                    // The split runs on the untrimmed line; trimming only decides whether the line
                    // is blank, and each name is trimmed separately.
                    String[] str = Utils.splitString(lineTxt, delimiter);
                    lineTxt = lineTxt.trim();
                    if (lineTxt != null && lineTxt.length() > 0) {//排除空行
                        for (int i = 0; i < str.length; i++) {
                            columnNameList.add(str[i].trim());
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(BaseCoreUtils.pathJoin(new String[]{rootFile.getPath(), filePath}))));
                while ((lineTxt = br.readLine()) != null) {
                    ArrayList list = new ArrayList();
                    String[] str = Utils.splitString(lineTxt, delimiter);
                    lineTxt = lineTxt.trim();
                    if (lineTxt != null && lineTxt.length() > 0) {//排除空行
                        for (int i = 0; i < str.length; i++) {
                            // Example: if the first non-blank line splits into three tokens, the
                            // names are #1, #2 and #3, one per token.
                            columnNameList.add("#" + (i + 1));
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A read failure is printed and leaves whatever names were collected so far; the reader is
        // closed here in both branches.
        closeReader(br);
    }

    private static void closeReader(BufferedReader br) {
        if (br != null) {
            try {
                br.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 载入行值集合
     */
    private void initial() {
        if (isInitialed) {
            return;
        }
        File rootFile = new File(directoryConnection.getLocation());
        if (!rootFile.isDirectory()) {
            return;
        }
        // Rows are cleared only after the directory check passes, so partial rows from a failed
        // earlier attempt are replaced here.
        rowValueList.clear();

        BufferedReader br = null;
        String lineTxt = null;
        int headerIndex = -1;
        try {
            br = new BufferedReader(new InputStreamReader(new FileInputStream(BaseCoreUtils.pathJoin(new String[]{rootFile.getPath(), filePath}))));
            while ((lineTxt = br.readLine()) != null) {
                ArrayList list = new ArrayList();
                // headerIndex is the position in rowValueList of the first non-blank line; blank
                // lines before it are still added as rows, so the header need not be at position
                // 0.
                if (needColumnName && headerIndex < 0 && lineTxt.trim().length() > 0) {
                    headerIndex = rowValueList.size();
                }
                // Unlike loadColumnName, the line is trimmed before splitting.
                String[] str = Utils.splitString(lineTxt.trim(), delimiter);
                // Example: tokens a, "", b become the row [a, b] when ignoring is on and [a, "",
                // b] when it is off.
                if (isIgnoreOneMoreDelimiter()) {
                    for (int i = 0; i < str.length; i++) {
                        if (!str[i].equals("")) {
                            list.add(str[i].trim());
                        }
                    }
                } else {
                    for (int i = 0; i < str.length; i++) {
                        list.add(str[i].trim());
                    }
                }
                rowValueList.add(list);
            }
        } catch (Exception e) {
            // isInitialed stays false on failure, so the next getRowCount or getValueAt reads the
            // file again.
            e.printStackTrace();
            return;
        } finally {
            closeReader(br);
        }

        // Holds whatever names loadColumnName last stored, taken before they may be replaced
        // below.
        columnCount = columnNameList.size();
        if (!needColumnName) {
            columnNameList.clear();
            for(int i = 0; i < 4; i++) { //默认有四列
                columnNameList.add("#" + (i+1));
            }
        } else if (headerIndex >= 0) {
            // 第一个非空行是标题行,不算数据
            rowValueList.remove(headerIndex);
        }

        // Reached only after a full successful read.
        isInitialed = true;
    }


    /**
     * 从流中读入一个对象,应该在子类中实现，否则不会读取相应的信息。
     *
     * @param reader 流中信息的读入器。
     * @see com.fr.base.xml.XMLableReader
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("TextTableDataAttr".equals(tagName)) {
                String delimiterValue;
                if ((delimiterValue = reader.getAttr("delimiter")) != null) {
                    // The attribute value TTT stands for a tab; writeXML writes a tab delimiter
                    // back as TTT, so tabs survive a round trip.
                    if (delimiterValue.equals("TTT")) {
                        this.setDelimiter("\t");
                    } else {
                        this.setDelimiter(delimiterValue);
                    }
                }

                String filePathValue;
                if ((filePathValue = reader.getAttr("filePath")) != null) {
                    // This assigns the field directly instead of calling setFilePath; the effect
                    // is the same because that setter only assigns.
                    filePath = filePathValue;
                }

                String needColumnNameValue;
                if ((needColumnNameValue = reader.getAttr("needColumnName")) != null) {
                    // Any value other than "true" sets false.
                    if (needColumnNameValue.equals("true")) {
                        this.setNeedColumnName(true);
                    } else {
                        this.setNeedColumnName(false);
                    }
                }

                String ignoreOneMoreDelimiterValue;
                if ((ignoreOneMoreDelimiterValue = reader.getAttr("isIgnoreOneMoreDelimiter")) != null) {
                    if (ignoreOneMoreDelimiterValue.equals("true")) {
                        this.setIgnoreOneMoreDelimiter(true);
                    } else {
                        this.setIgnoreOneMoreDelimiter(false);
                    }
                }


            } else if ("Connection".equals(tagName)) {
                Connection connection = DataXMLUtils.readXMLConnection(reader);
                // A connection of any other type is ignored and the current directory connection
                // is kept.
                if (connection instanceof DirectoryConnection) {
                    directoryConnection = (DirectoryConnection) connection;
                }
            }
        }
    }

    /**
     * 将对象输出成流，应该在子类中实现，否则不会输出相应的信息。
     *
     * @param writer 流的输出器。
     */
    public void writeXML(PrintWriter writer) {
        String d = delimiter;
        if (d.equals("\t")) {
            d = "TTT";
        }
        writer.println("<TextTableDataAttr delimiter=\"" + BaseXMLUtils.xmlAttrEncode(d) + "\""
                + " needColumnName=\"" + needColumnName() + "\""
                + " isIgnoreOneMoreDelimiter=\"" + isIgnoreOneMoreDelimiter() + "\""
                + " filePath=\"" + BaseXMLUtils.xmlAttrEncode(getFilePath()) + "\" />");
        // The Connection element is written only when a directory connection is set, matching the
        // optional Connection branch in readXML.
        if (directoryConnection != null) {
            DataXMLUtils.writeXMLConnection(writer, directoryConnection);
        }

    }

    /**
     * 判断两个TableData是否是相等的。<br>
     *
     * @param object TextTableData对象。
     * @return 如果相等，返回true，否则返回false。
     */
    public boolean equals(Object object) {
        // Only settings are compared, not loaded rows or names, so two objects over the same file
        // and options are equal whatever each has read.
        return object instanceof TextTableData &&
                (isIgnoreOneMoreDelimiter == ((TextTableData) object).isIgnoreOneMoreDelimiter) &&
                (needColumnName == ((TextTableData) object).needColumnName) &&
                ComparatorUtils.equals(delimiter, ((TextTableData) object).delimiter) &&
                ComparatorUtils.equals(filePath, ((TextTableData) object).filePath) &&
                ComparatorUtils.equals(directoryConnection, ((TextTableData) object).directoryConnection);
    }
}
