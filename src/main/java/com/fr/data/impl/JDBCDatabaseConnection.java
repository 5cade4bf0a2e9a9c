/*
 * Holds a JDBC driver class, URL, user, password and optional pool settings, and opens java.sql
 * connections from them. createConnection loads the driver class, then connects through
 * DriverManager or through a pooled DataSource from ConnectionPoolManager when pool settings are
 * present. readXML is called for the element's attributes and for each child node. It reads
 * JDBCDatabaseAttr, or the same attributes on the element itself, and DBCPAttr. writeXML writes
 * them back, encoding the password with ReportXMLUtils.passwordString when encryptPassword is set.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.data.pool.ConnectionPoolManager;
import com.fr.data.pool.DBCPConnectionPoolAttr;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;
import java.sql.DriverManager;
import java.util.logging.Level;

/**
 * A database reached through a JDBC driver and URL. Each connection is opened directly, or taken
 * from a DBCP pool when pool settings are given.
 */
public class JDBCDatabaseConnection extends AbstractDatabaseConnection {
    private static final long serialVersionUID = 1L;

    private static final String XML_TAG = "JDBCDatabaseAttr";
    private static final String POOL_XML_TAG = "DBCPAttr";

    private String driver = "";
    private String url = "";
    private String user = "";
    private String password = "";
    /**
     * Affects only how writeXML writes the password; reading always decodes it with
     * unPasswordString.
     */
    private boolean encryptPassword = true;
    // null: no pool, every connection is opened by the driver.
    private DBCPConnectionPoolAttr dbcpAttr = null;

    public JDBCDatabaseConnection() {
    }

