/*
 * Declares an organisation with an id, a name and a description, which can hold child
 * organisations reached by index.
 */
package com.fr.privilege.user.embed;

import com.fr.base.XMLable;

public interface Org extends XMLable {

    public String getID();

    public void setID(String id);

    public String getName();

    public void setName(String name);

    public void setDescription(String description);

    public void addChild(Org org);

    public int getChildCount();

    public Org getChild(int index);

    public Object clone() throws CloneNotSupportedException;
}
