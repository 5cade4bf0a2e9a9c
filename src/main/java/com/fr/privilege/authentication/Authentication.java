package com.fr.privilege.authentication;

import com.fr.privilege.authority.Authority;

import java.io.Serializable;

/**
 * The credentials of one login and, once a provider accepted them, the authorities granted.
 */
public interface Authentication extends Serializable {

    public Object getPrincipal();

    public Object getCredentials();

    public boolean isAuthenticated();

    public void setAuthenticated(boolean authenticated);

    public Authority[] getAuthorities();

    public void setAuthorities(Authority[] authorities);
}
