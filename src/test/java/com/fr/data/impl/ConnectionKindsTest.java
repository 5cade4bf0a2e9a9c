/*
 * Opens connections of each kind the data layer offers to an in-memory H2 database and runs a
 * query through them. The kinds are plain JDBC, a DBCP pool, C3P0, Proxool from a registered pool
 * or from an XML file, and JNDI with a naming context built here. Several tests also write a
 * connection as XML through DataXMLUtils and read it back, to check that its settings survive.
 * selectOne and currentUser close the connection they are given, so each test hands over a
 * connection it no longer needs.
 */
package com.fr.data.impl;

import com.fr.base.xml.XMLableReader;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.pool.ConnectionPoolManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

import junit.framework.TestCase;

import org.h2.jdbcx.JdbcDataSource;
import org.logicalcobwebs.proxool.ProxoolFacade;

/**
 * Each kind of database connection opens a working connection to an H2 database.
 */
public class ConnectionKindsTest extends TestCase {
    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
     * the pools, the tests and the JNDI data source share one database.
     */
    private static final String URL = "jdbc:h2:mem:connkinds;DB_CLOSE_DELAY=-1";

    /**
     * Runs SELECT 1 and returns its value, closing the connection even when the query fails.
     */
    private static int selectOne(Connection conn) throws Exception {
        try {
            ResultSet rs = conn.createStatement().executeQuery("SELECT 1");
            rs.next();
            return rs.getInt(1);
        } finally {
            conn.close();
        }
    }

    private static String toXML(com.fr.data.impl.Connection conn) {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        DataXMLUtils.writeXMLConnection(writer, conn);
        writer.flush();
        return out.toString();
    }

    private static com.fr.data.impl.Connection fromXML(String xml) {
        return DataXMLUtils.readXMLConnection(XMLableReader.createXMLableReader(new StringReader(xml)));
    }

    public void testJDBCConnectionReadBackFromXMLConnects() throws Exception {
        JDBCDatabaseConnection jdbc = new JDBCDatabaseConnection("org.h2.Driver", URL, "sa", "");
        // A non-default charset gives the round trip one more setting to carry.
        jdbc.setOriginalCharsetName("ISO-8859-1");

        com.fr.data.impl.Connection read = fromXML(toXML(jdbc));

        // The connection read back must equal the one written.
        assertEquals(jdbc, read);
        assertEquals(1, selectOne(((DatabaseConnection) read).createConnection()));
        ((DatabaseConnection) read).testConnection();
    }

    public void testDBCPPoolHandsOutConnections() throws Exception {
        String xml = toXML(new JDBCDatabaseConnection("org.h2.Driver", URL, "sa", ""));
        // Inserts <DBCPAttr/> just before the last closing tag, inside the connection's element,
        // so the connection read back carries DBCP attributes.
        int end = xml.lastIndexOf("</");
        JDBCDatabaseConnection jdbc = (JDBCDatabaseConnection) fromXML(xml.substring(0, end) + "<DBCPAttr/>" + xml.substring(end));

        Connection conn = jdbc.createConnection();
        // The class name of the handed-out connection holds "dbcp", showing it came from a DBCP
        // pool.
        assertTrue(conn.getClass().getName().indexOf("dbcp") >= 0);
        assertEquals(1, selectOne(conn));
    }

    /**
     * Accounts whose user name and password run together the same ("A"+"BC", "AB"+"C") get pools of
     * their own, each logged in as its own account.
     */
    public void testDBCPPoolsKeepTheirOwnAccount() throws Exception {
        String url = "jdbc:h2:mem:connkindsusers";
        // This connection stays open until the finally, so the in-memory database (no close delay
        // on this URL) and its two users outlive the pool connections.
        Connection admin = DriverManager.getConnection(url, "sa", "");
        admin.createStatement().execute("CREATE USER A PASSWORD 'BC'");
        admin.createStatement().execute("CREATE USER AB PASSWORD 'C'");
        try {
            // CURRENT_USER shows which account the pooled connection logged in as.
            assertEquals("A", currentUser(ConnectionPoolManager.getConnectionPoolManager()
                    .getDataSource("org.h2.Driver", url, "A", "BC", null).getConnection()));
            assertEquals("AB", currentUser(ConnectionPoolManager.getConnectionPoolManager()
                    .getDataSource("org.h2.Driver", url, "AB", "C", null).getConnection()));
        } finally {
            admin.close();
        }
    }

