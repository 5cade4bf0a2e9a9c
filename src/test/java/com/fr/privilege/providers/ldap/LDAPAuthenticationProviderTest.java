/*
 * Starts an in-memory UnboundID directory on loopback for each test, with one person entry, and
 * points an LDAPUserService at it. The tests then log in with name and password pairs and check
 * the roles or the refusal. setUp and tearDown start and stop the server around every test.
 */
package com.fr.privilege.providers.ldap;

import com.fr.privilege.authentication.UsernamePasswordAuthentication;
import com.fr.privilege.user.services.LDAPUserService;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * Logs in by an LDAP bind against an in-memory directory on the loopback address.
 */
public class LDAPAuthenticationProviderTest extends TestCase {
    private InMemoryDirectoryServer server;
    private LDAPAuthenticationProvider provider;

    protected void setUp() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // Port 0 lets the system pick a free port, which is read back below with getListenPort.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("test", InetAddress.getByName("127.0.0.1"), 0, null));
        // memberOf is not in the standard schema.
        config.setSchema(null);
        server = new InMemoryDirectoryServer(config);
        // Entries are added parent first, since the directory needs each entry's parent to exist.
        server.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
        server.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
        server.add("dn: uid=alice,ou=people,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: alice",
                "cn: Alice", "sn: A", "userPassword: alice123",
                "memberOf: cn=managers,ou=groups,dc=example,dc=com", "memberOf: cn=sales,ou=groups,dc=example,dc=com");
        server.startListening();

        LDAPUserService service = new LDAPUserService();
        service.setUrl("ldap://127.0.0.1:" + server.getListenPort());
        service.setSearchBase("dc=example,dc=com");
        // The login names below give only the first part of the entry's DN, such as uid=alice.
        service.setPrincipalSuffix(",ou=people,dc=example,dc=com");
        service.setUsePool(false);
        provider = new LDAPAuthenticationProvider();
        provider.setUserService(service);
    }

    protected void tearDown() {
        // true also closes the open client connections.
        server.shutDown(true);
    }

    private void assertRefused(String user, String password) {
        UsernamePasswordAuthentication auth = new UsernamePasswordAuthentication(user, password);
        try {
            provider.authenticate(auth);
            fail(user + " was let in with \"" + password + "\"");
        } catch (Exception e) {
            // The exception is expected, and the authentication must not have been marked done.
            assertFalse(auth.isAuthenticated());
        }
    }

    public void testBindWithRightPasswordGivesTheGroupsAsRoles() throws Exception {
        UsernamePasswordAuthentication auth = new UsernamePasswordAuthentication("uid=alice", "alice123");

        assertTrue(provider.authenticate(auth));
        assertTrue(auth.isAuthenticated());
        // The roles are the cn values of alice's two memberOf entries.
        assertEquals("[managers, sales]", Arrays.asList(auth.getAuthorities()).toString());
    }

    public void testWrongPasswordAndUnknownUserAreRefused() {
        assertRefused("uid=alice", "alice12");
        assertRefused("uid=mallory", "alice123");
    }

    public void testEmptyPasswordIsRefused() {
        // without a password the bind is anonymous, which the directory allows.
        assertRefused("uid=alice", "");
    }
}
