package com.fr.privilege.providers.encoding;

public abstract class AbstractPasswordEncoder implements PasswordEncoder {
    private static final long serialVersionUID = 1L;

    /**
     * A null or empty salt leaves the password as it is; otherwise the salt follows it in braces,
     * as "password{salt}". A null password counts as "".
     */
    protected String mixPasswordAndSalt(String password, String salt) {
        if (password == null) {
            password = "";
        }
        if (salt == null || salt.length() == 0) {
            return password;
        }
        return password + "{" + salt + "}";
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
