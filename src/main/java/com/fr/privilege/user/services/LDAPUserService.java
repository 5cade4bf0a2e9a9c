/*
 * Holds LDAP connection settings, opens JNDI LDAP contexts from them, and saves and loads those
 * settings as XML attributes. getSystemLdapContext passes the stored system account to
 * getLdapContext, which builds a Properties environment from the fields and opens an
 * InitialLdapContext. readXML and writeXML handle this class's attributes first and then hand over
 * to the superclass. Listing authorities directly returns an empty array, and loading a user from
 * a username alone is refused.
 */
package com.fr.privilege.user.services;

import com.fr.base.StringUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.providers.ldap.LDAPContextFactory;
import com.fr.privilege.user.User;

import java.io.PrintWriter;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 * LDAP用户服务类。
 *
 */
public class LDAPUserService extends AbstractUserService implements LDAPContextFactory{
	
	private static final long serialVersionUID = 7253265071703888086L;
	
	/**
	 * Provider-specific pooling switch; getLdapContext sets it to "true" only for the system
	 * account, and only while usePool is on.
	 */
	private static final String SUN_CONNECTION_POOLING_PROPERTY = "com.sun.jndi.ldap.connect.pool";
	private static final String SUN_DEFAULT_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";	
	/**
	 * Values passed as Context.SECURITY_AUTHENTICATION; AUTH_SIMPLE is the default and is left out
	 * of the XML.
	 */
	public static final String AUTH_SIMPLE = "simple";
	public static final String AUTH_NONE = "none";
	public static final String AUTH_STRONG = "strong";
	/**
	 * Values passed as Context.REFERRAL; REFERRAL_FOLLOW is the default and is left out of the
	 * XML.
	 */
	public static final String REFERRAL_FOLLOW = "follow";
	public static final String REFERRAL_IGNORE = "ignore";
	public static final String REFERRAL_THROW = "throw";

	/** 属性 */
    private String url = "ldap://ip:389";
    private String searchBase = "dc=YourDomain,dc=Local";
    /**
     * Appended to every non-blank principal before binding; null or blank means principals are
     * used as given.
     */
    private String principalSuffix = null;
    /**
     * Also controls pooling, because only a principal equal to this value gets a pooled
     * connection.
     */
    private String systemUsername = null;
    private String systemPassword = null;
    private String  authentication = AUTH_SIMPLE;
    private String contextFactory = SUN_DEFAULT_CONTEXT_FACTORY;
    private String referral = REFERRAL_FOLLOW;
    private boolean usePool = true;
    private String roleAttribute = "memberOf";
    
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
    
    public String getPrincipalSuffix() {
        return principalSuffix;
    }

    public void setPrincipalSuffix(String principalSuffix) {
        this.principalSuffix = principalSuffix;
    }

    public String getAuthentication() {
        return authentication;
    }
    
    public void setAuthentication(String authentication){
    	this.authentication = authentication;
    }

    public String getContextFactory() {
        return contextFactory;
    }

    public void setContextFactory(String contextFactory) {
        this.contextFactory = contextFactory;
    }

    public String getSearchBase() {
		return searchBase;
	}

	public void setSearchBase(String searchBase) {
		this.searchBase = searchBase;
	}

	public String getReferral() {
        return referral;
    }

    public void setReferral(String referral) {
        this.referral = referral;
    }

    public String getSystemUsername() {
        return systemUsername;
    }

    public void setSystemUsername(String systemUsername) {
        this.systemUsername = systemUsername;
    }

    public String getSystemPassword() {
        return systemPassword;
    }

    public void setSystemPassword(String systemPassword) {
        this.systemPassword = systemPassword;
    }

	public boolean isUsePool() {
		return usePool;
	}

	public void setUsePool(boolean usePool) {
		this.usePool = usePool;
	}

	public String getRoleAttribute() {
		return roleAttribute;
	}

	public void setRoleAttribute(String roleAttribute) {
		this.roleAttribute = roleAttribute;
	}

	
	/**
	 * Returns an empty array rather than null, so callers can iterate the result without a check.
	 */
	public Authority[] listAuthoritiesDirectly() throws Exception {
		return new Authority[0];
	}
	
	/**
	 * Always throws, so this service never produces a user from the name alone.
	 */
	protected User loadUserDirectlyByUsername(String username) throws Exception {
		throw new IllegalAccessException("Can not load user just with username when use LDAP.");
	}
	
	/**
	 * If both system fields are null, no principal or credentials are set, and the bind uses only
	 * the configured authentication.
	 */
	public LdapContext getSystemLdapContext() throws NamingException{
		return this.getLdapContext(this.systemUsername, this.systemPassword);
	}
	
