/*
 * Serializes data-layer objects (connections, table data, widget configs, dictionaries, data
 * lists, comparators and conditions) to XML and rebuilds them from it. Each writer emits a wrapper
 * element whose class attribute holds the object's runtime class name, then lets the object write
 * its own body. Each reader takes that class attribute back and chooses a concrete class, in some
 * readers by matching known and older class-name suffixes first and otherwise by loading the class
 * reflectively. It then hands the new object to the reader to fill in its body. Reflection
 * failures are logged as warnings instead of being thrown.
 */
package com.fr.data.core;

import com.fr.base.ClassComparator;
import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.FRCoreContext;
import com.fr.base.file.DatasourceManager;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DataList;
import com.fr.data.Dictionary;
import com.fr.data.TableData;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.Condition;
import com.fr.data.condition.FormulaCondition;
import com.fr.data.condition.ListCondition;
import com.fr.data.condition.ObjectCondition;
import com.fr.data.impl.C3P0Database;
import com.fr.data.impl.Connection;
import com.fr.data.impl.CustomDictionary;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.DatabaseDictionary;
import com.fr.data.impl.DirectoryConnection;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.JNDIDatabaseConnection;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.data.impl.NameDictionary;
import com.fr.data.impl.NameTableData;
import com.fr.data.impl.ProxoolDatabase;
import com.fr.data.impl.TableDataDictionary;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.NoneFunction;
import com.fr.report.web.ui.WidgetConfig;
import com.fr.util.Utils;

import java.io.PrintWriter;
import java.util.Comparator;
import java.util.logging.Level;

/**
 * XML写入和读取工具。
 */
public class DataXMLUtils {

    private DataXMLUtils() {
        super();
    }

    public static void writeXMLConnection(PrintWriter writer, Connection conn) {
        writeXMLConnection(writer, conn, null);
    }

    /**
     * Writes the opening Connection tag, the connection's own XML and the closing tag. A null
     * connection writes nothing, and a null name leaves out the name attribute. The name goes
     * through xmlAttrEncode before being placed inside the quoted attribute. The class name
     * written here is what readXMLConnection later matches on.
     */
    public static void writeXMLConnection(PrintWriter writer, Connection conn, String k) {
        if (conn == null)
            return;
        writer.print("<Connection");
        if (k != null)
            writer.print(" name=\"" + BaseXMLUtils.xmlAttrEncode(k) + "\"");
        writer.print(" class=\"");
        writer.print(conn.getClass().getName());
        writer.println("\">");
        conn.writeXML(writer);
        writer.print("</Connection>");
    }

    public static void writeXMLTableData(PrintWriter writer, TableData td) {
        writeXMLTableData(writer, td, null);
    }

    /**
     * 将TableData写入XML。
     */
    public static void writeXMLTableData(PrintWriter writer, TableData td, String k) {
        // Same layout as writeXMLConnection under a TableData tag, except that the closing tag
        // ends with a line break.
        if (td == null)
            return;
        writer.print("<TableData");
        if (k != null)
            writer.print(" name=\"" + BaseXMLUtils.xmlAttrEncode(k) + "\"");
        writer.print(" class=\"");
        writer.print(td.getClass().getName());
        writer.println("\">");
        td.writeXML(writer);
        writer.println("</TableData>");
    }

    /**
     * Widget configs use the same element layout; readXMLWidgetConfig rebuilds them only by
     * reflection on the class attribute.
     */
    public static void writeXMLWidgetConfig(PrintWriter writer, WidgetConfig w, String k) {
        if (w == null)
            return;
        writer.print("<WidgetConfig");
        if (k != null)
            writer.print(" name=\"" + BaseXMLUtils.xmlAttrEncode(k) + "\"");
        writer.print(" class=\"");
        writer.print(w.getClass().getName());
        writer.println("\">");
        w.writeXML(writer);
        writer.println("</WidgetConfig>");
    }

