/*
 * Connects to a JDBC source through a c3p0 pool built on first use. The first createConnection
 * calls init, which loads the driver class and wraps an unpooled source for url, user and password
 * in a pooled source. The pool is configured only with the pool settings that are greater than
 * zero. The pool is then kept in ds and reused by every later call; none of the setters clear it.
 * readXML and writeXML save the connection settings and the pool settings in one element that
 * follows the superclass's DatabaseAttr element.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.core.FRCoreContext;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.mchange.v2.c3p0.DataSources;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;

import javax.sql.DataSource;

/**
 * 连接池!
 */
public class C3P0Database extends AbstractDatabaseConnection {
    /* JDBC driver class */
    private String driver = "sun.jdbc.odbc.JdbcOdbcDriver";

    /* JDBC url */
    private String url = "";

    /* JDBC user name */
    private String user = "";

    /* JDBC user password */
    private String password = "";

    /* whether encrypt the password */
    private boolean encryptPassword = true;

    /* c3p0 Configuration */
    private int minPoolSize = -1;
    /**
     * Unlike the other pool settings, which start at -1 and are therefore left out, maxPoolSize
     * starts at 1, so it is passed to c3p0 and written to XML unless it is set to zero or below.
     */
    private int maxPoolSize = 1;
    private int maxIdleTime = -1;
    private int maxStatements = -1;
    private int acquireIncrement = -1;
    private int initialPoolSize = -1;
    private int idleConnectionTestPeriod = -1;

    /**
     * Stays null until the first createConnection, and stays null if building fails, so the next
     * call tries init again.
     */
    private DataSource ds;


    public C3P0Database() {
        // Passing empty strings replaces every initial field value, so a connection built this way
        // starts with an empty driver name.
        this("", "", "", "");
    }

    public C3P0Database(String driver, String url, String user, String password) {
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.password = password;
    }

    /**
     * The pool is built through init() on the first call and reused afterwards. If building fails,
     * the error is logged and an SQLException is thrown.
     */
    public java.sql.Connection createConnection() throws SQLException {
        if (ds == null) {
            init();
        }
        if (ds == null) {
            throw new SQLException("could not instantiate C3P0 connection pool");
        }
        return ds.getConnection();
    }

    /**
     * Succeeds only if the pool can be built and one connection can be obtained; that connection
     * is closed at once, and any failure reaches the caller.
     */
    public void testConnection() throws SQLException {
        java.sql.Connection con = null;
        try {
            con = createConnection();
        } finally {
            if (con != null) {
                con.close();
            }
        }
    }


    /**
     * Loads the JDBC driver and builds the C3P0 pooled data source
     * from the configured parameters.
     *
     * @throws RuntimeException if the JDBC driver class cannot be found
     */
    private void init() {
        // load JDBC driver
        if (driver == null) {
            // A missing driver only logs a warning, and the pool is still built.
            FRContext.getLogger().warning("No JDBC Driver class was specified by property driver_class");
        } else {
            try {
                Class.forName(driver);
            } catch (ClassNotFoundException cnfe) {
                try {
                    // Tried as a second way to load the class when Class.forName fails; only when
                    // both fail does init throw. That RuntimeException passes unchecked out of
                    // createConnection.
                    FRCoreContext.classForName(driver);
                } catch (ClassNotFoundException cnf) {
                    String msg = "JDBC Driver class not found: " + driver;
                    FRContext.getLogger().log(Level.SEVERE, msg, cnf);
                    throw new RuntimeException(msg, cnf);
                }
            }
        }

        try {
            Properties properties = new Properties();
            // Only positive values go to c3p0; zero or negative leaves c3p0's own default. c3p0
            // reads the values as text, so they are put as Strings.
            if (minPoolSize > 0) {
                properties.put("minPoolSize", String.valueOf(minPoolSize));
            }
            if (maxPoolSize > 0) {
                properties.put("maxPoolSize", String.valueOf(maxPoolSize));
            }
            if (maxIdleTime > 0) {
                properties.put("maxIdleTime", String.valueOf(maxIdleTime));
            }
            if (maxStatements > 0) {
                properties.put("maxStatements", String.valueOf(maxStatements));
            }
            if (acquireIncrement > 0) {
                properties.put("acquireIncrement", String.valueOf(acquireIncrement));
            }
            if (initialPoolSize > 0) {
                properties.put("initialPoolSize", String.valueOf(initialPoolSize));
            }
            if (idleConnectionTestPeriod > 0) {
                properties.put("idleConnectionTestPeriod", String.valueOf(idleConnectionTestPeriod));
            }

            // Any failure here is caught and logged, leaving ds null, so createConnection reports
            // it as an SQLException.
            ds = DataSources.pooledDataSource(DataSources.unpooledDataSource(url, user, password), properties);
        } catch (Exception e) {
            FRContext.getLogger().log(Level.SEVERE, "could not instantiate C3P0 connection pool", e);
        }
    }

