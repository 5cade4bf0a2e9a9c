/*
 * Declares loading a user by username and listing authorities, the listing taking a cached flag.
 */
package com.fr.privilege.user.services;

import com.fr.base.XMLable;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.user.User;

public interface UserService extends XMLable {

    public User loadUserByUsername(String username);

    public Authority[] listAuthorities(boolean cached);

    public Object clone() throws CloneNotSupportedException;
}
