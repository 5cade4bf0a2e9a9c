/*
 * Holds a principal and credentials given at construction, plus an authenticated flag and an
 * authority array that a caller sets later. The authorities start as an empty array and a null set
 * becomes one, so getAuthorities never returns null; the array itself is returned, not a copy.
 */
package com.fr.privilege.authentication;

import com.fr.privilege.authority.Authority;

/**
 * A username and password login.
 */
public class UsernamePasswordAuthentication implements Authentication {
    private static final long serialVersionUID = 1L;

    private Object principal;
    private Object credentials;
    private boolean authenticated = false;
    private Authority[] authorities = new Authority[0];

    public UsernamePasswordAuthentication(Object principal, Object credentials) {
        this.principal = principal;
        this.credentials = credentials;
    }

    public Object getPrincipal() {
        return this.principal;
    }

    public Object getCredentials() {
        return this.credentials;
    }

    public boolean isAuthenticated() {
        return this.authenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public Authority[] getAuthorities() {
        return this.authorities;
    }

    public void setAuthorities(Authority[] authorities) {
        this.authorities = authorities == null ? new Authority[0] : authorities;
    }

    /**
     * Only the principal is shown; a null principal gives "null".
     */
    public String toString() {
        return String.valueOf(this.principal);
    }
}
