/*
 * Base for node definitions: it holds the display name and extends the privilege base, so each
 * node can also carry authorities. readXML lets the privilege base read first and then handles
 * Attributes and RoleNames; writeXML writes the Attributes element before the privilege base
 * output. Subclasses call both before handling their own elements.
 */
package com.fr.web.face;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.AbstractPrivilege;
import com.fr.privilege.authority.Authority;

import java.io.PrintWriter;

/**
 * 功能节点基类。
 *
 */
public abstract class AbstractNodeDef extends AbstractPrivilege implements NodeDef{
	/** 节点名称，或者称作节点的显示名称*/
	private String name;
	
	public String getName(){
		return name;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	/**
	 * 读取XML。
	 * @param  reader XML阅读器。
	 */
	public void readXML(XMLableReader reader) {
		// The privilege base reads its own child elements first; this method only acts when the
		// reader is on a child node.
		super.readXML(reader);
		
		if (reader.isChildNode()) {
			if ("Attributes".equals(reader.getTagName())) {
				String nameValue;
				if ((nameValue = reader.getAttr("name")) != null) {
					this.setName(nameValue);
				}
			} else if("RoleNames".equals(reader.getTagName())){
				String readStr = reader.getElementValue();
            	String[] readArr;
            	// Each piece of the split RoleNames text becomes a separate Authority added to
            	// this node.
            	if (readStr != null && (readArr = readStr.split(".,;")) != null && readArr.length > 0){
                	for(int i = 0, len = readArr.length; i < len; i++){
                		this.addAuthority(new Authority(readArr[i]));
                	}
            	}
			}
		}
	}
	
	/**
	 * 输出XML。
	 * @param  writer XML输出流。
	 */
	public void writeXML(PrintWriter writer) {
		writer.print("<Attributes"); 
        
        // A null name writes a bare Attributes element, and readXML then leaves the name unset.
        if (this.getName() != null) {
        	writer.print(" name=\"" + BaseXMLUtils.xmlAttrEncode(this.getName()) + "\"");
        }
        
        writer.print(" />");
        
        super.writeXML(writer);
	}
	
	/**
	 * 返回对象的clone。
     *
	 * @return Object 返回clone的对象。
	 * @throws CloneNotSupportedException 不支持Clone
	 */
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
}