	public LdapContext getLdapContext(String principal, String password) throws NamingException {
		// A blank url fails fast here, before any JNDI call is made.
		if (StringUtils.isBlank(url)){
			throw new IllegalStateException("The url must be specified.");
		}
	    Properties props = new Properties();
	    props.put(Context.INITIAL_CONTEXT_FACTORY, contextFactory);
	    props.put(Context.PROVIDER_URL, url);
	    // Connection pooling is only used for the system account
	    if(this.usePool && !StringUtils.isBlank(principal) && principal.equals(systemUsername)){
	    	props.put(SUN_CONNECTION_POOLING_PROPERTY, "true");
	    }
	    // Example: principal "admin" with suffix "@dom" becomes "admin@dom"; a blank principal
	    // gets no suffix.
	    if(!StringUtils.isBlank(principal) && !StringUtils.isBlank(principalSuffix)){
	    	principal = new StringBuffer().append(principal).append(principalSuffix).toString();
	    }
	    // Blank values are left out instead of being stored, because Properties.put throws
	    // NullPointerException on null values.
	    if(!StringUtils.isBlank(principal)){
	    	props.put(Context.SECURITY_PRINCIPAL, principal);
	    }
	    if(!StringUtils.isBlank(password)){
	    	props.put(Context.SECURITY_CREDENTIALS, password);
	    }	    
	    // These two are put unconditionally, so a null authentication or referral makes
	    // Properties.put throw NullPointerException.
	    props.put(Context.SECURITY_AUTHENTICATION, authentication);
	    props.put(Context.REFERRAL, referral);
	    // The null second argument means no request controls are sent.
	    return new InitialLdapContext(props, null);
	}
	
	/**
	 * Each attribute replaces the field only when it is present; absent attributes keep the
	 * current value. For usePool, any text other than "true" (ignoring case) gives false.
	 */
	public void readXML(XMLableReader reader){
		if(reader.isAttr()){
			String attr;			
			if((attr = reader.getAttr("url")) != null){
                setUrl(attr);
            }
			if((attr = reader.getAttr("searchBase")) != null){
                setSearchBase(attr);
            }
			if((attr = reader.getAttr("principalSuffix")) != null){
                setPrincipalSuffix(attr);
            }
			if((attr = reader.getAttr("systemUsername")) != null){
                setSystemUsername(attr);
            }
			if((attr = reader.getAttr("systemPassword")) != null){
                setSystemPassword(attr);
            }
			if((attr = reader.getAttr("authentication")) != null){
                setAuthentication(attr);
            }
			if((attr = reader.getAttr("contextFactory")) != null){
                setContextFactory(attr);
            }
			if((attr = reader.getAttr("referral")) != null){
                setReferral(attr);
            }
			if((attr = reader.getAttr("usePool")) != null){
                setUsePool(Boolean.valueOf(attr).booleanValue());
            }
			if((attr = reader.getAttr("roleAttribute")) != null){
                setRoleAttribute(attr);
            }
		}	
		// The superclass reads the rest of the element after this class has taken its attributes.
		super.readXML(reader);
	}
	
	public void writeXML(PrintWriter writer){
		// The class attribute records the runtime class name of this instance.
		writer.print(new StringBuffer().append("<UserService class=\"").append(getClass().getName()).append("\"").toString());		
		if(!StringUtils.isBlank(url)){
			writer.print(new StringBuffer().append(" url=\"").append(BaseXMLUtils.xmlAttrEncode(url)).append("\"").toString());
		}
		if(!StringUtils.isBlank(searchBase)){
			writer.print(new StringBuffer().append(" searchBase=\"").append(BaseXMLUtils.xmlAttrEncode(searchBase)).append("\"").toString());
		}
		if(!StringUtils.isBlank(principalSuffix)){
			writer.print(new StringBuffer().append(" principalSuffix=\"").append(BaseXMLUtils.xmlAttrEncode(principalSuffix)).append("\"").toString());
		}
		if(!StringUtils.isBlank(systemUsername)){
			writer.print(new StringBuffer().append(" systemUsername=\"").append(BaseXMLUtils.xmlAttrEncode(systemUsername)).append("\"").toString());
		}
		if(!StringUtils.isBlank(systemPassword)){
			writer.print(new StringBuffer().append(" systemPassword=\"").append(BaseXMLUtils.xmlAttrEncode(systemPassword)).append("\"").toString());
		}
		// Default values are skipped. For example, authentication "simple" writes nothing, and on
		// reading, the field keeps its "simple" default.
		if(!AUTH_SIMPLE.equals(authentication)){
			writer.print(new StringBuffer().append(" authentication=\"").append(BaseXMLUtils.xmlAttrEncode(authentication)).append("\"").toString());
		}
		if(!SUN_DEFAULT_CONTEXT_FACTORY.equals(contextFactory)){
			writer.print(new StringBuffer().append(" contextFactory=\"").append(BaseXMLUtils.xmlAttrEncode(contextFactory)).append("\"").toString());
		}
		if(!REFERRAL_FOLLOW.equals(referral)){
			writer.print(new StringBuffer().append(" referral=\"").append(BaseXMLUtils.xmlAttrEncode(referral)).append("\"").toString());
		}
		// Only false is written, because true is the default.
		if(!usePool){
			writer.print(new StringBuffer().append(" usePool=\"").append(usePool).append("\"").toString());
		}
		if(!StringUtils.isBlank(roleAttribute)){
			writer.print(new StringBuffer().append(" roleAttribute=\"").append(BaseXMLUtils.xmlAttrEncode(roleAttribute)).append("\"").toString());
		}
        // The superclass content goes between the opening tag and the closing tag.
        writer.println(">");
        super.writeXML(writer);
        writer.println("</UserService>");
	}
	
	/**
	 * The fields declared here are Strings and a boolean, so a field-by-field copy shares no
	 * mutable state.
	 */
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
	
}
