/*
 * Print menu button offering PDF, applet, Flash and server printing as submenu items, each
 * controlled by a flag. The flags feed the submenu built by createMenuItems, the JSON config sent
 * to the client, and a single PrintButtons XML element. Three flags default to true and
 * serverPrint defaults to false; writeXML records only values that differ from these defaults, and
 * readXML keeps a flag at its default when its attribute is missing.
 */
package com.fr.report.web.ui.impl;

import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLableReader;
import com.fr.report.web.ui.Button;
import com.fr.report.web.ui.IconManager;
import com.fr.report.web.ui.ToolBarMenuButton;
import com.fr.web.Repository;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 打印主菜单
 */
public final class Print extends ToolBarMenuButton {

	private boolean pdfPrint = true;
	private boolean appletPrint = true;
	private boolean flashPrint = true;
	/**
	 * The only flag that defaults to false, so writeXML writes it only when it is true.
	 */
	private boolean serverPrint = false;

    /**
	 * 构造函数
	 */
	public Print() {
		super(Inter.getLocText("Print"), IconManager.PRINT.getName());
	}

	public boolean isPDFPrint() {
		return this.pdfPrint;
	}
	
	public void setPDFPrint(boolean v) {
		this.pdfPrint = v;
	}
	
	public boolean isAppletPrint() {
		return this.appletPrint;
	}
	
	public void setAppletPrint(boolean v) {
		this.appletPrint = v;
	}
	
	public boolean isFlashPrint() {
		return this.flashPrint;
	}
	
	public void setFlashPrint(boolean v) {
		this.flashPrint = v;
	}	
	
	public boolean isServerPrint() {
		return this.serverPrint;
	}
	
	public void setServerPrint(boolean v) {
		this.serverPrint = v;
	}		
	
	/** 
	 * 生成菜单的各项并且附上各自的行为.
	 * @return 菜单各项
	 */
	public Button[] createMenuItems() {
		// Items keep the order PDF, applet, Flash, server. With default flags the menu holds the
		// first three; for example, appletPrint false plus serverPrint true gives PDFPrint,
		// FlashPrint, ServerPrint.
		List itemList = new ArrayList();
		if (pdfPrint) {
			itemList.add(new PDFPrint());
		} 
		if (appletPrint){
			itemList.add(new AppletPrint());
		}		
	   	if (flashPrint) {
			itemList.add(new FlashPrint());
		}
	   	if (serverPrint) {
			itemList.add(new ServerPrint());
		}
		// When all four flags are false the result is an empty array.
		return (Button[])itemList.toArray(new Button[itemList.size()]);
	}
	
	public JSONObject createChildConfig(Repository repository) throws JSONException {
        // The flags are added to the parent's JSON under the same names used as XML attributes.
        JSONObject buttonConfigJSON = super.createChildConfig(repository);
       
        buttonConfigJSON.put("appletPrint", isAppletPrint());
        buttonConfigJSON.put("pdfPrint", isPDFPrint());
        buttonConfigJSON.put("flashPrint", isFlashPrint());
        buttonConfigJSON.put("serverPrint", isServerPrint());
        
        return buttonConfigJSON;
    }
	
	public void readXML(XMLableReader reader) {
		// Only a PrintButtons child is read. An attribute that is present sets its flag through
		// Boolean.valueOf, so any text other than "true" (ignoring letter case) means false.
		if (reader.isChildNode()) {
			if (reader.getTagName().equals("PrintButtons")) {
				String pdfPrintStr = reader.getAttr("pdfPrint");
				if (pdfPrintStr != null){
					setPDFPrint(Boolean.valueOf(pdfPrintStr).booleanValue());
				}
				String appletPrintStr = reader.getAttr("appletPrint");
				if (appletPrintStr != null) {
					setAppletPrint(Boolean.valueOf(appletPrintStr).booleanValue());
				}
				String flashPrintStr = reader.getAttr("flashPrint");
				if (flashPrintStr != null) {
					setFlashPrint(Boolean.valueOf(flashPrintStr).booleanValue());
				}
				String serverPrintStr = reader.getAttr("serverPrint");
				if (serverPrintStr != null) {
					setServerPrint(Boolean.valueOf(serverPrintStr).booleanValue());
				}
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		// For example, flashPrint false and serverPrint true give <PrintButtons flashPrint="false"
		// serverPrint="true" />; with all defaults nothing is written.
		String attrStr = "";
		if (!this.pdfPrint){
			attrStr += " pdfPrint=\"" + this.pdfPrint + "\"";
		}
		if (!this.appletPrint){
			attrStr += " appletPrint=\"" + this.appletPrint + "\"";
		}
		if (!this.flashPrint){
			attrStr += " flashPrint=\"" + this.flashPrint + "\"";
		}
		if (this.serverPrint){
			attrStr += " serverPrint=\"" + this.serverPrint + "\"";
		}
		if (StringUtils.isNotBlank(attrStr)) {
			writer.println("<PrintButtons" + attrStr + " />");
		}
	}	
    
	public boolean equals(Object obj) {
		// Equality needs the parent's equals to hold and all four flags to match.
		if (null == obj || !(obj instanceof Print)) {
			return false;
		}
		
		Print pt = (Print) obj;
		return super.equals(obj) 
				&& this.isAppletPrint() == pt.isAppletPrint()
				&& this.isFlashPrint() == pt.isFlashPrint()
				&& this.isPDFPrint() == pt.isPDFPrint()
				&& this.isServerPrint() == pt.isServerPrint();
	}
}
