package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;
import java.sql.DriverManager;
import java.util.logging.Level;

import java.util.Arrays;
import java.util.List;

import org.logicalcobwebs.proxool.ProxoolException;
import org.logicalcobwebs.proxool.ProxoolFacade;
import org.logicalcobwebs.proxool.configuration.JAXPConfigurator;
import org.logicalcobwebs.proxool.configuration.PropertyConfigurator;

/**
 * Gets connections from a Proxool pool through DriverManager, using the alias "proxool." plus the
 * pool alias. The pool is either already in memory (its alias is the location) or configured from
 * an XML or properties file (its alias is the one the file registers).
 */
public class ProxoolDatabase extends AbstractDatabaseConnection {

    /**
     * The jdbc stem for the proxool protocol/subprotocol.
     */
    private static final String PROXOOL_JDBC_STEM = "proxool.";

    /**
     * Indicates that the proxoolLocation should refer to an XML file containing
     * the proxool configuration data.
     */
    public static final String PROXOOL_XML = "fr.proxool.xml";

    /**
     * Indicates that the proxoolLocation should refer to a properties file containing
     * the proxool configuration data.
     */
    public static final String PROXOOL_PROPERTIES = "fr.proxool.properties";

    /**
     * Indicates that the proxoolLocation refers to a previously configured in memory
     * pool.
     */
    public static final String PROXOOL_EXISTING_POOL = "fr.proxool.existing_pool";

    /**
     * The type of configuration for Proxool.
     */
    private String proxoolType = PROXOOL_EXISTING_POOL;

    /**
     * The location of the Proxool configuration, or the alias of the Proxool
     * runtime configuration.
     */
    private String proxoolLocation;

    /**
     * The JDBC url used to obtain connections from the Proxool pool.
     */
    private String proxoolAlias;

    public ProxoolDatabase() {
    }


    /**
     * The type is expected to be one of the PROXOOL_* constants. Any other value leaves
     * proxoolAlias unchanged in init.
     */
    public ProxoolDatabase(String type, String location) {
        this.proxoolLocation = location;
        this.proxoolType = type;
    }

    public void setProxoolInfo(String type, String location){
        this.proxoolLocation = location;
        this.proxoolType = type;
        this.proxoolAlias = null;
    }

    /**
     * init runs only until an alias has been resolved, so the file-based types configure Proxool
     * from their file once per set of proxool info.
     */
    public java.sql.Connection createConnection() throws Exception {
        if (proxoolAlias == null) {
            init();
        }
        return DriverManager.getConnection(proxoolAlias);
    }

    public void testConnection() throws Exception {
        // Opens one connection only to prove it works, then closes it at once.
        this.createConnection().close();
    }