    private static String currentUser(Connection conn) throws Exception {
        try {
            ResultSet rs = conn.createStatement().executeQuery("SELECT CURRENT_USER");
            rs.next();
            return rs.getString(1);
        } finally {
            conn.close();
        }
    }

    public void testC3P0PoolIsBuiltAndSurvivesItsXML() throws Exception {
        C3P0Database c3p0 = new C3P0Database("org.h2.Driver", URL, "sa", "");
        // The pool sizes set here must also survive the XML round trip below.
        c3p0.setMaxPoolSize(3);
        c3p0.setMinPoolSize(1);

        assertEquals(1, selectOne(c3p0.createConnection()));
        String xml = toXML(c3p0);
        // Writing, reading and writing again gives the same text, so every written attribute is
        // read back.
        assertEquals(xml, toXML(fromXML(xml)));
    }

    public void testProxoolExistingPool() throws Exception {
        Class.forName("org.logicalcobwebs.proxool.ProxoolDriver");
        Properties info = new Properties();
        info.setProperty("user", "sa");
        info.setProperty("password", "");
        // Proxool's URL form proxool.alias:driver:url registers a pool under the alias kindstest.
        ProxoolFacade.registerConnectionPool("proxool.kindstest:org.h2.Driver:" + URL, info);
        try {
            // The existing-pool kind takes only the alias of a pool already registered.
            ProxoolDatabase proxool = new ProxoolDatabase(ProxoolDatabase.PROXOOL_EXISTING_POOL, "kindstest");
            assertEquals(1, selectOne(proxool.createConnection()));
        } finally {
            // Removing the pool by its alias lets a later run register kindstest again.
            ProxoolFacade.removeConnectionPool("kindstest");
        }
    }

    public void testProxoolPoolFromXMLFile() throws Exception {
        File file = File.createTempFile("proxool", ".xml");
        FileOutputStream out = new FileOutputStream(file);
        // A minimal Proxool configuration that defines the pool alias xmlkinds on the same H2 URL.
        out.write(("<proxool-config><proxool><alias>xmlkinds</alias>"
                + "<driver-url>" + URL + "</driver-url><driver-class>org.h2.Driver</driver-class>"
                + "<driver-properties><property name=\"user\" value=\"sa\"/></driver-properties>"
                + "</proxool></proxool-config>").getBytes("UTF-8"));
        out.close();
        try {
            ProxoolDatabase proxool = new ProxoolDatabase(ProxoolDatabase.PROXOOL_XML, file.getAbsolutePath());
            assertEquals(1, selectOne(proxool.createConnection()));
            // A second connection from the same object must still work once the pool from the file
            // is already set up.
            assertEquals(1, selectOne(proxool.createConnection()));
        } finally {
            // Removes the pool the file defined, then the file itself.
            ProxoolFacade.removeConnectionPool("xmlkinds");
            file.delete();
        }
    }

    public void testJNDIWithItsOwnContextFactory() throws Exception {
        JNDIDatabaseConnection jndi = new JNDIDatabaseConnection();
        jndi.setJNDIName("jdbc/demo");
        Hashtable env = new Hashtable();
        // By standard JNDI, an InitialContext built with this environment asks the named factory
        // class for its context, so no naming server is needed.
        env.put(Context.INITIAL_CONTEXT_FACTORY, TestContextFactory.class.getName());
        jndi.setContextHashtable(env);

        assertEquals(1, selectOne(jndi.createConnection()));
    }

    /**
     * A naming context that knows one name, jdbc/demo, bound to an H2 data source.
     */
    public static class TestContextFactory implements InitialContextFactory {
        /**
         * Returns a context that knows only jdbc/demo, bound to an H2 data source on URL.
         */
        public Context getInitialContext(Hashtable environment) {
            final JdbcDataSource ds = new JdbcDataSource();
            ds.setURL(URL);
            ds.setUser("sa");
            ds.setPassword("");
            return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class[]{Context.class},
                    new InvocationHandler() {
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // String.valueOf covers both lookup(String) and lookup(Name).
                            if ("lookup".equals(method.getName()) && "jdbc/demo".equals(String.valueOf(args[0]))) {
                                return ds;
                            }
                            // close must succeed so the caller can release the context.
                            if ("close".equals(method.getName())) {
                                return null;
                            }
                            // Any other call, or a lookup of another name, fails as not found;
                            // args is null for methods that take no arguments.
                            throw new javax.naming.NameNotFoundException(String.valueOf(args == null ? null : args[0]));
                        }
                    });
        }
    }
}
