/*
 * Keeps two lists, one of printer names and one of printer group names, and serialises them as a
 * ServerPrinter element with one CDATA child per entry: Printer for names and Group for groups.
 * readXML is called once per child element and appends each value to the matching array, so the
 * arrays keep document order. clone copies both arrays, so the copy can be changed without
 * touching the original.
 */
package com.fr.report.web;

import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Printer implements XMLReadable, Serializable, Cloneable {
    private String[] printers;
    private String[] printerGroups;

    public String[] getPrinters() {
        return printers;
    }

    public void setPrinters(String[] printers) {
        this.printers = printers;
    }
    
    public String[] getPrinterGroups() {
    	return printerGroups;
    }
    
    public void setPrinterGroups(String[] printerGroups) {
    	this.printerGroups = printerGroups;
    }

    public void writeXML(PrintWriter writer) {
        writer.println("<ServerPrinter>");	
        		
        String [] printers = this.getPrinters();
        
        // A null array writes no children, which gives an empty ServerPrinter element.
        for(int i = 0; printers != null && i <  printers.length; i++) {
            writer.println("<Printer><![CDATA[" + printers[i] + "]]></Printer>");
        }
        
        String [] groups = this.getPrinterGroups();
        for(int i = 0;  groups != null && i < groups.length; i++) {
        	writer.println("<Group><![CDATA[" + groups[i] + "]]></Group>");
        }
        
        writer.println("</ServerPrinter>");
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tag = reader.getTagName();
            String value = null;
            
            // Each Printer child rebuilds the array one element longer: copy the existing entries,
            // add the new one, then store the result. Three children give arrays of length 1, 2,
            // then 3. Nothing resets the arrays first, so reading into an instance that already
            // has printers adds to them.
            if (tag.equals("Printer") && (value = reader.getElementValue()) != null) {
            	List list = new ArrayList();
        		String []printers = this.getPrinters();
        		
        		for(int i = 0;  printers != null && i < printers.length; i++) {
        			list.add(printers[i]);
        		}
        		
        		list.add(value);
        		
        		int len = list.size();
        		String[] result = new String[len];
        		for(int i = 0; i < len; i++){
        			result[i] = list.get(i).toString();
        		}
        		
                this.setPrinters(result);
            }
            
            // Applies the same append step as for Printer, this time to printerGroups.
            if (tag.equals("Group") && (value = reader.getElementValue()) != null) {
            	List list = new ArrayList();
        		String []groups = this.getPrinterGroups();
        		
        		for(int i = 0;  groups != null && i < groups.length; i++){
        			list.add(groups[i]);
        		}
        		
        		list.add(value);
        		
        		int len = list.size();
        		String[] result = new String[len];
        		for(int i = 0; i < len; i++){
        			result[i] = list.get(i).toString();
        		}
        		
                this.setPrinterGroups(result);
            }
        }
    }
	
	public Object clone() throws CloneNotSupportedException {
		Printer printer = (Printer) super.clone();
		// A null array stays null in the copy.
		if (this.printers != null) {
			printer.printers = new String[this.printers.length];
			System.arraycopy(this.printers, 0, printer.printers, 0, this.printers.length);
		}
		
		if (this.printerGroups != null) {
			printer.printerGroups = new String[printerGroups.length];
			System.arraycopy(this.printerGroups, 0, printer.printerGroups, 0, this.printerGroups.length);
		}
		
		return printer;
	}
}