    /**
     * 读取连接
     *
     * @param reader
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String name = reader.getTagName();
            // Accepts either tag name, so elements written under JDBCDatabaseAttr are also read
            // into this connection.
            if ("C3P0DatabaseAttr".equals(name) || "JDBCDatabaseAttr".equals(name)) {
                String driverName = reader.getAttr("driver");
                if (driverName != null) {
                    this.setDriver(driverName);
                }

                String urlName = reader.getAttr("url");
                if (urlName != null) {
                    this.setUrl(urlName);
                }

                String userName = reader.getAttr("user");
                if (userName != null) {
                    this.setUser(userName);
                }

                String passwordName = reader.getAttr("password");
                if (passwordName != null) {
                    // The password attribute is passed through ReportXMLUtils.unPasswordString,
                    // which reverses the encoding that writeXML applies when encryptPassword is
                    // set.
                    this.setPassword(ReportXMLUtils.unPasswordString(passwordName));
                }
                
                String encryptPasswordStr = reader.getAttr("encryptPassword");
                if (encryptPasswordStr != null) {
                	// new Boolean gives true only for "true" in any letter case; any other text
                	// gives false.
                	this.setEncryptPassword(new Boolean(encryptPasswordStr).booleanValue());
                }
                String v;
                // Each pool setting is changed only when its attribute is present; parseInt throws
                // NumberFormatException on text that is not a number.
                if ((v = reader.getAttr("minPoolSize")) != null) {
                    this.setMinPoolSize(Integer.parseInt(v));
                }
                if ((v = reader.getAttr("maxPoolSize")) != null) {
                    this.setMaxPoolSize(Integer.parseInt(v));
                }
                if ((v = reader.getAttr("maxIdleTime")) != null) {
                    this.setMaxIdleTime(Integer.parseInt(v));
                }
                if ((v = reader.getAttr("maxStatements")) != null) {
                    this.setMaxStatements(Integer.parseInt(v));
                }
                if ((v = reader.getAttr("acquireIncrement")) != null) {
                    this.setAcquireIncrement(Integer.parseInt(v));
                }
                if ((v = reader.getAttr("initialPoolSize")) != null) {
                    this.setInitialPoolSize(Integer.parseInt(v));
                }
                if ((v = reader.getAttr("idleConnectionTestPeriod")) != null) {
                    this.setIdleConnectionTestPeriod(Integer.parseInt(v));
                }
            }
        }
    }

    /**
     * 输出Connection到XML
     *
     * @param writer
     */
    public void writeXML(PrintWriter writer) {
        // The superclass writes its DatabaseAttr element first, then this element follows with all
        // connection attributes in one tag.
        super.writeXML(writer);
        writer.print("<C3P0DatabaseAttr");
        writer.print(" url=\"" + BaseXMLUtils.xmlAttrEncode(this.getUrl()) + "\"");
        writer.print(" driver=\"" + BaseXMLUtils.xmlAttrEncode(this.getDriver()) + "\"");
        writer.print(" user=\"" + BaseXMLUtils.xmlAttrEncode(this.getUser()) + "\"");
        // With encryptPassword set, the password is encoded by ReportXMLUtils.passwordString
        // before it is attribute-encoded.
        if (this.isEncryptPassword()) {
            writer.println(" password=\"" + BaseXMLUtils.xmlAttrEncode(ReportXMLUtils.passwordString(this.getPassword())) + "\"");
        } else {
            writer.println(" password=\"" + BaseXMLUtils.xmlAttrEncode(this.getPassword()) + "\"");
        }
        writer.print(" encryptPassword=\"" + this.isEncryptPassword() + "\"");
        // Pool settings of zero or below are left out, as init does. Example: after
        // setMaxPoolSize(0), no maxPoolSize attribute is written, and reading that XML into a new
        // instance leaves maxPoolSize at 1.
        if(getMinPoolSize() > 0) {
        	writer.print(" minPoolSize=\"" + this.getMinPoolSize() + "\"");
        }    
        if(getMaxPoolSize() > 0) {
        	writer.print(" maxPoolSize=\"" + this.getMaxPoolSize() + "\"");
        } 
        if(getMaxIdleTime() > 0) {
        	writer.print(" maxIdleTime=\"" + this.getMaxIdleTime() + "\"");
        }
        if(getMaxStatements() > 0) {
        	writer.print(" maxStatements=\"" + this.getMaxStatements() + "\"");
        }
        if(getAcquireIncrement() > 0) {
        	writer.print(" acquireIncrement=\"" + this.getAcquireIncrement() + "\"");
        }
        if(getInitialPoolSize() > 0) {
        	writer.print(" initialPoolSize=\"" + this.getInitialPoolSize() + "\"");
        }
        if(getIdleConnectionTestPeriod() > 0) {
        	writer.print(" idleConnectionTestPeriod=\"" + this.getIdleConnectionTestPeriod() + "\"");
        }
        writer.println(" />");
    }

    
    /**
     * All of the private getters are used only by writeXML; init reads the fields directly.
     */
    private String getDriver() {
        return driver;
    }


