/*
 * Table data backed by a database query, with rows fetched lazily through a TableDataAdapter.
 * Every read method calls createAdapter, which builds the adapter on first use from the
 * connection, the parameter-expanded query and the row limit. Changing the database, query or
 * parameters goes through resetAdapter, which releases the old adapter so the next read rebuilds
 * it. A static block decides once, when the class loads, whether shared adapters from the cache
 * manager may be used; readXML and writeXML persist the connection, the query and the share and
 * row-limit attributes.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.RSADecode;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractTableData;
import com.fr.data.Semantic;
import com.fr.data.TableDataException;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.core.ParameterHelper;
import com.fr.report.core.cal.SE;
import com.fr.report.core.cal.SheetExecuter;
import com.fr.report.core.cal.SynchronizedSEList;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;
import com.fr.util.Consts;
import com.fr.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Calendar;

public class DBTableData extends AbstractTableData implements XMLable {
    /**
     * Set once by the static initializer; sharing happens only when this and the instance's share
     * flag are both true.
     */
    private static boolean shareAvailable = false;
    private DatabaseConnection database;
    private String query;
    private boolean share = false;
    /**
     * Built lazily by createAdapter and cleared by release; transient, so it is never serialized
     * and is rebuilt after deserialization.
     */
    private transient TableDataAdapter adapter;
    /**
     * Negative means no limit: createCacheableAdapter then always picks the in-memory adapter.
     */
    private int maxMemRowCount = -1;

    static {
        // Decodes the bytes from FRCoreContext and parses them as JSON; shareAvailable becomes
        // true only when the MAC address matches, the version equals the running one, the deadline
        // lies in the future and edition is 0. Any exception leaves it false.
        byte[] content = FRCoreContext.getBytes();

        ByteArrayOutputStream sWriter = new ByteArrayOutputStream();

        try {
            RSADecode.decode(content, sWriter);
        } catch (Exception e) {
        }

        try {
            final String CONTENT = new String(sWriter.toByteArray(), "UTF-8");

            JSONObject jo = new JSONObject(CONTENT);

            if(jo.has("macaddress")
                    && BaseCoreUtils.matchMacAddress(jo.getString("macaddress"))) {
                if (jo.has("version") && ComparatorUtils.equals(Consts.getVersion(), jo.getString("version"))
                        && jo.has("deadline") && jo.getLong("deadline") > Calendar.getInstance().getTimeInMillis()
                        && jo.has("edition") && jo.getInt("edition") == 0) {
                    shareAvailable = true;
                }
            }
        } catch (Exception e) {
        }

    }


    public DBTableData() {
        // Defaults to the JDBC-ODBC bridge driver with empty URL, user, password and query.
        this("sun.jdbc.odbc.JdbcOdbcDriver", "", "", "", "");
    }

    public DBTableData(String driverName, String url, String user, String password, String query) {
        this(new JDBCDatabaseConnection(driverName, url, user, password), query);
    }

    public DBTableData(DatabaseConnection database, String query) {
        setDatabase(database);
        setQuery(query);
    }

    public DatabaseConnection getDatabase() {
        return this.database;
    }

    public void setDatabase(DatabaseConnection database) {
        this.database = database;
        resetAdapter();
    }

    public String getQuery() {
        return this.query;
    }

    public int getMaxMemRowCount() {
        return maxMemRowCount;
    }

    /**
     * Does not reset the adapter, so a new limit only takes effect when the adapter is next built;
     * setShare behaves the same.
     */
    public void setMaxMemRowCount(int maxMemRowCount) {
        this.maxMemRowCount = maxMemRowCount;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }


    public void setQuery(String query) {
        this.query = query;
        resetAdapter();
    }

    /**
     * Even if release throws, the adapter reference is dropped so the next read builds a fresh
     * one.
     */
    private void resetAdapter() {
        try {
            this.release();
        } catch (Exception e) {
            this.adapter = null;
        }
    }

    private TableDataAdapter createAdapter() {
        if (this.adapter == null) {
            String newQuery = this.getNewQuery();
            // The current thread's sheet executer picks the path: none, or an SE instance, gives a
            // cacheable or shared adapter, any other executer gives an uncached one.
            SheetExecuter se = SynchronizedSEList.getSheetExecuter(Thread.currentThread());
            if (se == null || se instanceof SE) {
                boolean shared = shareAvailable && share;
                if(shared){
                    this.adapter = FRContext.getCacheManager().get(this.database, newQuery, this.maxMemRowCount);
                    // Registering ties this table to the shared adapter; release later unregisters
                    // it before trying to destroy it.
                    adapter.register(this);
                } else {
                    this.adapter = createCacheableAdapter(this.database, newQuery, this.maxMemRowCount);
                }
            } else {
                this.adapter = new UnCacheAdapter(this.database, newQuery);
            }
        }

        return this.adapter;
    }

    /**
     * The disk adapter is built first because its shortcutGetRowCount decides the choice; for
     * example, with a limit of 1000, 500 rows switch to the memory adapter and 5000 rows stay on
     * disk. With a negative limit the row count is never asked because the check short-circuits.
     */
    public static TableDataAdapter createCacheableAdapter(DatabaseConnection conn, String query, long maxMemRowCount) {
        TableDataAdapter tmp = new DiskCacheAdapter(conn, query);

        if (maxMemRowCount < 0 || tmp.shortcutGetRowCount() < maxMemRowCount) {
            tmp = new MemCachedAdapter(conn, query);
        }

        return tmp;
    }

    /**
     * Expands the stored query with the current parameters; getQuery itself always returns the
     * unexpanded text.
     */
    private String getNewQuery() {
        return ParameterHelper.analyze4Templatee(this.getQuery(), parameters);
    }

    public int getColumnCount() throws TableDataException {
        return this.createAdapter().getColumnCount();
    }

    public String getColumnName(int columnIndex) throws TableDataException {
        String columnName = this.createAdapter().getColumnName(columnIndex);

        // A semantic mapping, when present and non-null for this column, replaces the adapter's
        // raw column name.
        if (this.getSemantic() != null) {
            String ret = this.getSemantic().getColumnSemantic(columnName);
            if (ret != null) {
                return ret;
            }
        }

        return columnName;
    }

    public boolean hasRow(int rowIndex) throws TableDataException {
        return this.createAdapter().hasRow(rowIndex);
    }

    public int getRowCount() throws TableDataException {
        return this.createAdapter().getRowCount();
    }

    public Object getValueAt(int row, int column) throws TableDataException {
        return this.createAdapter().getValueAt(row, column);
    }


    public void setParameters(Parameter[] parameters) {
        this.parameters = parameters;
        resetAdapter();
    }

    public void readXML(XMLableReader reader) {
        // The superclass reads its own elements first; this method then handles only the child
        // tags listed below.
        super.readXML(reader);

        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            String value;

            if ("Attributes".equals(tag)) {
                if ((value = reader.getAttr("share")) != null) {
                    setShare(Boolean.valueOf(value).booleanValue());
                }
                if ((value = reader.getAttr("maxMemRowCount")) != null) {
                    // Integer.parseInt throws NumberFormatException on a non-numeric value, which
                    // aborts reading this element.
                    this.setMaxMemRowCount(Integer.parseInt(value));
                }
            } else if ("Connection".equals(tag) || "Database".equals(tag)) {
                if (reader.getAttr("class") != null) {
                    Connection c = DataXMLUtils.readXMLConnection(reader);

                    // A connection of any other type is dropped and the current database stays.
                    if (c instanceof DatabaseConnection) {
                        setDatabase((DatabaseConnection) c);
                    }
                } else {
                    JDBCDatabaseConnection d = new JDBCDatabaseConnection();

                    // Installed before its fields are filled in; this works because setDatabase
                    // only resets the adapter and does not build a new one.
                    this.setDatabase(d);
                    if ((value = reader.getAttr("driver")) != null) {
                        d.setDriver(value);
                    }
                    if ((value = reader.getAttr("url")) != null) {
                        d.setURL(value);
                    }
                    if ((value = reader.getAttr("user")) != null) {
                        d.setUser(value);
                    }
                    if ((value = reader.getAttr("password")) != null) {
                        d.setPassword(ReportXMLUtils.unPasswordString(value));
                    }
                }
            } else if ("Query".equals(tag)) {
                if ((value = reader.getElementValue()) != null) {
                    this.setQuery(value);
                }
                // Only parameters already set when the Query element is read are applied, so they
                // must be read before it.
                Parameter[] ps = this.getParameters();

                if (ps != null && ps.length > 0) {
                    for (int j = 0; j < ps.length; j++) {
                        Parameter p = ps[j];
                        // Rewrites each placeholder to carry its parameter's value; for example, a
                        // parameter area with value east turns [?area?] into [?area|east?].
                        // Assigning the field directly skips resetAdapter, which setQuery has
                        // already done.
                        this.query = Utils.replaceAllString(this.query,
                                "[?" + p.getName() + "?]",
                                "[?" + p.getName() + "|" + p.getValue() + "?]");
                    }
                }
            } else if ("JDBCDatabase".equals(tag)) {
                JDBCDatabaseConnection d = new JDBCDatabaseConnection();

                reader.readXMLObject(d);
                this.setDatabase(d);
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);

        // The share attribute is written only when true, so a missing attribute reads back as the
        // default false.
        writer.println("<Attributes"
                + (share ? " share=\"" + share + "\"" : "")
                + " maxMemRowCount=\"" + this.getMaxMemRowCount() + "\" />");

        if (this.database != null) {
            DataXMLUtils.writeXMLConnection(writer, this.database);
        }

        writer.println("<Query><![CDATA[" + this.getQuery() + "]]></Query>");
    }

    /**
     * The adapter must be unregistered before tryDestroy, so that a shared adapter is not torn
     * down while another table still holds it.
     */
    public void release() throws Exception {
        if (this.adapter != null) {
            this.adapter.unRegister(this);
            this.adapter.tryDestroy();
            this.adapter = null;
        }
    }

    public String toString() {
        return this.database + "[Query:" + this.getQuery() + "]";
    }

    public Object clone() throws CloneNotSupportedException {
        DBTableData dbTable = new DBTableData();

        // The clone shares the same connection object but gets cloned parameters and semantic.
        dbTable.setDatabase(this.getDatabase());
        dbTable.parameters = ParameterHelper.cloneParameters(this.getParameters());
        if (this.getSemantic() != null) {
            dbTable.setSemantic((Semantic) this.getSemantic().clone());
        }
        dbTable.setQuery(this.getQuery());
        dbTable.setMaxMemRowCount(this.getMaxMemRowCount());

        return dbTable;
    }

    /**
     * Releases the adapter when the object is collected, for tables whose owner never called
     * release.
     */
    public void finalize() throws Throwable {
        super.finalize();

        this.release();
    }

    public boolean equals(Object object) {
        if (!(object instanceof DBTableData)) {
            return false;
        }

        return super.equals(object)
                && ComparatorUtils.equals(this.query, ((DBTableData) object).query)
                && ComparatorUtils.equals(this.database, ((DBTableData) object).database)
                && this.maxMemRowCount == ((DBTableData) object).maxMemRowCount;
    }
}