    public JDBCDatabaseConnection(String driver, String url, String user, String password) {
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public String getDriver() {
        return this.driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getURL() {
        return this.url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public String getUser() {
        return this.user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setEncryptPassword(boolean encryptPassword) {
        this.encryptPassword = encryptPassword;
    }

    /**
     * Loads the driver class, then opens a connection, from the pool when pool settings are given.
     */
    public java.sql.Connection createConnection() throws Exception {
        // With an empty or null driver nothing is loaded, and DriverManager must find an already
        // registered driver for the URL.
        if (this.driver != null && this.driver.length() > 0) {
            try {
                Class.forName(this.driver);
            } catch (ClassNotFoundException e) {
                // If the default class loader cannot find the driver, FRCoreContext.classForName
                // is tried before giving up.
                try {
                    FRCoreContext.classForName(this.driver);
                } catch (ClassNotFoundException ex) {
                    FRContext.getLogger().log(Level.SEVERE, "JDBC Driver class not found: " + this.driver, ex);
                    // The failure is logged and rethrown, so the caller sees the missing class.
                    throw ex;
                }
            }
        }
        if (this.dbcpAttr != null) {
            // The pool's DataSource is requested with the same driver, URL and credentials as a
            // direct connection, plus the pool settings.
            return ConnectionPoolManager.getConnectionPoolManager()
                    .getDataSource(this.driver, this.url, this.user, this.password, this.dbcpAttr).getConnection();
        }
        return DriverManager.getConnection(this.url, this.user, this.password);
    }

    /**
     * Opens one connection and closes it at once; throws when it cannot be opened.
     */
    public void testConnection() throws Exception {
        java.sql.Connection conn = this.createConnection();
        if (conn == null) {
            // toString leaves out the password, so the message shows only driver, URL and user.
            throw new Exception("Cannot connect to database: " + this.toString());
        }
        // The connection exists only for the test; closing it ends it, or hands it back when it
        // came from the pool.
        conn.close();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof JDBCDatabaseConnection) || !super.equals(obj)) {
            return false;
        }
        JDBCDatabaseConnection other = (JDBCDatabaseConnection) obj;
        return ComparatorUtils.equals(this.driver, other.driver)
                && ComparatorUtils.equals(this.url, other.url)
                && ComparatorUtils.equals(this.user, other.user)
                && ComparatorUtils.equals(this.password, other.password);
    }

    public int hashCode() {
        // Uses only fields that equals also compares, so equal objects give equal hashes; a null
        // field contributes the text "null".
        return (String.valueOf(this.driver) + this.url + this.user).hashCode();
    }

    /**
     * Shows no password: the text goes into error messages.
     */
    public String toString() {
        return "[Driver:" + this.driver + ", URL:" + this.url + ", User:" + this.user + "]";
    }

    /**
     * Reads the JDBCDatabaseAttr child, or, from old files, the same attributes on the element
     * itself.
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        // Older files carry the attributes on the element itself, newer ones on a JDBCDatabaseAttr
        // child; both paths are read by readAttributes.
        if (reader.isAttr()) {
            this.readAttributes(reader);
        } else if (reader.isChildNode()) {
            String tag = reader.getTagName();
            if (XML_TAG.equals(tag)) {
                this.readAttributes(reader);
            } else if (POOL_XML_TAG.equals(tag)) {
                // A DBCPAttr element turns pooling on and replaces any earlier pool settings.
                this.dbcpAttr = readPoolAttr(reader);
            }
        }
    }

    private void readAttributes(XMLableReader reader) {
        String value;
        // An absent attribute keeps the current value.
        if ((value = reader.getAttr("driver")) != null) {
            this.setDriver(value);
        }
        if ((value = reader.getAttr("url")) != null) {
            this.setURL(value);
        }
        if ((value = reader.getAttr("user")) != null) {
            this.setUser(value);
        }
        if ((value = reader.getAttr("password")) != null) {
            this.setPassword(ReportXMLUtils.unPasswordString(value));
        }
        if ((value = reader.getAttr("encryptPassword")) != null) {
            // Boolean.valueOf is true only for "true" in any case; any other text turns encryption
            // off.
            this.setEncryptPassword(Boolean.valueOf(value).booleanValue());
        }
    }

    private static DBCPConnectionPoolAttr readPoolAttr(XMLableReader reader) {
        DBCPConnectionPoolAttr attr = new DBCPConnectionPoolAttr();
        String value;
        if ((value = reader.getAttr("initialSize")) != null) {
            // Integer.parseInt throws NumberFormatException on non-numeric text, which ends this
            // read.
            attr.setInitialSize(Integer.parseInt(value));
        }
        if ((value = reader.getAttr("maxActive")) != null) {
            attr.setMaxActive(Integer.parseInt(value));
        }
        if ((value = reader.getAttr("maxIdle")) != null) {
            attr.setMaxIdle(Integer.parseInt(value));
        }
        if ((value = reader.getAttr("minIdle")) != null) {
            attr.setMinIdle(Integer.parseInt(value));
        }
        if ((value = reader.getAttr("maxWait")) != null) {
            attr.setMaxWait(Long.parseLong(value));
        }
        if ((value = reader.getAttr("validationQuery")) != null) {
            attr.setValidationQuery(value);
        }
        if ((value = reader.getAttr("testOnBorrow")) != null) {
            attr.setTestOnBorrow(Boolean.valueOf(value).booleanValue());
        }
        return attr;
    }

    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        writer.print("<" + XML_TAG);
        writer.print(" driver=\"" + BaseXMLUtils.xmlAttrEncode(this.driver) + "\"");
        writer.print(" url=\"" + BaseXMLUtils.xmlAttrEncode(this.url) + "\"");
        writer.print(" user=\"" + BaseXMLUtils.xmlAttrEncode(this.user) + "\"");
        // When encryption is off, the password is written as it is, only XML-escaped.
        String pwd = this.encryptPassword ? ReportXMLUtils.passwordString(this.password) : this.password;
        writer.print(" password=\"" + BaseXMLUtils.xmlAttrEncode(pwd) + "\"");
        // Writing the flag keeps the same choice after the file is read back and written again.
        writer.println(" encryptPassword=\"" + this.encryptPassword + "\" />");
        // With no pool settings no DBCPAttr element is written, so reading back leaves pooling
        // off.
        if (this.dbcpAttr != null) {
            writer.print("<" + POOL_XML_TAG);
            writer.print(" initialSize=\"" + this.dbcpAttr.getInitialSize() + "\"");
            writer.print(" maxActive=\"" + this.dbcpAttr.getMaxActive() + "\"");
            writer.print(" maxIdle=\"" + this.dbcpAttr.getMaxIdle() + "\"");
            writer.print(" minIdle=\"" + this.dbcpAttr.getMinIdle() + "\"");
            writer.print(" maxWait=\"" + this.dbcpAttr.getMaxWait() + "\"");
            // validationQuery is written only when set; when it is absent, the reader keeps
            // DBCPConnectionPoolAttr's default.
            if (this.dbcpAttr.getValidationQuery() != null) {
                writer.print(" validationQuery=\"" + BaseXMLUtils.xmlAttrEncode(this.dbcpAttr.getValidationQuery()) + "\"");
            }
            writer.println(" testOnBorrow=\"" + this.dbcpAttr.isTestOnBorrow() + "\" />");
        }
    }

    public Object clone() throws CloneNotSupportedException {
        JDBCDatabaseConnection cloned = (JDBCDatabaseConnection) super.clone();
        if (this.dbcpAttr != null) {
            // The pool settings are copied so changing them on the clone leaves the original
            // alone; the String fields can be shared.
            cloned.dbcpAttr = (DBCPConnectionPoolAttr) this.dbcpAttr.clone();
        }
        return cloned;
    }
}
