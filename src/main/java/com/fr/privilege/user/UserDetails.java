/*
 * Holds a user's account data, all fixed at construction since there are no setters. A null
 * authority array becomes an empty one, so getAuthorities never returns null; the stored array
 * itself is returned.
 */
package com.fr.privilege.user;

import com.fr.privilege.authority.Authority;

public class UserDetails implements User {
    private static final long serialVersionUID = 1L;

    private String username;
    private String password;
    private boolean accountExpired;
    private boolean accountLocked;
    private Authority[] authorities;

    /**
     * The given authority array is stored as is, so changes by the caller show through.
     */
    public UserDetails(String username, String password, boolean accountExpired, boolean accountLocked, Authority[] authorities) {
        this.username = username;
        this.password = password;
        this.accountExpired = accountExpired;
        this.accountLocked = accountLocked;
        this.authorities = authorities == null ? new Authority[0] : authorities;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }

    public Authority[] getAuthorities() {
        return this.authorities;
    }

    public boolean isAccountExpired() {
        return this.accountExpired;
    }

    public boolean isAccountLocked() {
        return this.accountLocked;
    }

    /**
     * Shows only the username, never the password.
     */
    public String toString() {
        return this.username;
    }
}
