/*
 * Holds a role with a name, a description, and a list of organization paths, where each path is a
 * String array. Organization paths are flattened into one CDATA text with two markers: ".,;"
 * between paths and ";..;" between names inside a path. For example, [[A, B], [C]] is written as
 * A;..;B.,;C, and readXML splits it back into the same structure.
 */
package com.fr.privilege.user.embed;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of <code>Role</code>.
 * 
 */
public class DefaultRole implements Role {
   
    private String name; //The name of the role
    private String description; //The description
    /**
     * Each element is a String array. addOrgNames stores the array given to it, not a copy.
     */
    private List organizationNamesList;
    
    public DefaultRole() {
        this.organizationNamesList = new ArrayList();
    }
    
    public String getName() {
        return this.name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getDescription() {
        return this.description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public void addOrgNames(String[] organizationNames) {
        this.organizationNamesList.add(organizationNames);
    }
    
    public int getOrgNamesCount() {
        return this.organizationNamesList.size();
    }
    
    public String[] getOrgNames(int i) {
        return (String[])this.organizationNamesList.get(i);
    }
    
    public void clearAllOrgNames() {
        this.organizationNamesList.clear();
    }
    
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            String s = null;
            if ((s = reader.getAttr("name")) != null) {
                setName(s);
            }
        }
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Description".equals(tagName)) {
                String s = null;
                if ((s = reader.getElementValue()) != null) {
                    setDescription(s);
                }
            } else if ("OrganizationNames".equals(tagName)) {
                String s = reader.getElementValue();
                if (s != null) {
                    // Splits first on ".,;" into paths, then each path on ";..;". So X.,;Y;..;Z
                    // gives [[X], [Y, Z]], and the entries are added after any already present.
                    String[] onLevel1 = s.split("\\.,;");
                    for(int i=0,len=onLevel1.length; i<len; i++){
                        addOrgNames(onLevel1[i].split(";\\.\\.;"));
                    }
                }
            }
        }
    }
    
    public void writeXML(PrintWriter writer) {
        writer.print("<Role");
        if(getName() != null && getName().trim().length() > 0) {
            writer.print(" name=\"" + BaseXMLUtils.xmlAttrEncode(getName()) + "\"");
        }
        writer.println(">");
        if(getDescription() != null && getDescription().trim().length() > 0){
            writer.println("<Description>");
            writer.println("<![CDATA[" + getDescription() + "]]>");
            writer.println("</Description>");
        }
        int c = getOrgNamesCount();
        if (c > 0) {
            writer.println("<OrganizationNames>");
            writer.print("<![CDATA[");
            for (int i = 0; i < c; i++) {
                if(i != 0){
                    writer.print(".,;");
                }
                String[] ons = getOrgNames(i);
                // A null or empty path prints nothing between its separators. When read back, that
                // spot becomes an array holding one empty string.
                if(ons != null && ons.length > 0){
                    for(int j=0,len=ons.length; j<len; j++){
                        if(j != 0){
                            writer.print(";..;");
                        }
                        writer.print(ons[j]);
                    }
                }
            }
            writer.println("]]>");
            writer.println("</OrganizationNames>");
        }
        writer.println("</Role>");
    }
    
    /**
     * The new list gives the clone its own membership, but the String arrays inside are shared
     * with the original.
     */
    public Object clone() throws CloneNotSupportedException{
        DefaultRole r = (DefaultRole)super.clone();
        List newNamesList = new ArrayList();
        for(int i=0; i<this.organizationNamesList.size(); i++){
            newNamesList.add(this.organizationNamesList.get(i));
        }
        r.organizationNamesList = newNamesList;
        return r;
    }
    
    public String  toString(){
        // May return null when no name has been set.
        return this.name;
    }
}
