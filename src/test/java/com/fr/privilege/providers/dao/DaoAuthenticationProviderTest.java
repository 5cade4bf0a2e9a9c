/*
 * Tests DaoAuthenticationProvider against users and roles in an in-memory H2 database.
 * createProvider points a DaoUserService at the user and role tables. Each test authenticates name
 * and password pairs and checks the roles granted or the message of the refusal. Other tests write
 * the provider to XML and read it back, and the last turns on the user cache, then empties the
 * user query.
 */
package com.fr.privilege.providers.dao;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.privilege.authentication.UsernamePasswordAuthentication;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.user.cache.FRCacheBasedUserCache;
import com.fr.privilege.user.services.DaoUserService;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * Users and roles read from the user and role tables of the example H2 database.
 */
public class DaoAuthenticationProviderTest extends TestCase {
    /**
     * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its last connection closes,
     * and INIT runs the demo script when a connection opens.
     */
    private static final String URL = "jdbc:h2:mem:daoauthtest;DB_CLOSE_DELAY=-1;"
            + "INIT=RUNSCRIPT FROM 'classpath:com/fr/data/demo/frdemo.sql'";

    private static DaoAuthenticationProvider createProvider() {
        // The user and role queries both use this one connection.
        JDBCDatabaseConnection db = new JDBCDatabaseConnection("org.h2.Driver", URL, "sa", "");

        DaoUserService.UserConfig users = new DaoUserService.UserConfig();
        users.setTableData(new DBTableData(db, "SELECT * FROM FR_USER"));
        users.setUsernameField("USERNAME");
        users.setPasswordField("PASSWORD");
        users.setExpiredField("EXPIRED");
        users.setLockedField("LOCKED");

        DaoUserService.RoleConfig roles = new DaoUserService.RoleConfig();
        roles.setTableData(new DBTableData(db, "SELECT * FROM FR_USER_ROLE"));
        roles.setUsernameField("USERNAME");
        roles.setRoleField("ROLENAME");

        DaoUserService service = new DaoUserService();
        service.setUserConfig(users);
        service.setRoleConfig(roles);
        return new DaoAuthenticationProvider(service);
    }

    /**
     * Returns the message of the exception thrown by authenticate, after checking that the
     * authentication was not marked done. fail sits outside the try because it must also catch
     * authenticate returning without throwing; its AssertionFailedError is an Error, which the
     * catch of Exception would not stop anyway.
     */
    private static String refusal(AuthenticationProvider provider, String user, String password) {
        UsernamePasswordAuthentication auth = new UsernamePasswordAuthentication(user, password);
        try {
            provider.authenticate(auth);
        } catch (Exception e) {
            assertFalse(auth.isAuthenticated());
            return e.getMessage();
        }
        fail(user + " was let in");
        return null;
    }

    public void testRightPasswordGivesTheUsersRoles() throws Exception {
        UsernamePasswordAuthentication auth = new UsernamePasswordAuthentication("alice", "alice123");

        assertTrue(createProvider().authenticate(auth));
        assertTrue(auth.isAuthenticated());
        // The roles are expected in exactly this order.
        assertEquals("[manager, sales]", Arrays.asList(auth.getAuthorities()).toString());
    }

    public void testWrongPasswordAndUnknownUserAreRefused() {
        DaoAuthenticationProvider provider = createProvider();

        assertTrue(refusal(provider, "alice", "alice12").indexOf("password") >= 0);
        // An empty password is refused like a wrong one, with a message naming the password.
        assertTrue(refusal(provider, "alice", "").indexOf("password") >= 0);
        // For an unknown user the message is expected to contain the user name.
        assertTrue(refusal(provider, "mallory", "alice123").indexOf("mallory") >= 0);
    }

    public void testExpiredAndLockedUsersAreRefused() {
        DaoAuthenticationProvider provider = createProvider();

        assertTrue(refusal(provider, "carol", "carol123").indexOf("expired") >= 0);
        assertTrue(refusal(provider, "dave", "dave123").indexOf("locked") >= 0);
    }

    public void testProviderReadBackFromItsXML() throws Exception {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        createProvider().writeXML(writer);
        writer.flush();

        XMLableReader reader = XMLableReader.createXMLableReader(new StringReader(out.toString()));
        XMLable read = ReportXMLUtils.readXMLable(reader);

        assertTrue(read instanceof DaoAuthenticationProvider);
        // The read provider must still reach the database: bob gets in with his password and is
        // refused with alice's.
        assertTrue(((AuthenticationProvider) read).authenticate(new UsernamePasswordAuthentication("bob", "bob123")));
        refusal((AuthenticationProvider) read, "bob", "alice123");
    }

    public void testCachedUserIsServedFromTheCache() throws Exception {
        DaoAuthenticationProvider provider = createProvider();
        DaoUserService service = (DaoUserService) provider.getUserService();
        service.setUseCache(true);
        service.setUserCache(new FRCacheBasedUserCache());
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        provider.writeXML(writer);
        writer.flush();
        // Writing and reading back carries the cache settings through XML. The service below is
        // then taken from this new provider.
        provider = (DaoAuthenticationProvider) ReportXMLUtils.readXMLable(
                XMLableReader.createXMLableReader(new StringReader(out.toString())));

        // This first login puts bob into the cache.
        assertTrue(provider.authenticate(new UsernamePasswordAuthentication("bob", "bob123")));
        // the user table no longer gives anyone: bob comes from the cache, alice is not found
        service = (DaoUserService) provider.getUserService();
        service.getUserConfig().setTableData(new DBTableData(
                new JDBCDatabaseConnection("org.h2.Driver", URL, "sa", ""), "SELECT * FROM FR_USER WHERE 1 = 0"));
        UsernamePasswordAuthentication auth = new UsernamePasswordAuthentication("bob", "bob123");
        assertTrue(provider.authenticate(auth));
        assertEquals("[sales]", Arrays.asList(auth.getAuthorities()).toString());
        // A cached user is still checked against his password.
        refusal(provider, "bob", "alice123");
        assertTrue(refusal(provider, "alice", "alice123").indexOf("alice") >= 0);
    }
}
