/*
 * Base for the insert, update and delete configurations: it keeps the target table and an ordered
 * list of ColumnConfig entries, and reads and writes them as Table and ColumnConfig XML children.
 * Subclasses build statements with two helpers. generateWhere turns every key column into a where
 * condition. getColumnType looks up a column's SQL type in name and type arrays that
 * checkColumnTypes fills once per table by querying it through the given connection. setTable
 * clears those arrays, so the next lookup queries the new table.
 */
package com.fr.report.write.config;

import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.Mapper;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.DataUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.dml.Where;

import java.io.PrintWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * 所有关于insert, update, delete的操作配置的基类.
 */
public abstract class AbstractDMLConfig implements DMLConfig {
    protected Table table = null;

    /**
     * The order of this list is the order in which columns are written to XML, shown by toString
     * and added to generated statements.
     */
    private List columnConfigList = new ArrayList();

    /**
     * Cache of the table's column names and SQL types, parallel by index. Null means the cache has
     * not been loaded for the current table.
     */
    private String[] columnNameArray = null;
    private int[] columnTypeArray = null;

    public void addColumnConfig(ColumnConfig columnConfig) {
        columnConfigList.add(columnConfig);
    }

    public void clearColumnConfig() {
        columnConfigList.clear();
    }

    /**
     * Returns null instead of throwing for an index outside the list, such as -1 or the count.
     */
    public ColumnConfig getColumnConfig(int index) {
        if (index < 0 || index >= getColumnConfigCount()) {
            return null;
        }
        return (ColumnConfig) columnConfigList.get(index);
    }

    public int getColumnConfigCount() {
        return columnConfigList.size();
    }

    public Table getTable() {
        return table;
    }

    public void setTable(Table newTable) {
        table = newTable;
        // Clearing the cache makes the next getColumnType call read the columns of the new table.
        columnNameArray = null;
        columnTypeArray = null;
    }

    public void readXML(XMLableReader reader) {
        Object ob = null;
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Table".equals(tagName)) {
                String schema = null;
                String name = null;

                String attrValue;
                if ((attrValue = reader.getAttr("schema")) != null) {
                    schema = attrValue;
                }

                if ((attrValue = reader.getAttr("name")) != null) {
                    name = attrValue;
                }

                // A Table element without a name attribute leaves the current table unchanged; the
                // schema may stay null.
                if (name != null) {
                    setTable(new Table(schema, name));
                }
            } else if ("ColumnConfig".equals(tagName)) {
                ColumnConfig cc = new ColumnConfig();
                reader.readXMLObject(cc);
                addColumnConfig(cc);
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        if (table != null) {
            writer.print("<Table");

            if (table.getSchema() != null) {
                writer.print(" schema=\"" + table.getSchema() + "\"");
            }

            if (table.getName() != null) {
                writer.print(" name=\"" + table.getName() + "\"");
            }

            writer.println("/>");
        }

        for (int i = 0; i < getColumnConfigCount(); i++) {
            getColumnConfig(i).writeXML(writer);
        }
    }

    /**
     * Returns null when no column is a key, and subclasses then produce no statement. The type
     * lookup runs only for key columns.
     */
    protected Where generateWhere(Connection conn) {
        Where where = null;

        for (int i = 0; i < getColumnConfigCount(); i++) {
            ColumnConfig columnConfig = getColumnConfig(i);

            if (columnConfig.isKey()) {
                if (where == null) {
                    where = new Where();
                }
                String columnName = columnConfig.getColumnName();
                int sqlType = getColumnType(columnName, conn);
                Object columnValue = columnConfig.getColumnValue();
                // the columnValue type might be SKIP, see ColumnConfig.SKIP
                if (columnValue instanceof ColumnConfig.SKIP) {
                    // A skipped value still identifies the row, so its current value is used in
                    // the condition.
                    columnValue = ((ColumnConfig.SKIP) columnValue).currentValue;
                }
                where.addColumn(columnName, sqlType, 0, columnValue);
            }
        }

        return where;
    }

    /**
     * Searches the cached arrays in order. A name that is not found, or a table whose columns
     * could not be read, gives 0.
     */
    protected int getColumnType(String columnName, Connection conn) {
        checkColumnTypes(conn);
        for (int i = 0; i < columnNameArray.length; i++) {
            if (ComparatorUtils.equals(columnNameArray[i], columnName)) {
                return columnTypeArray[i];
            }
        }

        return 0;
    }

    private void checkColumnTypes(Connection conn) {
        // Both arrays are set together, so a filled cache is reused for every later lookup until
        // setTable clears it.
        if (columnNameArray != null && columnTypeArray != null) {
            return;
        }
        String select = DataUtils.createSelectSQL(table);
        Object[] obj;
        try {
            obj = DBUtils.checkInColumn(conn, select);
            columnNameArray = (String[]) obj[0];
            columnTypeArray = (int[]) obj[1];
        } catch (Exception exception) {
            FRContext.getLogger().warning(exception.getMessage());
            columnNameArray = new String[0];
            columnTypeArray = new int[0];
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();


        // Example: columns id=1 and name=a give "(id, name) values(1, a)". With no columns the
        // result is an empty string.
        if (getColumnConfigCount() > 0) {
            sb.append("(").append(BaseCoreUtils.join(BaseCoreUtils.map(columnConfigList, toName), ", "))
                    .append(") ")
                    .append("values")
                    .append("(").append(BaseCoreUtils.join(BaseCoreUtils.map(columnConfigList, toValue), ", "))
                    .append(")");
        }

        return sb.toString();
    }

    // 这是对columnConfig按照给定的函数生成一个新的对象.
    private static Mapper toName = new Mapper() {
        public Object map(int i, Object obj, List list) {
            ColumnConfig cc = (ColumnConfig) obj;
            return cc.getColumnName();
        }
    };

    private static Mapper toValue = new Mapper() {
        public Object map(int i, Object obj, List list) {
            ColumnConfig cc = (ColumnConfig) obj;
            return cc.getColumnValue();
        }
    };

    /**
     * 克隆操作.
     * @return 克隆后的对象.
     * @throws CloneNotSupportedException, 复制不成功则抛出的异常.
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone shares the table, the list and the cached arrays by reference. The table and
        // list are replaced below so edits to the copy do not reach this object, while the cached
        // type arrays stay shared.
        AbstractDMLConfig clone = (AbstractDMLConfig) super.clone();

        // clone the table.
        if (table != null) {
            clone.table = new Table(table.getSchema(), table.getName());
        }

        // clone columnConfig.
        clone.columnConfigList = new ArrayList();
        if (getColumnConfigCount() > 0) {
            for (int i = 0; i < getColumnConfigCount(); i++) {
                ColumnConfig cc = (ColumnConfig) getColumnConfig(i).clone();
                clone.addColumnConfig(cc);
            }

        }
        return clone;
    }
}
