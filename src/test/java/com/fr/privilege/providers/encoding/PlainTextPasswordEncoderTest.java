/*
 * Checks that PlainTextPasswordEncoder accepts a password only with the salt it was encoded with,
 * and that with the null salt the stored value is the plain password.
 */
package com.fr.privilege.providers.encoding;

import com.fr.privilege.providers.encoding.salt.NullSalt;
import com.fr.privilege.providers.encoding.salt.UsernameSalt;
import com.fr.privilege.user.UserDetails;

import junit.framework.TestCase;

public class PlainTextPasswordEncoderTest extends TestCase {

    public void testSaltedPasswordIsCheckedWithTheSameSalt() {
        PlainTextPasswordEncoder encoder = new PlainTextPasswordEncoder();
        UserDetails alice = new UserDetails("alice", null, false, false, null);
        String salt = new UsernameSalt().getSalt(alice);
        String stored = encoder.encodePassword("secret", salt);

        assertTrue(encoder.isPasswordValid(stored, "secret", salt));
        // The same raw password with the null salt instead of alice's username salt is refused.
        assertFalse(encoder.isPasswordValid(stored, "secret", new NullSalt().getSalt(alice)));
        assertFalse(encoder.isPasswordValid(stored, "secret{alice}", salt));
        // no salt: the stored password is the plain one.
        assertTrue(encoder.isPasswordValid("secret", "secret", new NullSalt().getSalt(alice)));
    }
}
