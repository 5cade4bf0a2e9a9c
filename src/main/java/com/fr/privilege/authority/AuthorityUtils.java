package com.fr.privilege.authority;

public class AuthorityUtils {
    private AuthorityUtils() {
    }

    /**
     * One Authority per name, in order. A null array gives an empty one.
     */
    public static Authority[] toAuthorities(String[] names) {
        if (names == null) {
            return new Authority[0];
        }
        Authority[] authorities = new Authority[names.length];
        for (int i = 0; i < names.length; i++) {
            authorities[i] = new Authority(names[i]);
        }
        return authorities;
    }
}
