/*
 * Declares getting an LDAP context for the system account or bound as a given principal.
 */
package com.fr.privilege.providers.ldap;

import javax.naming.NamingException;
import javax.naming.ldap.LdapContext;

public interface LDAPContextFactory {

    public LdapContext getSystemLdapContext() throws NamingException;

    public LdapContext getLdapContext(String principal, String password) throws NamingException;
}
