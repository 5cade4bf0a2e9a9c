/*
 * Holds one user record: login id, display name, password, contact data, organization and role
 * names, and an optional superior. The XML reader calls readXML once for the attribute pass and
 * once per child node. writeXML emits the same element and attribute names, so a written record
 * reads back into the same values. Lists are flattened into CDATA text: organization names are
 * joined with ";..;" and role names with ".,;". The reader splits on these same markers, so a name
 * containing a marker reads back as more than one name. The password goes through
 * ReportXMLUtils.passwordString on write and unPasswordString on read.
 */
package com.fr.privilege.user.embed;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of <code>Person</code>.
 */
public class DefaultPerson implements Person {
   
    /**
     * The login id. It is written as the id attribute, while toString returns realName instead.
     */
    private String name; //username
    private String realName;
    /**
     * Kept in memory in the form given to setPassword. Only the XML form goes through
     * passwordString.
     */
    private String password;
    /**
     * Starts empty and accepts duplicates. clone gives the copy its own list.
     */
    private List roleNameList;
    private String orgID;
    /**
     * Null until set. It is written only when it is non-null and non-empty.
     */
    private String[] organizationNames;
    private String phone;
    private String email;
    private String description;
    
    /**
     * Zero means no superior, and writeXML then omits the whole Superior element. Any non-zero
     * value writes it, even when all three superior fields below are null.
     */
    private int superiorType = 0;
    private String superiorUserID = null;
    private String superiorRoleName = null;
    private String[] organizationNamesOfSuperiorRole = null;
    
    /**
     * Only the role list is created here; every String and array field starts as null.
     */
    public DefaultPerson() {
        this.roleNameList = new ArrayList();
    }
    