    /**
     * In every branch, a null or empty location is logged and fails with a checked Exception
     * before anything is configured. The alias is the stem plus the pool alias: location
     * "main" gives "proxool.main". For the file types, the pool registered by the file forms the alias.
     */
    private void init() throws Exception {
        // If we are using a preconfigured in memory connection pool get
        // proxool to use the references existing connections
        if (getProxoolType().equals(PROXOOL_EXISTING_POOL)) {
            if (proxoolLocation == null || proxoolLocation.length() == 0) {
                final String errMessage = "Cannot configure Proxool Provider to" +
                        " use an existing in memory pool without the proxool.pool_alias " +
                        " property set.";
                // Log error
                FRContext.getLogger().log(Level.SEVERE, errMessage);
                throw new Exception(errMessage);
            }
            proxoolAlias = PROXOOL_JDBC_STEM + proxoolLocation;
            // Log info
            FRContext.getLogger().log(Level.INFO, "Configuring Proxool Provider using existing pool in memory: " + proxoolLocation);
        } else


        // Load the proxool configuration file to create the pools
        if (getProxoolType().equals(PROXOOL_XML)) {
            // Log info
            FRContext.getLogger().log(Level.INFO, "Configuring Proxool Provider using JAXPConfigurator: " + proxoolLocation);
            if (proxoolLocation == null || proxoolLocation.length() == 0) {
                final String errMessage = "Cannot configure Proxool Provider to" +
                        " use JAXP without the proxool.pool_alias " +
                        " property set.";
                // Log error
                FRContext.getLogger().log(Level.SEVERE, errMessage);
                throw new Exception(errMessage);
            }
            // Configure the proxool provider using JAXP
            String[] knownAliases = ProxoolFacade.getAliases();
            try {
                // A ProxoolException is logged and rethrown with the file location in the message.
                JAXPConfigurator.configure(proxoolLocation, false);
            } catch (ProxoolException e) {
                final String errMessage = "Proxool Provider unable to load" +
                        " JAXP configurator file: " + proxoolLocation;
                // Log error
                FRContext.getLogger().log(Level.SEVERE, errMessage, e);
                throw new Exception(errMessage, e);
            }

            proxoolAlias = PROXOOL_JDBC_STEM + registeredAlias(knownAliases, proxoolLocation);
            FRContext.getLogger().log(Level.INFO, "Configuring Proxool Provider to use pool alias: " + proxoolAlias);


        } else
        if (getProxoolType().equals(PROXOOL_PROPERTIES)) {
            // Log info
            FRContext.getLogger().log(Level.INFO, "Configuring Proxool Provider using Properties File: " + proxoolLocation);

            if (proxoolLocation == null || proxoolLocation.length() == 0) {
                final String errMessage = "Cannot configure Proxool Provider to" +
                        " use Properties File without the proxool.pool_alias property set.";
                // Log error
                FRContext.getLogger().log(Level.SEVERE, errMessage);
                throw new Exception(errMessage);
            }

            // Load the properties file Proxool configuration file
            String[] knownAliases = ProxoolFacade.getAliases();
            try {
                // A ProxoolException is logged and rethrown with the file location in the message.
                PropertyConfigurator.configure(proxoolLocation);
            } catch (ProxoolException e) {
                final String errMessage = "Proxool Provider unable to load" +
                        " load Property configurator file: " + proxoolLocation;
                // Log error
                FRContext.getLogger().log(Level.SEVERE, errMessage, e);
                throw new Exception(errMessage, e);
            }
            proxoolAlias = PROXOOL_JDBC_STEM + registeredAlias(knownAliases, proxoolLocation);
            FRContext.getLogger().log(Level.INFO, "Configuring Proxool Provider to use pool alias: " + proxoolAlias);
        }
    }

    private static String registeredAlias(String[] before, String location) {
        List known = Arrays.asList(before);
        String[] after = ProxoolFacade.getAliases();
        for (int i = 0; i < after.length; i++) {
            if (!known.contains(after[i])) {
                return after[i];
            }
        }
        return location;
    }

    /**
     * @return The type of Proxool configuration.
     */
    private String getProxoolType() {
        return proxoolType;
    }

    public void readXML(XMLableReader reader) {
        // super.readXML sees every child node as well; this method only adds handling for
        // ProxoolDatabaseAttr.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tmpName = reader.getTagName();
            if ("ProxoolDatabaseAttr".equals(tmpName)) {

                String type = null;
                String location = null;
                String attrType;
                // An attribute missing from the element is set as null rather than keeping the
                // current value.
                if ((attrType = reader.getAttr("type")) != null) {
                    type = attrType;
                }
                String attrLoc;
                if ((attrLoc = reader.getAttr("proxoolLocation")) != null) {
                    location = attrLoc;
                }

                setProxoolInfo(type, location);
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        super.writeXML(writer);
        // Written after the parent's XML. Both attribute values pass through xmlAttrEncode.
        writer.print("<ProxoolDatabaseAttr");
        writer.print(" type=\"" + BaseXMLUtils.xmlAttrEncode(getProxoolType()) + "\"");
        writer.print(" proxoolLocation=\"" + BaseXMLUtils.xmlAttrEncode(proxoolLocation) + "\"");
        writer.println(" />");
    }
}
