/*
 * Tests EmbedAuthenticationProvider read from an XML configuration that holds its persons and
 * roles inline, with plain-text passwords and no salt. Each test reads a fresh provider from XML
 * and authenticates. One test also writes the provider back out to check the saved form.
 */
package com.fr.privilege.providers.embed;

import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authentication.UsernamePasswordAuthentication;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * Persons and roles kept in the privilege configuration itself.
 */
public class EmbedAuthenticationProviderTest extends TestCase {
    /**
     * Alice's RoleNames text is expected to give the two roles manager and sales; bob has only
     * sales.
     */
    private static final String XML = "<AP class=\"com.fr.privilege.providers.embed.EmbedAuthenticationProvider\">"
            + "<UserService class=\"com.fr.privilege.user.services.EmbeddUserService\">"
            + "<EmbeddedUserManager>"
            + "<User id=\"alice\" name=\"Alice\" password=\"alice123\"><RoleNames><![CDATA[manager.,;sales]]></RoleNames></User>"
            + "<User id=\"bob\" password=\"bob123\"><RoleNames><![CDATA[sales]]></RoleNames></User>"
            + "<Role name=\"manager\"></Role><Role name=\"sales\"></Role>"
            + "</EmbeddedUserManager>"
            + "<Attr cache=\"false\"/>"
            + "</UserService>"
            + "<UserChecker class=\"com.fr.privilege.user.checker.DefaultUserChecker\" />"
            + "<PasswordEncoder class=\"com.fr.privilege.providers.encoding.PlainTextPasswordEncoder\" />"
            + "<Salt class=\"com.fr.privilege.providers.encoding.salt.NullSalt\" />"
            + "</AP>";

    private static AuthenticationProvider read() {
        return read(XML);
    }

    /**
     * Casts the XMLable read from the given text; any other type would throw ClassCastException.
     */
    private static AuthenticationProvider read(String xml) {
        return (AuthenticationProvider) ReportXMLUtils.readXMLable(XMLableReader.createXMLableReader(new StringReader(xml)));
    }

    public void testRightPasswordGivesThePersonsRoles() throws Exception {
        UsernamePasswordAuthentication auth = new UsernamePasswordAuthentication("alice", "alice123");

        assertTrue(read().authenticate(auth));
        assertEquals("[manager, sales]", Arrays.asList(auth.getAuthorities()).toString());
    }

    public void testWrongPasswordAndUnknownPersonAreRefused() {
        AuthenticationProvider provider = read();
        // A known person with another person's password, then an unknown name with a valid
        // password of someone else.
        String[][] tries = {{"bob", "alice123"}, {"nobody", "bob123"}};
        for (int i = 0; i < tries.length; i++) {
            UsernamePasswordAuthentication auth = new UsernamePasswordAuthentication(tries[i][0], tries[i][1]);
            try {
                provider.authenticate(auth);
                // fail throws an Error, so it passes through the catch of Exception and fails the
                // test.
                fail(tries[i][0] + " was let in");
            } catch (Exception e) {
                assertFalse(auth.isAuthenticated());
            }
        }
    }

    public void testSavedPasswordIsNotInClearTextAndStillLogsIn() throws Exception {
        StringWriter sw = new StringWriter();
        PrintWriter w = new PrintWriter(sw);
        read().writeXML(w);
        w.flush();
        // The saved XML is the failure message; it must not contain alice's password in clear.
        assertTrue(sw.toString(), sw.toString().indexOf("alice123") < 0);

        // Reading the saved form back must still accept the original password.
        assertTrue(read(sw.toString()).authenticate(new UsernamePasswordAuthentication("alice", "alice123")));
    }
}
