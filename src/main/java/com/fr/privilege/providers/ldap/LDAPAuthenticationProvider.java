/*
 * Authentication provider that checks credentials by asking an LDAP user service for a directory
 * context opened with the given username and password. It then reads the user's authorities
 * through that context and closes it. It uses no password encoder, salt or user checker; its XML
 * output is the inherited component elements wrapped in an AP element naming the concrete class.
 */
package com.fr.privilege.providers.ldap;

import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.providers.AbstractAuthenticationProvider;
import com.fr.privilege.user.services.LDAPUserService;
import com.fr.privilege.user.services.UserService;

import java.io.PrintWriter;

import javax.naming.ldap.LdapContext;

public class LDAPAuthenticationProvider extends AbstractAuthenticationProvider {
	private static final long serialVersionUID = 9074755359875747439L;

	public LDAPAuthenticationProvider() {
        super();
        // Clearing the encoder also keeps the inherited writeXML from writing a salt element.
        setPasswordEncoder(null);
        setSalt(null);
        setUserChecker(null);
    }

    public boolean authenticate(Authentication authentication) throws Exception {
        if (authentication == null) {
            throw new Exception("The authentication can not be null.");
        }
        if (!supports(authentication.getClass())) {
            throw new Exception(new StringBuffer().append("The Authentication \"").append(authentication.getClass().getName()).append("\"is not supported.").toString());
        }
        if (authentication.isAuthenticated()) {
            return true;
        }
        UserService userService = getUserService();
        // A null user service also fails this check, since instanceof is false for null.
        if (!(userService instanceof LDAPUserService)) {
            throw new Exception("The user service must be LDAPUserService.");
        }
        String username = authentication.getPrincipal().toString();
        String password = authentication.getCredentials().toString();
        LDAPUserService luc = (LDAPUserService) userService;
        LdapContext context = luc.getLdapContext(username, password);

        Authority[] authorities;
        try {
            // The finally block closes the context even when reading the authorities throws.
            authorities=LDAPUtils.retrievalAuthority(username,luc,context);
        } finally {
            context.close();
        }
        //调用成功说明验证完成，直接设置authenication并返回
        authentication.setAuthenticated(true);
        authentication.setAuthorities(authorities);
        return true;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
    }

    public void writeXML(PrintWriter writer) {
        writer.println(new StringBuffer("<AP class=\"").append(this.getClass().getName()).append("\">").toString());
        super.writeXML(writer);
        writer.println(new StringBuffer("</AP>").toString());
    }
}
