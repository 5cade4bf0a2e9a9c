/*
 * Wraps one role name and compares by it: equals and hashCode both treat a null name as a value,
 * so two null-named authorities are equal and both hash to 0. List lookups such as contains
 * therefore match authorities by name.
 */
package com.fr.privilege.authority;

import java.io.Serializable;

/**
 * A role granted to a user; two authorities are the same when their names are.
 */
public class Authority implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private String authority;

    public Authority(String authority) {
        this.authority = authority;
    }

    public String getAuthority() {
        return this.authority;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Authority)) {
            return false;
        }
        String other = ((Authority) obj).authority;
        return this.authority == null ? other == null : this.authority.equals(other);
    }

    public int hashCode() {
        return this.authority == null ? 0 : this.authority.hashCode();
    }

    public String toString() {
        return this.authority;
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