    private String getUrl() {
        return url;
    }


	private String getUser() {
		return user;
	}


	private boolean isEncryptPassword() {
		return encryptPassword;
	}


	private int getMinPoolSize() {
		return minPoolSize;
	}


	private int getMaxPoolSize() {
		return maxPoolSize;
	}


	private int getMaxIdleTime() {
		return maxIdleTime;
	}


	private int getMaxStatements() {
		return maxStatements;
	}


	private int getAcquireIncrement() {
		return acquireIncrement;
	}


	private int getInitialPoolSize() {
		return initialPoolSize;
	}


	private int getIdleConnectionTestPeriod() {
		return idleConnectionTestPeriod;
	}


	public void setDriver(String driver) {
		this.driver = driver;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	public void setUser(String user) {
		this.user = user;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public void setEncryptPassword(boolean encryptPassword) {
		this.encryptPassword = encryptPassword;
	}


	public void setMinPoolSize(int minPoolSize) {
		this.minPoolSize = minPoolSize;
	}


	public void setMaxPoolSize(int maxPoolSize) {
		this.maxPoolSize = maxPoolSize;
	}


	public void setMaxIdleTime(int maxIdleTime) {
		this.maxIdleTime = maxIdleTime;
	}


	public void setMaxStatements(int maxStatements) {
		this.maxStatements = maxStatements;
	}


	public void setAcquireIncrement(int acquireIncrement) {
		this.acquireIncrement = acquireIncrement;
	}


	public void setInitialPoolSize(int initialPoolSize) {
		this.initialPoolSize = initialPoolSize;
	}


	public void setIdleConnectionTestPeriod(int idleConnectionTestPeriod) {
		this.idleConnectionTestPeriod = idleConnectionTestPeriod;
	}
	
	private String getPassword() {
		return password;
	}
}
