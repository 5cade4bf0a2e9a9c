package com.fr.privilege.providers.ldap;

import com.fr.base.CodeUtils;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.user.services.LDAPUserService;

import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * Reads the roles of a user from the directory.
 */
public class LDAPUtils {
    private LDAPUtils() {
    }

    /**
     * Finds the entry of the user under the search base of the service and returns one
     * Authority per value of its role attribute. A value that is a DN (as memberOf holds) gives the
     * value of its first RDN, the group's CN. Throws when the context was bound without a password
     * (an anonymous bind proves nothing) or when no entry of the user is found.
     */
    public static Authority[] retrievalAuthority(String username, LDAPUserService luc, LdapContext ctx) throws NamingException {
        if (ctx == null) {
            throw new NamingException("The LDAP context can not be null.");
        }
        Object credentials = ctx.getEnvironment().get(Context.SECURITY_CREDENTIALS);
        if (credentials == null || credentials.toString().length() == 0) {
            throw new NamingException("The user \"" + username + "\" was not authenticated.");
        }
        String roleAttribute = luc.getRoleAttribute();
        if (roleAttribute == null || roleAttribute.trim().length() == 0) {
            roleAttribute = "memberOf";
        }
        String searchBase = luc.getSearchBase() == null ? "" : luc.getSearchBase();

        SearchControls controls = new SearchControls();
        controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        controls.setReturningAttributes(new String[]{roleAttribute});

        NamingEnumeration results = ctx.search(searchBase, createUserFilter(username, luc.getPrincipalSuffix()), controls);
        if (results == null || !results.hasMore()) {
            throw new NamingException("Can not find the user with the name:\"" + username + "\".");
        }
        SearchResult result = (SearchResult) results.next();
        results.close();

        List authorityList = new ArrayList();
        Attributes attributes = result.getAttributes();
        Attribute roles = attributes == null ? null : attributes.get(roleAttribute);
        if (roles != null) {
            NamingEnumeration values = roles.getAll();
            while (values.hasMore()) {
                Object value = values.next();
                if (value == null) {
                    continue;
                }
                Authority authority = new Authority(roleName(value.toString()));
                if (!authorityList.contains(authority)) {
                    authorityList.add(authority);
                }
            }
            values.close();
        }
        return (Authority[]) authorityList.toArray(new Authority[authorityList.size()]);
    }

    /**
     * A username given as an RDN ("uid=alice") is searched by that attribute; a plain name by the
     * usual naming attributes. Values are escaped as RFC 4515 asks.
     */
    private static String createUserFilter(String username, String principalSuffix) {
        if (username.indexOf('=') > 0) {
            try {
                LdapName name = new LdapName(username);
                if (name.size() > 0) {
                    Rdn rdn = name.getRdn(name.size() - 1);
                    return "(" + escapeFilterValue(rdn.getType()) + "=" + escapeFilterValue(rdn.getValue().toString()) + ")";
                }
            } catch (NamingException e) {
                // not a name: search it as a plain user name.
            }
        }
        String u = escapeFilterValue(username);
        StringBuffer sb = new StringBuffer("(|(sAMAccountName=").append(u).append(")(uid=").append(u).append(")(cn=").append(u).append(")");
        if (principalSuffix != null && principalSuffix.trim().length() > 0) {
            sb.append("(userPrincipalName=").append(escapeFilterValue(username + principalSuffix)).append(")");
        }
        return sb.append(")").toString();
    }

    private static String roleName(String value) {
        if (value.indexOf('=') > 0) {
            try {
                LdapName name = new LdapName(value);
                if (name.size() > 0) {
                    return name.getRdn(name.size() - 1).getValue().toString();
                }
            } catch (NamingException e) {
                // not a DN: the value is the role name.
            }
        }
        return value;
    }

    static String escapeFilterValue(String value) {
        return CodeUtils.replaceChars(value, "\\*()\0", new String[]{"\\5c", "\\2a", "\\28", "\\29", "\\00"});
    }
}