    public static void writeXMLDictionary(PrintWriter writer, Dictionary dict) {
        writeXMLDictionary(writer, dict, null);
    }

    /**
     * 将Dictionary写入XML。
     */
    public static void writeXMLDictionary(PrintWriter writer, Dictionary dict, String k) {
        if (dict == null)
            return;
        writer.print("<Dictionary");
        if (k != null)
            writer.print(" name=\"" + BaseXMLUtils.xmlAttrEncode(k) + "\"");
        writer.print(" class=\"");
        writer.print(dict.getClass().getName());
        writer.println("\">");
        dict.writeXML(writer);
        writer.print("</Dictionary>");
    }

    public static void writeXMLDataList(PrintWriter writer, DataList dl) {
        writeXMLDataList(writer, dl, null);
    }

    /**
     * 将DataList写入XML。
     */
    public static void writeXMLDataList(PrintWriter writer, DataList dl, String k) {
        if (dl == null)
            return;
        writer.print("<DataList");
        if (k != null)
            writer.print(" name=\"" + BaseXMLUtils.xmlAttrEncode(k) + "\"");
        writer.print(" class=\"");
        writer.print(dl.getClass().getName());
        writer.println("\">");
        dl.writeXML(writer);
        writer.print("</DataList>");
    }

    /**
     * Moves class names from two older packages to com.fr.data.util.function before loading. For
     * example, com.fr.data.function.X becomes com.fr.data.impl.function.X after the first
     * replacement and com.fr.data.util.function.X after the second, so the two calls must run in
     * this order. Any exception while loading or instantiating the class is logged and yields a
     * NoneFunction, so this method does not return null.
     */
    public static DataFunction readXMLDataFunction(String v) {
        v = Utils.replaceAllString(v, "com.fr.data.function", "com.fr.data.impl.function");
        v = Utils.replaceAllString(v, "com.fr.data.impl.function", "com.fr.data.util.function");

        try {
            return (DataFunction) FRCoreContext.classForName(v).newInstance();
        } catch (Exception ex) {
            FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
            return new NoneFunction();
        }
    }

    /**
     * Reads a block of Connection child elements straight into the shared DatasourceManager,
     * registering each connection under its name attribute.
     */
    public static Connection readXMLConnectionMap(XMLableReader reader) {
        final DatasourceManager datasourceManager = FRContext.getDatasourceManager();
        
        XMLObject xo = new XMLObject(null) {

            public void readXML(XMLableReader reader) {
                // Clearing happens while the enclosing element's attributes are read, before any
                // child, so the block replaces the manager's connections instead of merging with
                // them.
                if (reader.isAttr()) {
                    datasourceManager.clearAllConnection();
                }
                
                if (reader.isChildNode() && "Connection".equals(reader.getTagName())) {
                    String key = null;
                    Object value = null;
                    String s;
                    if ((s = reader.getAttr("name")) != null)
                        key = s;
                    // A Connection child without a name attribute is skipped entirely, and its
                    // body is not read.
                    if (key == null)
                        return;
                    value = DataXMLUtils.readXMLConnection(reader);
                    datasourceManager.putConnection(key, (Connection) value);
                }
            }
        };
        reader.readXMLObject(xo);
        return (Connection) xo.getObject();
    }

