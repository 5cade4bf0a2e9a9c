/*
 * Toolbar menu button whose submenu offers PDF, Excel, Excel(O), Excel(S) and Word export, each
 * turned on or off by its own flag. The five flags drive three outputs that must stay in step:
 * createMenuItems builds only the enabled buttons, createChildConfig sends the flags to the client
 * as JSON, and readXML and writeXML persist them in a single Buttons element. Every flag starts
 * true and only false ones are written, so a default Export writes nothing, and a missing
 * attribute on reading leaves its flag at the default.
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
 * 将报表导出为Excel,PDF,Word
 */
public final class Export extends ToolBarMenuButton {
	/**
	 * excelP is the flag for the plain Excel button; the other names match their button classes.
	 */
	private boolean pdfAvailable = true;
	private boolean excelPAvailable = true;
	private boolean excelOAvailable = true;
	private boolean excelSAvailable = true;
	private boolean wordAvailable = true;

	public Export() {
		super(Inter.getLocText("Export"), IconManager.EXPORT.getName());
	}

	/**
	 * 是否可用.
	 * @return 是否可用
	 */
	public boolean isPdfAvailable() {
		return pdfAvailable;
	}
	
	/**
	 * 设置是否可用.
	 * @param pdfAvailable  是否可用
	 */
	public void setPdfAvailable(boolean pdfAvailable) {
		this.pdfAvailable = pdfAvailable;
	}
	
	/**
	 * 是否可用.
	 * @return 是否可用
	 */
	public boolean isWordAvailable() {
		return wordAvailable;
	}
	
	/**
	 * 设置是否可用.
	 * @param wordAvailable  是否可用
	 */
	public void setWordAvailable(boolean wordAvailable) {
		this.wordAvailable = wordAvailable;
	}
	
	/**
	 * 是否可用.
	 * @return 是否可用
	 */
	public boolean isExcelPAvailable() {
		return excelPAvailable;
	}
	
	/**
	 * 设置是否可用.
	 * @param excelPAvailable  是否可用
	 */
	public void setExcelPAvailable(boolean excelPAvailable) {
		this.excelPAvailable = excelPAvailable;
	}
	
	/**
	 * 是否可用.
	 * @return 是否可用
	 */
	public boolean isExcelOAvailable() {
		return excelOAvailable;
	}
	
	/**
	 * 设置是否可用.
	 * @param excelOAvailable  是否可用
	 */
	public void setExcelOAvailable(boolean excelOAvailable) {
		this.excelOAvailable = excelOAvailable;
	}
	
	/**
	 * 是否可用.
	 * @return 是否可用
	 */
	public boolean isExcelSAvailable() {
		return excelSAvailable;
	}
	
	/**
	 * 设置是否可用.
	 * @param excelSAvailable  是否可用
	 */
	public void setExcelSAvailable(boolean excelSAvailable) {
		this.excelSAvailable = excelSAvailable;
	}
	
	/** 
	 * 生成菜单的各项并且附上各自的行为.
	 * @return 菜单各项
	 */
	public Button[] createMenuItems() {
		// Items keep a fixed order of PDF, Excel, ExcelO, ExcelS, Word; for example, with excelO
		// and word false the menu holds PDF, Excel, ExcelS.
		List itemList = new ArrayList();
		//变量控制显示哪些按钮
		if (pdfAvailable) {
			itemList.add(new PDF());
		}
		if (excelPAvailable) {
			itemList.add(new Excel());
		}
		if (excelOAvailable) {
			itemList.add(new ExcelO());
		}
		if (excelSAvailable) {
			itemList.add(new ExcelS());
		}
		if (wordAvailable) {
			itemList.add(new Word());
		}
		// When every flag is false the result is an empty array.
		return (Button[])itemList.toArray(new Button[itemList.size()]);
	}
	
	public JSONObject createChildConfig(Repository repository) throws JSONException {
        // The flags are added on top of the parent's JSON config, with key names that match the
        // fields.
        JSONObject buttonConfigJSON = super.createChildConfig(repository);
        buttonConfigJSON.put("pdfAvailable", isPdfAvailable());
        buttonConfigJSON.put("excelPAvailable", isExcelPAvailable());
        buttonConfigJSON.put("excelOAvailable", isExcelOAvailable());
        buttonConfigJSON.put("excelSAvailable", isExcelSAvailable());
        buttonConfigJSON.put("wordAvailable", isWordAvailable());
        return buttonConfigJSON;
    }
	
	public void readXML(XMLableReader reader) {
		// Only a Buttons child is handled. Each attribute changes its flag only when it is
		// present, and Boolean.valueOf turns any text other than "true" (in any letter case) into
		// false.
		if (reader.isChildNode()) {
			if (reader.getTagName().equals("Buttons")) {
				String pdf = reader.getAttr("pdf");
				if (pdf != null){
					setPdfAvailable(Boolean.valueOf(pdf).booleanValue());
				}
				String word = reader.getAttr("word");
				if (word != null) {
					setWordAvailable(Boolean.valueOf(word).booleanValue());
				}
				String excelP = reader.getAttr("excelP");
				if (excelP != null) {
					setExcelPAvailable(Boolean.valueOf(excelP).booleanValue());
				}
				String excelO = reader.getAttr("excelO");
				if (excelO != null) {
					setExcelOAvailable(Boolean.valueOf(excelO).booleanValue());
				}
				String excelS = reader.getAttr("excelS");
				if (excelS != null) {
					setExcelSAvailable(Boolean.valueOf(excelS).booleanValue());
				}
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		// Collects only the flags that are off. For example, excelO and word false give <Buttons
		// excelO="false" word="false" />, and all true leaves the string empty so no element is
		// written.
		String attrStr = "";
		if (!this.pdfAvailable){
			attrStr += " pdf=\"" + this.pdfAvailable + "\"";
		}
		if (!this.excelPAvailable){
			attrStr += " excelP=\"" + this.excelPAvailable + "\"";
		}
		if (!this.excelOAvailable){
			attrStr += " excelO=\"" + this.excelOAvailable + "\"";
		}
		if (!this.excelSAvailable){
			attrStr += " excelS=\"" + this.excelSAvailable + "\"";
		}
		if(!this.wordAvailable){
			attrStr += " word=\"" + this.wordAvailable + "\"";
		}
		if (StringUtils.isNotBlank(attrStr)) {
			writer.println("<Buttons" + attrStr + " />");
		}
	}	
    
	public boolean equals(Object obj) {
		// Two Exports are equal only when the parent's equals holds and all five flags match.
		if (null == obj || !(obj instanceof Export)) {
			return false;
		}
		
		Export ft = (Export) obj;
		return super.equals(obj) 
				&& this.isExcelPAvailable() == ft.isExcelPAvailable()
				&& this.isExcelOAvailable() == ft.isExcelOAvailable()
				&& this.isExcelSAvailable() == ft.isExcelSAvailable()
				&& this.isPdfAvailable() == ft.isPdfAvailable()
				&& this.isWordAvailable() == ft.isWordAvailable();
	}

}
