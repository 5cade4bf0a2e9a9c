package com.fr.privilege.vote;

import com.fr.privilege.AbstractPrivilege;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authority.Authority;

/**
 * Decides whether an authentication may use an object.
 */
public class VoteManager {
    private VoteManager() {
    }

    /**
     * A null target, a target that is not an AbstractPrivilege, or one with no authority is open
     * to everyone. Otherwise the authentication must be authenticated and hold at least one of the
     * target's authorities.
     */
    public static boolean vote(Authentication authentication, Object target) {
        if (!(target instanceof AbstractPrivilege)) {
            return true;
        }
        Authority[] required = ((AbstractPrivilege) target).getAuthorities();
        if (required == null || required.length == 0) {
            return true;
        }
        if (authentication == null || !authentication.isAuthenticated()) {
            return false;
        }
        Authority[] held = authentication.getAuthorities();
        if (held == null) {
            return false;
        }
        for (int i = 0; i < required.length; i++) {
            for (int j = 0; j < held.length; j++) {
                if (required[i].equals(held[j])) {
                    return true;
                }
            }
        }
        return false;
    }
}
