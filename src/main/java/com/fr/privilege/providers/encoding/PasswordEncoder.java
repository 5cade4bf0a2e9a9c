/*
 * Declares encoding a raw password with a salt and checking a raw password against an encoded one.
 */
package com.fr.privilege.providers.encoding;

import com.fr.base.XMLable;

public interface PasswordEncoder extends XMLable {

    public String encodePassword(String rawPassword, String salt);

    public boolean isPasswordValid(String encodedPassword, String rawPassword, String salt);

    public Object clone() throws CloneNotSupportedException;
}