    public String getName() {
        return this.name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getRealName() {
        return this.realName;
    }
    
    public void setRealName(String realName) {
        this.realName = realName;
    }
    
    public String getPassword() {
        return this.password;
    }
    
    public void setPassword(String password) {
        this.password = password;
    }
    
    /**
     * Returns the phone number of the person.
     * @return phone number of the person
     */
    public String getPhone(){
        return this.phone;
    }

    /**
     * Sets the phone number of the person.
     * @param phone phone number of the person
     */
    public void setPhone(String phone){
        this.phone = phone;
    }
    
    /**
     * Returns the email of the person.
     * @return email of the person
     */
    public String getEmail(){
        return this.email;
    }
    
    /**
     * Sets the email of the person.
     * @param email email of the person
     */
    public void setEmail(String email){
        this.email = email;
    }
    
    /**
     * Returns description of the person.
     * @return description
     */
    public String getDescription(){
        return this.description;
    }
    
    /**
     * Sets description of the person.
     * @param description description of the person
     */
    public void setDescription(String description){
        this.description = description;
    }
    
    /**
     * Sets ID of the organization.
     * @param orgID ID of the organization
     */
    public void setOrgID(String orgID){
        this.orgID = orgID;
    }
    
    /**
     * Returns ID of the organization.
     * @return ID of the organization
     */
    public String getOrgID(){
        return this.orgID;
    }

    /**
     * Returns the names of the organizations to which the person belongs.
     * @return the names of the organizations to which the person belongs.
     */
    public String[] getOrgNames(){
        // Returns the stored array itself, so changes a caller makes to its elements show up in
        // this person.
        return this.organizationNames;
    }
    
    /**
     * Sets the names of the organizations to which the person belongs.
     * @param organizationNames the names of the organizations to which the person belongs.
     */
    public void setOrgNames(String[] organizationNames){
        this.organizationNames = organizationNames;
    }
    
    /**
     * Appends without checking for null or duplicates. A null entry would be printed as the text
     * null by writeXML.
     */
    public void addRoleName(String roleName) {
        this.roleNameList.add(roleName);
    }
    
    public int getRoleNameCount() {
        return this.roleNameList.size();
    }
    
    /**
     * Throws IndexOutOfBoundsException when i is outside 0 to getRoleNameCount() - 1.
     */
    public String getRoleName(int i) {
        return (String)this.roleNameList.get(i);
    }
    
    public void clearAllRoleNames() {
        this.roleNameList.clear();
    }
    
    public int getSuperiorType(){
        return this.superiorType;
    }

    public void setSuperiorType(int type){
        this.superiorType = type;
    }

    public String getSuperiorRoleName(){
        return this.superiorRoleName;
    }
    
    public void setSuperiorRoleName(String roleName){
        this.superiorRoleName = roleName;
    }
    
    public String[] getSuperiorOrgNames(){
        return this.organizationNamesOfSuperiorRole;
    }
    
    /**
     * Set the names of the organizations to which the role in "superior" 
     * belongs.
     * @param organizationNames the names of the organizations to which the role in "superior" belongs.
     */
    public void setSuperiorOrgNames(String[] organizationNames){
        this.organizationNamesOfSuperiorRole = organizationNames;
    }
    
    public String getSuperiorUserID(){
        return this.superiorUserID;
    }
    
    public void setSuperiorUserID(String userID){
        this.superiorUserID = userID;
    }
    
    /**
     * The attribute block and the child-node block are separate passes. One call normally has only
     * one of them to do.
     */
    public void readXML(XMLableReader reader) {
        if(reader.isAttr()){
            String s = null;
            if ((s = reader.getAttr("id")) != null) {
                setName(s);
            }
            if ((s = reader.getAttr("name")) != null) {
                setRealName(s);
            }
            if ((s = reader.getAttr("password")) != null) {
                // Reverses the passwordString encoding applied in writeXML.
                setPassword(ReportXMLUtils.unPasswordString(s));
            }
            if ((s = reader.getAttr("phone")) != null) {
                setPhone(s);
            }
            if ((s = reader.getAttr("email")) != null) {
                setEmail(s);
            }
            if ((s = reader.getAttr("orgID")) != null) {
                setOrgID(s);
            }
        }
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("OrganizationNames".equals(tagName)) {
                String s = reader.getElementValue();
                if (s != null) {
                    // The regex matches the literal ";..;". For example, A;..;B gives [A, B], and
                    // an empty value gives an array holding one empty string.
                    setOrgNames(s.split(";\\.\\.;"));
                }
            } else if ("RoleNames".equals(tagName)) {
                String s = reader.getElementValue();
                if (s != null) {
                    // The regex matches the literal ".,;", so admin.,;user adds admin and user.
                    // Names are appended to the existing list, so reading the same node twice
                    // duplicates them.
                    String[] names = s.split("\\.,;");
                    if(names != null && names.length > 0){
                        for (String roleName : names) {
                            addRoleName(roleName);
                        }
                    }
                }
            } else if ("Description".equals(tagName)) {
                String s = null;
                if ((s = reader.getElementValue()) != null) {
                    setDescription(s);
                }
            } else if ("Superior".equals(tagName)) {
                String s = null;
                if ((s = reader.getAttr("type")) != null) {
                    // The type is read from the Superior element's own attribute. Text that is not
                    // numeric throws NumberFormatException.
                    setSuperiorType(Integer.parseInt(s));
                }
                // The nested reader visits each child of Superior. Unknown tags are skipped.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String tagName = reader.getTagName();
                            if ("RoleName".equals(tagName)) {
                                String s = null;
                                if ((s = reader.getElementValue()) != null) {
                                    setSuperiorRoleName(s);
                                }
                            }else if("OrganizationNamesOfSuperiorRole".equals(tagName)){
                                String s = null;
                                if ((s = reader.getElementValue()) != null) {
                                    // Uses the same ";..;" marker as the top-level organization
                                    // names.
                                    String[] names = s.split(";\\.\\.;");
                                    setSuperiorOrgNames(names);
                                }
                            }else if("UserID".equals(tagName)){
                                String s = null;
                                if ((s = reader.getElementValue()) != null) {
                                    setSuperiorUserID(s);
                                }
                            }
                        }
                    }
                });
            }
        }
    }
    
    /**
     * Writes top-level attributes only when they are non-null and not blank after trim. CDATA
     * content is written unescaped.
     */
    public void writeXML(PrintWriter writer) {
        writer.print("<User");
        if(getName() != null && getName().trim().length() > 0) {
            writer.print(" id=\"" + BaseXMLUtils.xmlAttrEncode(getName()) + "\"");
        }
        if(getRealName() != null && getRealName().trim().length() > 0) {
            writer.print(" name=\"" + BaseXMLUtils.xmlAttrEncode(getRealName()) + "\"");
        }
        if(getPassword() != null && getPassword().trim().length() > 0) {
            writer.print(" password=\"");
            // Encodes with passwordString first and then attribute-encodes the result, which is
            // the reverse of the order readXML uses.
            writer.print("" + BaseXMLUtils.xmlAttrEncode(ReportXMLUtils.passwordString(getPassword())) + "\"");
        }
        if(getPhone() != null && getPhone().trim().length() > 0) {
            writer.print(" phone=\"" + BaseXMLUtils.xmlAttrEncode(getPhone()) + "\"");
        }
        if(getEmail() != null && getEmail().trim().length() > 0) {
            writer.print(" email=\"" + BaseXMLUtils.xmlAttrEncode(getEmail()) + "\"");
        }
        if(getOrgID() != null && getOrgID().trim().length() > 0) {
            writer.print(" orgID=\"" + BaseXMLUtils.xmlAttrEncode(getOrgID()) + "\"");
        }
        writer.println(">");
        String[] ons = getOrgNames();
        if(ons != null && ons.length > 0){
            writer.println("<OrganizationNames>");
            writer.print("<![CDATA[");
            // Writes the marker only before the second and later elements. [A, B] becomes A;..;B,
            // which the split in readXML turns back into two names.
            for(int i=0,len=ons.length; i<len; i++){
                if(i != 0){
                    writer.print(";..;");
                }
                writer.print(ons[i]);
            }
            writer.println("]]>");
            writer.println("</OrganizationNames>");            
        }
        int c = getRoleNameCount();
        if (c > 0) {
            writer.println("<RoleNames>");
            writer.print("<![CDATA[");
            for (int i = 0; i < c; i++) {
                if(i != 0){
                    // The ".,;" marker matches the split in readXML. Roles a and b are written as
                    // a.,;b.
                    writer.print(".,;");
                }
                writer.print(getRoleName(i));
            }
            writer.println("]]>");
            writer.println("</RoleNames>");
        }
        String description = getDescription();
        if(description != null && description.trim().length() > 0){
            writer.println("<Description>");
            writer.println("<![CDATA[" + getDescription() + "]]>");
            writer.println("</Description>");
        }
        
        if(getSuperiorType() != 0){
            writer.println("<Superior type=\""+getSuperiorType()+"\">");
            
            // Only a null check is made here, so an empty role name is still written, unlike the
            // blank-checked attributes above.
            if(getSuperiorRoleName() != null){
                writer.println("<RoleName>");
                writer.println("<![CDATA[" + getSuperiorRoleName() + "]]>");
                writer.println("</RoleName>");
            }
            
            String[] orgNames = getSuperiorOrgNames();
            if(orgNames != null && orgNames.length > 0){
                writer.println("<OrganizationNamesOfSuperiorRole>");
                writer.print("<![CDATA[");
                for(int i=0,len=orgNames.length; i<len; i++){
                    if(i != 0){
                        writer.print(";..;");
                    }
                    writer.print(orgNames[i]);
                }
                writer.println("]]>");
                writer.println("</OrganizationNamesOfSuperiorRole>");            
            }
            
            if(getSuperiorUserID() != null){
                writer.println("<UserID>");
                writer.println("<![CDATA[" + getSuperiorUserID() + "]]>");
                writer.println("</UserID>");
            }
            writer.println("</Superior>");
        }
        
        writer.println("</User>");
    }
    
    /**
     * The role list is copied so roles added to the clone stay out of the original. Both String
     * arrays are shared references with the original.
     */
    public Object clone() throws CloneNotSupportedException{
        DefaultPerson p = (DefaultPerson)super.clone();
        List newRoleNames = new ArrayList();
        for(int i=0; i<getRoleNameCount(); i++){
            newRoleNames.add(getRoleName(i));
        }
        p.roleNameList = newRoleNames;
        return p;
    }
    
    /**
     * May return null when no display name was set.
     */
    public String  toString(){
        return this.realName;
    }
}
