/*
 * Declares the account data a login needs: name, password, authorities, and whether the account is
 * expired or locked.
 */
package com.fr.privilege.user;

import com.fr.privilege.authority.Authority;

import java.io.Serializable;

public interface User extends Serializable {

    public String getUsername();

    public String getPassword();

    public Authority[] getAuthorities();

    public boolean isAccountExpired();

    public boolean isAccountLocked();
}
