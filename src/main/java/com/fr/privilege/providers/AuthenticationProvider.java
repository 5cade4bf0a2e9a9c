package com.fr.privilege.providers;

import com.fr.base.XMLable;
import com.fr.privilege.authentication.Authentication;

/**
 * Checks an authentication and, when it passes, marks it authenticated with the user's authorities.
 */
public interface AuthenticationProvider extends XMLable {
    public static final String XML_TAG = "AP";

    public boolean authenticate(Authentication authentication) throws Exception;

    public boolean supports(Class authenticationClass);

    public Object clone() throws CloneNotSupportedException;
}
