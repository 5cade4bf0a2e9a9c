package com.fr.privilege.user.embed;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.constants.PrivilegeFactory;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of <code>Org</code>.
 *
 */
public class DefaultOrg implements Org{

    /**
     * Shared by all instances. The first DefaultOrg created in the JVM gets id "1" and the next
     * gets "2". setID or readXML replaces the assigned id.
     */
    static private int nextID = 1;
    private String id;
    private String name;
    private String description;
    private List childList;

    public DefaultOrg(){
        this.id = "" + nextID++;
        this.name = "";
        this.description = "";
        this.childList = new ArrayList();
    }

    /**
     * Returns the id of the organization.
     * @return id of the organization
     */
    public String getID(){
        return this.id;
    }

    /**
     * Sets the id of the organization.If you set the id.Make sure it matches
     * the corresponding configuration.
     * @param id the id of the organization.
     */
    public void setID(String id){
        this.id = id;
    }

    /**
     * Returns the name of the organization.
     * @return name of the organization
     */
    public String getName(){
        return this.name;
    }

    /**
     * Sets the name of the organization.
     * @param name name of the organization
     */
    public void setName(String name){
        this.name = name;
    }

    /**
     * Returns description of the organization.
     * @return description
     */
    public String getDescription(){
        return this.description;
    }

    /**
     * Sets description of the organization.
     * @param description description of the organization.
     */
    public void setDescription(String description){
        this.description = description;
    }

    public void addChild(Org org) {
        this.childList.add(org);
    }

    public int getChildCount() {
        return this.childList.size();
    }

    public Org getChild(int index) {
        return (Org)this.childList.get(index);
    }

    public void clearChildren(){
        this.childList.clear();
    }

    /**
     * Reads the organization's information from the XML, the information includes id, name, description and child organization.
     *
     * @param reader the XMLable Reader.
     * @see com.fr.privilege.user.embed.DefaultOrg#writeXML
     */
    public void readXML(XMLableReader reader){
        // Called for the element itself and for each child node. Attributes set id and name; child
        // nodes set the description and the children. Absent attributes keep their current values.
        if (reader.isAttr()) {
            String s = null;
            if ((s = reader.getAttr("id")) != null) {
                setID(s);
            }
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
            } else if ("Child".equals(tagName)) {
                // Each Organization element under Child becomes a new Org from PrivilegeFactory,
                // is read recursively, and is appended in document order. Existing children are
                // kept, not cleared.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode() && "Organization".equals(reader.getTagName())) {
                            Org child = PrivilegeFactory.newInstance().createOrganization();
                            reader.readXMLObject(child);
                            addChild(child);
                        }
                    }
                });
            }
        }
    }

    public void writeXML(PrintWriter writer){
        writer.print("<Organization");
        // The id is always written, even when empty. The name is written only when non-blank, so a
        // blank name reads back as the default "".
        writer.print(" id=\"" + getID() + "\"");
        if(getName() != null && getName().trim().length() > 0) {
            writer.print(" name=\"" + BaseXMLUtils.xmlAttrEncode(getName()) + "\"");
        }
        writer.println(">");
        // A blank description is omitted, and reading then leaves description as "".
        if(getDescription() != null && getDescription().trim().length() > 0) {
            writer.println("<Description>");
            writer.println("<![CDATA[" + getDescription() + "]]>");
            writer.println("</Description>");
        }
        // Children write themselves recursively inside one Child element, which is the shape
        // readXML expects.
        int c = getChildCount();
        if(c>0){
            writer.println("<Child>");
            for(int i=0; i<c; i++){
                getChild(i).writeXML(writer);
            }
            writer.println("</Child>");
        }
        writer.println("</Organization>");
    }

    /**
     * Children are cloned one by one into a new list, so adding or clearing children on the copy
     * leaves the original's list alone. The copy keeps the same id, name and description.
     */
    public Object clone() throws CloneNotSupportedException{
        DefaultOrg o = (DefaultOrg)super.clone();
        List newChild = new ArrayList();
        for(int i=0; i<getChildCount(); i++){
            Org org = getChild(i);
            newChild.add((Org)org.clone());
        }
        o.childList = newChild;
        return o;
    }

    /**
     * Returns the name, which is null after setName(null).
     */
    public String  toString(){
        return getName();
    }
}