    /**
     * The JDBC, JNDI and directory checks use indexOf > 0, so they match the fragment anywhere
     * after the first character, as in com.fr.data.impl.JDBCDatabaseConnection. The pool and name
     * checks instead require the class name to end with the suffix. A name ending in
     * .TextDatasource is also read as a DirectoryConnection. Without a class attribute this
     * returns null without reading the body.
     */
    public static Connection readXMLConnection(XMLableReader reader) {
        Connection connect = null;
        String s;

        if ((s = reader.getAttr("class")) != null) {
            if (s.indexOf(".JDBCDatabase") > 0)
                connect = new JDBCDatabaseConnection();
            else if (s.indexOf(".JNDIDatabase") > 0)
                connect = new JNDIDatabaseConnection();
            else if (s.endsWith(".C3P0Database"))
                connect = new C3P0Database();
            else if (s.endsWith(".ProxoolDatabase"))
                connect = new ProxoolDatabase();
            else if (s.endsWith(".NameDatabase"))
                connect = new NameDatabaseConnection();
            else if (s.indexOf(".DirectoryConnection") > 0 || s.endsWith(".TextDatasource"))
                connect = new DirectoryConnection();
            else {
                // If reflection fails, the warning is logged and connect stays null, and the check
                // below then skips reading the body.
                try {
                    connect = (Connection) FRCoreContext.classForName(s).newInstance();
                } catch (Exception ex) {
                    FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
                }
            }
            if (connect != null)
                reader.readXMLObject(connect);
        }

        return connect;
    }

    public static TableData readXMLTableData(XMLableReader reader) {
        TableData td = null;
        String s;

        if ((s = reader.getAttr("class")) != null) {
            // DBTableData also accepts the JDBCTableData name, either bare or with a package
            // prefix. Names not listed here are instantiated reflectively, and on failure the
            // warning is logged and td stays null.
            if (s.endsWith(".DBTableData") || s.endsWith(".JDBCTableData") ||
                s.equals("JDBCTableData"))//获得DBTableData.
                td = new DBTableData();
            else if (s.endsWith(".EmbeddedTableData"))//获得EmbeddedTableData.
                td = new EmbeddedTableData();
            else if (s.endsWith(".NameTableData"))//获得NameTableData.
                td = new NameTableData();
            else {
                try {
                    td = (TableData) FRCoreContext.classForName(s).newInstance();
                } catch (Exception ex) {
                    FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
                }
            }
            reader.readXMLObject(td);
        }

        return td;
    }

    public static WidgetConfig readXMLWidgetConfig(XMLableReader reader) {
        WidgetConfig w = null;
        String s;

        if ((s = reader.getAttr("class")) != null) {
            try {
                w = (WidgetConfig) FRCoreContext.classForName(s).newInstance();
            } catch (InstantiationException ex) {
                FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
            } catch (IllegalAccessException ex) {
                FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
            } catch (ClassNotFoundException ex) {
                FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
            }
            reader.readXMLObject(w);
        }
        return w;
    }

    /**
     * Several older class names map to each built-in dictionary. For example, a name ending in
     * .DBMap or .SimpleDBMap becomes a DatabaseDictionary. The NameDictionary test has no leading
     * dot, so any name ending in NameDictionary matches it.
     */
    public static Dictionary readXMLDictionary(XMLableReader reader) {
        Dictionary dict = null;
        String s;

        if ((s = reader.getAttr("class")) != null) {
            if (s.endsWith(".TableDataDictionary") || s.endsWith(".TableDataDict") || s.endsWith(".TableDataMap"))
                dict = new TableDataDictionary();
            else if (s.endsWith(".DatabaseDictionary") || s.endsWith(".DBDict") || s.endsWith(".DBMap") ||
                    s.endsWith(".JDBCMap") || s.endsWith(".SimpleDBMap"))
                dict = new DatabaseDictionary();
            else if (s.endsWith(".CustomDictionary") || s.endsWith(".CustomDict") || s.endsWith(".CustomMap") || s.endsWith(".ListMap"))
                dict = new CustomDictionary();
            else if (s.endsWith("NameDictionary"))
                dict = new NameDictionary();
            else {
                try {
                    dict = (Dictionary) FRCoreContext.classForName(s).newInstance();
                } catch (Exception ex) {
                    FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);

                    // When reflection fails, a CustomDictionary is used in place of the unknown
                    // class, so the body still has an object to be read into.
                    dict = new CustomDictionary();
                }
            }
            reader.readXMLObject(dict);
            // A NameDictionary, once read, is replaced by the dictionary its createDict returns,
            // so callers receive that result and never the NameDictionary itself.
            if (dict instanceof NameDictionary) {
                dict = ((NameDictionary) dict).createDict();
            }
        }

