/*
 * Holds page-level web settings: whether content is split into pages, and a four-part margin in
 * top, right, bottom, left order where each part is a number or auto. readXML lets the superclass
 * read first and then handles the WebPage and WebMargin child tags. writeXML writes the superclass
 * content and then those two tags. Margins are kept as strings, joined into one comma-separated
 * attribute by margin2String and split back by string2Margin.
 */
package com.fr.report.web;

import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;

/**
 * 是否分布在分页上的公共属性。
 *
 */
public class WebPage extends WebContent {
	
	/**
	 * 边框，按top,right,bottom,left元素，元素可以为数字(long值)和auto字符串
	 */
	private String[] margin = {"0","auto","0","auto"};

	/**
	 * Defaults to true, and writeXML writes it on every call, so it reads back as stored.
	 */
	private boolean isPage = true;
	
    public WebPage() {

    }    

	/**
	 * 返回控件xtype类型
	 * 
	 * @see Editor
	 * @return 返回类型
	 */
    @Override
    public String getXType() {
        return "page";
    }

    public String[] getMargin() {
    	return margin;
    }
    
    public void setMargin(String[] margin) {
    	this.margin = margin;
    }
    
	public boolean getIsPage(){
    	return this.isPage;
    }
    
    public void setPage(boolean isPage){
    	this.isPage = isPage;
    }
    
    public void readXML(XMLableReader reader) {
    	 super.readXML(reader);
    	 if(reader.isChildNode()) {
    		 if(reader.getTagName().equals("WebPage")) {
    			 String val = reader.getAttr("isPage");
        		 if(val != null) {
        			 // new Boolean(val) is true only for "true" in any letter case, so any other
        			 // text turns paging off.
        			 setPage(new Boolean(val).booleanValue());
        		 } 
    		 } else if(reader.getTagName().equals("WebMargin")) {
    			 String val = reader.getAttr("margins");
        		 if(val != null) {
        			 setMargin(string2Margin(val));
        		 }
    		 } 
    	 }
    }
    
    public void writeXML(PrintWriter writer) {
    	super.writeXML(writer);
    	writer.println("<WebPage isPage=\""+ isPage +"\"/>");
    	writer.println("<WebMargin margins=\""+ margin2String(margin) +"\" />");
    }
    
    /**
     * Joins the parts with commas and no trailing comma, so {"0","auto","0","auto"} becomes
     * "0,auto,0,auto".
     */
    private String margin2String(String[] margins){
    	String ret = "";
    	for(int i=0;i<margins.length;i++){
    		String dd = null;
    		if(i!=margins.length-1){
    			dd = margins[i]+',';
    		}else{
    			dd = margins[i];
    		}
    		ret += dd;
    	}
    	return ret;
    }
    
    /**
     * Needs at least three commas. For "0,auto,0,auto" the commas at 1, 6 and 8 give "0", "auto",
     * "0" and then the text after the last comma, "auto". With fewer commas indexOf returns -1 and
     * substring throws. With more commas, the parts between the third comma and the last one are
     * dropped.
     */
    private String[] string2Margin(String margin_str){
    	String[] r = new String[4];
    	int top = margin_str.indexOf(',');
    	r[0] = margin_str.substring(0, top);
    	int right = margin_str.indexOf(',',top+1);
    	r[1] = margin_str.substring(top+1, right);
    	int bottom = margin_str.indexOf(',',right+1);
    	r[2] = margin_str.substring(right+1,bottom);
    	int left = margin_str.lastIndexOf(',');
    	r[3] = margin_str.substring(left+1);
    	return r;
    }
}
