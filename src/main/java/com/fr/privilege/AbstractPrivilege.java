/*
 * Keeps a list of authorities with no duplicates or nulls, and persists it as one RoleNames
 * element whose names are joined by a three-character separator. readXML splits that text back
 * into authorities through addAuthority, so duplicates and empty names are dropped on the way in.
 * clone gives the copy its own list of cloned authorities, so adding to one object does not touch
 * the other.
 */
package com.fr.privilege;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authority.Authority;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * An object that only the holders of one of its authorities may use. With no authority it is
 * open to everyone.
 */
public abstract class AbstractPrivilege implements XMLable {
    private static final long serialVersionUID = 1L;

    /**
     * Separator of the role names inside the RoleNames element.
     */
    private static final String ROLE_SEPARATOR = ".,;";

    /**
     * Kept free of nulls and duplicates by addAuthority; equality is by name, as Authority defines
     * it.
     */
    private List authorityList = new ArrayList();

    /**
     * An authority already held, or null, is not added again.
     */
    public void addAuthority(Authority authority) {
        if (authority != null && !this.authorityList.contains(authority)) {
            this.authorityList.add(authority);
        }
    }

    public Authority[] getAuthorities() {
        return (Authority[]) this.authorityList.toArray(new Authority[this.authorityList.size()]);
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode() && "RoleNames".equals(reader.getTagName())) {
            String value = reader.getElementValue();
            if (value == null || value.length() == 0) {
                return;
            }
            int start = 0;
            while (true) {
                // Splits on the whole string, not on any one of its characters: ".,;a.,;.,;b"
                // gives "", "a", "", "b", and only a and b are added, while "a,b" stays one name.
                int idx = value.indexOf(ROLE_SEPARATOR, start);
                String name = idx < 0 ? value.substring(start) : value.substring(start, idx);
                if (name.length() > 0) {
                    this.addAuthority(new Authority(name));
                }
                if (idx < 0) {
                    break;
                }
                start = idx + ROLE_SEPARATOR.length();
            }
        }
    }

    /**
     * Writes nothing when no authority is held.
     */
    public void writeXML(PrintWriter writer) {
        if (this.authorityList.isEmpty()) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < this.authorityList.size(); i++) {
            if (i > 0) {
                sb.append(ROLE_SEPARATOR);
            }
            sb.append(((Authority) this.authorityList.get(i)).getAuthority());
        }
        // Each "]]>" in the names is split across two CDATA sections, so the text cannot end the
        // section early.
        writer.print("<RoleNames><![CDATA[" + sb.toString().replaceAll("]]>", "]]]]><![CDATA[>") + "]]></RoleNames>");
    }

    public Object clone() throws CloneNotSupportedException {
        AbstractPrivilege cloned = (AbstractPrivilege) super.clone();
        cloned.authorityList = new ArrayList();
        for (int i = 0; i < this.authorityList.size(); i++) {
            cloned.authorityList.add(((Authority) this.authorityList.get(i)).clone());
        }
        return cloned;
    }
}