        return dict;
    }

    /**
     * This condition reader relies purely on reflection. Unlike readXMLCondition, it has no
     * built-in names and no fallback. It returns null when the class attribute is missing or when
     * any step throws, including reading the body, because the try block covers readXMLObject too.
     */
    public static Condition readCondition(XMLableReader reader) {
        String s;

   if ((s = reader.getAttr("class")) != null) {
            try {
                Condition condition = (Condition) FRCoreContext.classForName(s).newInstance();
                reader.readXMLObject(condition);
                return condition;
            } catch (Exception ex) {
                FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
            }
        }
        return null;
    }
    /**
     * Follows the same pattern as readCondition, but for DataList: reflection on the class
     * attribute, and null on a missing attribute or on any exception.
     */
    public static DataList readDataList(XMLableReader reader) {
        String s;

        if ((s = reader.getAttr("class")) != null) {
            try {
                DataList dataList = (DataList) FRCoreContext.classForName(s).newInstance();
                reader.readXMLObject(dataList);
                return dataList;
            } catch (Exception ex) {
                FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
            }
        }
        return null;
    }

    /**
     * A ClassComparator is created directly, and any other name is loaded reflectively. Only a
     * comparator that implements XMLable has a body to read, matching writeXMLComparator, which
     * writes a body only for XMLable comparators.
     */
    public static Comparator readXMLComparator(XMLableReader reader) {
        String s;
        Comparator com = null;

        if ((s = reader.getAttr("class")) != null) {
            if (s.endsWith(".ClassComparator"))
                com = new ClassComparator();
            else {
                try {
                    com = (Comparator) FRCoreContext.classForName(s).newInstance();
                } catch (Exception ex) {
                    FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
                }
            }
            if (com instanceof XMLable)
                reader.readXMLObject((XMLable) com);
        }
        return com;
    }

    /**
     * The Comparator element gets no name attribute and no line breaks; a comparator that is not
     * XMLable produces an empty element.
     */
    public static void writeXMLComparator(PrintWriter writer, Comparator com) {
        if (com == null)
            return;
        writer.print("<Comparator");
        writer.print(" class=\"");
        writer.print(com.getClass().getName());
        writer.print("\">");
        if (com instanceof XMLable)
            ((XMLable) com).writeXML(writer);
        writer.print("</Comparator>");
    }

    /**
     * The four built-in condition names are matched by suffix, and anything else is loaded by
     * reflection. When that fails, the warning is logged and a ListCondition takes its place, so a
     * non-null condition is still returned. The body is read only if the result implements
     * XMLable.
     */
    public static Condition readXMLCondition(XMLableReader reader) {
        Condition condition = null;
        String s;

        if ((s = reader.getAttr("class")) != null) {
            if (s.endsWith(".CommonCondition"))
                condition = new CommonCondition();
            else if (s.endsWith(".FormulaCondition"))
                condition = new FormulaCondition();
            else if (s.endsWith(".ListCondition"))
                condition = new ListCondition();
            else if (s.endsWith(".ObjectCondition"))
                condition = new ObjectCondition();
            else {
                try {
                    condition = (Condition) FRCoreContext.classForName(s).newInstance();
                } catch (Exception ex) {
                    FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
                    condition = new ListCondition();
                }
            }

            if (condition instanceof XMLable) {
                reader.readXMLObject((XMLable) condition);
            }
        }

        return condition;
    }

    /**
     * The body is written only when the condition implements XMLable, mirroring readXMLCondition;
     * a null condition writes nothing.
     */
    public static void writeXMLCondition(PrintWriter writer, Condition c) {
        if (c == null)
            return;
        writer.print("<Condition class=\"");
        writer.print(c.getClass().getName());
        writer.print("\">");

        if (c instanceof XMLable)
            c.writeXML(writer);

        writer.println("</Condition>");
    }

}
