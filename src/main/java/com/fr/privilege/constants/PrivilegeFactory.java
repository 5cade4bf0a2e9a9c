/*
 * Creates the default organisation, person and role objects of the embedded user store, a new one
 * on each call.
 */
package com.fr.privilege.constants;

import com.fr.privilege.user.embed.DefaultOrg;
import com.fr.privilege.user.embed.DefaultPerson;
import com.fr.privilege.user.embed.DefaultRole;
import com.fr.privilege.user.embed.Org;
import com.fr.privilege.user.embed.Person;
import com.fr.privilege.user.embed.Role;

/**
 * Creates the organisations, users and roles of the embedded user store.
 */
public class PrivilegeFactory {
    private static final PrivilegeFactory INSTANCE = new PrivilegeFactory();

    /**
     * Protected, so a subclass can override the create methods.
     */
    protected PrivilegeFactory() {
    }

    /**
     * Despite its name, returns the single shared instance built when the class loads.
     */
    public static PrivilegeFactory newInstance() {
        return INSTANCE;
    }

    public Org createOrganization() {
        return new DefaultOrg();
    }

    public Person createUser() {
        return new DefaultPerson();
    }

    public Role createRole() {
        return new DefaultRole();
    }
}
