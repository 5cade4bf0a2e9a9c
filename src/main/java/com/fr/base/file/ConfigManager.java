/*
 * Holds the report server's settings and loads and saves them as one ReportServerParameter XML
 * element. The settings are character encoding, error handler path, concurrency, gzip, servlet
 * mapping, web attributes, printer groups and aliases, global parameters, named styles and
 * Flash/PDF print options. readXML is called once per node: the root attribute pass reads the
 * language, and each child tag is sent to its own branch, some of which open nested readers.
 * writeXML emits the same tags and attributes, so a saved file can be read back. The getters hand
 * out the live maps and objects, so callers share state with this manager.
 */
package com.fr.base.file;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.Style;
import com.fr.base.XMLFileManager;
import com.fr.base.core.util.ListMap;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.ReportWebAttr;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 这个类主要是有服务器的配置参数获取
 */
public class ConfigManager extends XMLFileManager {
	
	/**
	 * Held only in memory; readXML and writeXML neither read nor write it.
	 */
	private boolean useHistoryCPT    = false;//服务器是否使用模板历史版本.

	/**
	 * Stays null until set or first read; getServerCharset then fills it from the locale.
	 */
	private String  serverCharset   = null;
	private String  errorHandlerPath = null;
	/**
	 * Never negative once it passes through setConcurrency.
	 */
	private int     concurrency     = 30; //默认30个长链.
	private ReportWebAttr reportWebAttr = new ReportWebAttr();
	private ListMap printerGroupListMap = new ListMap(); 
	private ListMap printerAliasListMap = new ListMap();
	private Parameter[] globeParameters = new Parameter[]{};
	/**
	 * Maps a style name to its Style. Entries whose style would be null are removed rather than
	 * stored.
	 */
	private Map styleMap  = new ListMap(); 

	private boolean popupFlashPrintSetting = true;
	private String flashInstallPath = null;
	private String pdfInstallPath = null;
	private String ServletMapping = "ReportServer";//servlet 缺省路径;
	
	private boolean supportGzip = true;//是否支持gzip压缩. 
	
	private int serverLanguage = 0;
	
	/**
	 * Lazy default: the first call with no stored value picks an encoding from the current locale
	 * and keeps it. A later locale change does not alter the cached value. Because writeXML calls
	 * this method, every written file carries an explicit serverCharacterEncoding.
	 */
	public String getServerCharset() {
		if (serverCharset == null) {
			this.serverCharset = getDefaultBrowserCharset();
		}
		return this.serverCharset;
	}

	public void setServerCharset(String svrCharset) {
		this.serverCharset = svrCharset;
	}
	
	/**
	 * Matches FRContext's locale exactly against four Asian locales and falls back to UTF-8 for
	 * all others. For example, Locale.SIMPLIFIED_CHINESE gives "GBK" and Locale.GERMAN gives
	 * "UTF-8".
	 */
	private String getDefaultBrowserCharset() {
		if (Locale.SIMPLIFIED_CHINESE.equals(FRContext.getLocale())) {
			return "GBK"; // Java中使用GBK
		} else if (Locale.TRADITIONAL_CHINESE.equals(FRContext.getLocale())) {
			return "BIG5";
		} else if (Locale.JAPANESE.equals(FRContext.getLocale())) {
			return "EUC_JP";
		} else if (Locale.KOREAN.equals(FRContext.getLocale())) {
			return "EUC_KR";
		} else {
			return "UTF-8";
		}
	}
	
	public String getErrorHandlerPath(){
		return this.errorHandlerPath;
	}
	
	public void setErrorHandlerPath(String errPath){
		this.errorHandlerPath = errPath;
	}
	public int getConcurrency() {
		return concurrency;
	}
	public void setConcurrency(int concurrency) {
		// Clamps negative input to zero, so -5 is stored as 0 and 40 is stored as 40.
		this.concurrency = Math.max(concurrency, 0);
	}

	public boolean isPopupFlashPrintSetting() {
		return popupFlashPrintSetting;
	}

	public void setPopupFlashPrintSetting(boolean popupFlashPrintSetting) {
		this.popupFlashPrintSetting = popupFlashPrintSetting;
	}

	public void setSupportGzip(boolean gzip){
		this.supportGzip = gzip;
	}
	
	public boolean isSupportGzip(){
		return this.supportGzip;
	}

	public void setServerLanguage(int language) {
		this.serverLanguage = language;
	}
	
	public int getServerLanguage() {
		return this.serverLanguage;
	}

	public boolean hasStyle() {
		return !styleMap.isEmpty();
	}
	
	public Iterator getStyleNameIterator() {
		return styleMap.keySet().iterator();
	}

	public Style getStyle(String name) {
		return (Style) (styleMap.get(name));
	}

	/**
	 * A null style acts as a delete, so the map never holds null values.
	 */
	public void putStyle(String name, Style style) {
		if (style == null) {
			styleMap.remove(name);
			return;
		}
		styleMap.put(name, style);
	}

	public void removeStyle(String name) {
		styleMap.remove(name);
	}

	public void clearAllStyle() {
		styleMap.clear();
	}

	/**
	 * 获得后台自定义css字符串
	 */
	public String[] getImportedCss (){
		// A HashSet drops duplicate imports, so two identical CSS paths yield one entry. The
		// result's order does not follow the import order. A null reportWebAttr yields an empty
		// array.
		Set importedCss = new HashSet();
		if(reportWebAttr != null){
			int total = reportWebAttr.getCSSImportCount();
			for(int i = 0; i < total; i++){
				importedCss.add(reportWebAttr.getCSSImport(i));
			}
		}
		return (String[])importedCss.toArray(new String[importedCss.size()]);
	}
	
	/**
	 * 获取后台自定义js字符串
	 */
	public String[] getImportedJs (){
		// Works like getImportedCss: duplicates collapse, order is lost, and a null reportWebAttr
		// gives an empty array.
		Set importedJs = new HashSet();
		if(reportWebAttr != null){
			int total = reportWebAttr.getJSImportCount();
			for(int i = 0; i < total; i++){
				importedJs.add(reportWebAttr.getJSImport(i));
			}
		}
		return (String[])importedJs.toArray(new String[importedJs.size()]);
	}
	
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			// Both "Write" and the later "BasicManager" branch set the charset. When both are
			// present, whichever tag is read last wins.
			if("Write".equals(tagName)) {
				String svrCharset;
				if ((svrCharset = reader.getAttr("serverCharacterEncoding")) != null){
					this.setServerCharset(svrCharset);
				}
				String errHandlerPath;
				if((errHandlerPath = reader.getAttr("errorHandlerPath")) != null){
					this.setErrorHandlerPath(errHandlerPath);
				}
			} else if ("SM".equals(tagName)) {//服务器管理器(Server Manager).
				String concurrencyStr;
				if ((concurrencyStr = reader.getAttr("concurrency")) != null) {
					// Integer.parseInt throws NumberFormatException on a non-numeric value such as
					// "abc". A negative number is clamped to 0 by setConcurrency.
					setConcurrency(Integer.parseInt(concurrencyStr));
				}
			} else if ("GZip".equals(tagName)) {
				String gzipStr;
				if ((gzipStr = reader.getAttr("run")) != null) {
					// Boolean.valueOf is true only for "true", ignoring case. Any other text, such
					// as "yes", turns gzip off.
					setSupportGzip(Boolean.valueOf(gzipStr).booleanValue());
				}			   
			} else if ("ServletMapping".equals(tagName)){
				String servletStr;
				if ((servletStr = reader.getAttr("pattern"))!= null){
					this.setServletMapping(servletStr);
				}
			} else if (tagName.equals("PrinterAlias")) {
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						// The attribute pass of PrinterAlias comes before its children, so earlier
						// aliases are cleared before new ones are added.
						if (reader.isAttr()) {
							printerAliasListMap.clear();
						}
						if (reader.isChildNode() && reader.getTagName().equals("Printer")) {
							String alias = null, orgName = null;
							String attrVal;
							if ((attrVal = reader.getAttr("alias")) != null) {
								alias = attrVal;
							}
							if ((attrVal = reader.getAttr("orgName")) != null) {
								orgName = attrVal;
							}
							// A Printer entry is kept only when it has both alias and orgName. If
							// either is missing, the entry is skipped silently.
							if (alias != null && orgName != null) {
								printerAliasListMap.put(alias, orgName);
							}
						}
					}
				});
			}  else if (tagName.equals("PrinterGroups")) {
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isAttr()) {
							printerGroupListMap.clear();
						} else if (reader.isChildNode() && reader.getTagName().equals("Group")) {
							String key;
							// A Group without a key attribute is ignored together with its
							// printers.
							if ((key = reader.getAttr("key")) != null) {
								final String k = key;
								final List printerList = new ArrayList();
								// The nested reader fills printerList with each Printer element's
								// text. The list is stored only after the whole group has been
								// read, so the map receives the complete list.
								reader.readXMLObject(new XMLReadable() {
									public void readXML(XMLableReader reader) {
										String printer;
										if (reader.isChildNode() && reader.getTagName().equals("Printer")) {
											if ((printer = reader.getElementValue()) != null) {
												printerList.add(printer);
											}
										}
									}
								});
								printerGroupListMap.put(k, printerList);
							}
						}
					}
				});
			} else if("Parameters".equals(tagName) || "Global_Parameters".equals(tagName)){
				globeParameters = ReportXMLUtils.readParameters(reader);
			} else if(tagName.equals("ReportWebAttr")){
				// Reads into the existing ReportWebAttr instance rather than creating a new one.
				reader.readXMLObject(this.reportWebAttr);
			} else if (tagName.equals("Styles")) {
				reader.readXMLObject(new XMLReadable(){
					
					public void readXML(XMLableReader reader){
						if (reader.isAttr()) {
							styleMap.clear();
						}
						if (reader.isChildNode() && "SAttr".equals(reader.getTagName())) {
							// An SAttr without a name attribute is stored under the empty-string
							// key.
							String name = "";
							String attrName;
							if ((attrName = reader.getAttr("name")) != null) {
								name = attrName;
							}
							// The XMLObject carries the SAttr name into the inner reader, where
							// getObject returns it as the key for the parsed Style.
							reader.readXMLObject(new XMLObject(name){
								public void readXML(XMLableReader reader){
									if (reader.isChildNode() && "Style".equals(reader.getTagName())) {
										Style style = ReportXMLUtils.readFullStyle(reader);
										putStyle((String)this.getObject(), style);
									}
								}
							});							
						}
					}
				});
			} else if (tagName.equals("FlashPrint")) {
				String popupFlashPrint;
				// Parsed the same way as GZip, so any value other than "true" disables the popup.
				if ((popupFlashPrint = reader.getAttr("popupFlashPrintSetting")) != null) {
					setPopupFlashPrintSetting(Boolean.valueOf(popupFlashPrint).booleanValue());
				}
				String flashInstallPath_;
				if ((flashInstallPath_ = reader.getAttr("flashInstallPath")) != null) {
					setFlashInstallPath(flashInstallPath_);
				}
			} 
			else if ( tagName.equals("PdfPrint")) {
				String pdfInstallPath_;
				if ((pdfInstallPath_ = reader.getAttr("pdfInstallPath")) != null) {
					setPdfInstallPath(pdfInstallPath_);
				}
			} else if (tagName.equals("BasicManager")) {
				String svrCharset;
				if ((svrCharset = reader.getAttr("serverCharacterEncoding")) != null){
					this.setServerCharset(svrCharset);
				}			
			}
		} else if (reader.isAttr()) {
			String languageStr;
			if ((languageStr = reader.getAttr("language")) != null) {
				// Throws NumberFormatException for non-numeric text.
				setServerLanguage(Integer.parseInt(languageStr));
			}
		}
	}
	
	/**
	 * Writes children in a fixed order. Write, GZip, ServletMapping, SM, ReportWebAttr, Styles and
	 * FlashPrint are always written. PrinterGroups and PrinterAlias appear only when their map is
	 * not empty, and PdfPrint only when a path is set. The global parameters are written by
	 * ReportXMLUtils.
	 */
	public void writeXML(PrintWriter writer) {
		writer.println("<ReportServerParameter language=\"" + getServerLanguage() + "\" >");
		writer.print("<Write serverCharacterEncoding=\"" +  getServerCharset() + "\"");
		// Leaves the attribute out when the path is blank, so on reading it back errorHandlerPath
		// remains unset.
		if(StringUtils.isNotBlank(getErrorHandlerPath())){
			writer.print(" errorHandlerPath=\"" + BaseXMLUtils.xmlAttrEncode(getErrorHandlerPath()) + "\"");
		}
		writer.println(" />");
		writer.print("<GZip run=\"" + Boolean.toString(this.isSupportGzip()) + "\"");
		writer.println(" />");
		writer.print("<ServletMapping pattern=\"" + getServletMapping() + "\" />");//writeServletMapping
		writer.print("<SM");
		writer.print(" concurrency=\"" + concurrency + "\"" );
		writer.println(" />");		
		
		//writeReportWebAttr
		writer.println("<ReportWebAttr>");
		this.reportWebAttr.writeXML(writer);
		writer.println("</ReportWebAttr>");

		//writePrinterGroups
		Iterator itr = printerGroupListMap.entrySet().iterator();
		if (itr.hasNext()) {
			writer.println("<PrinterGroups>");
			while (itr.hasNext()) {
				Map.Entry entry = (Map.Entry) itr.next();
				Object key = entry.getKey();
				writer.println("<Group key=\"" + BaseXMLUtils.xmlAttrEncode(String.valueOf(key)) + "\">");
				List printers = (List) entry.getValue();
				for(int i = 0, len = printers.size(); i < len; i++) {
					// Printer names are wrapped in CDATA, which lets them hold characters such as
					// '<' or '&' without attribute encoding.
					writer.println("<Printer>" + "<![CDATA[" + printers.get(i).toString() + "]]>" + "</Printer>");
				}
				writer.println("</Group>");
			}
			writer.println("</PrinterGroups>");
		}
		//writePrinterAlias
		itr = printerAliasListMap.entrySet().iterator();
		if (itr.hasNext()) {
			writer.println("<PrinterAlias>");
			while (itr.hasNext()) {
				Map.Entry entry = (Map.Entry) itr.next();
				writer.print("<Printer alias=\"" + BaseXMLUtils.xmlAttrEncode(String.valueOf(entry.getKey())) + "\"");
				writer.print(" orgName=\"" + BaseXMLUtils.xmlAttrEncode(String.valueOf(entry.getValue())) + "\"/>");
			}
			writer.println("</PrinterAlias>");
		}

		//Global Parameters
		ReportXMLUtils.writeParameters(writer, globeParameters);

		//writeStyle
		writer.println("<Styles>");
		for(Iterator it = getStyleNameIterator(); it.hasNext(); ){
			String name = (String) it.next();
			Style aStyle = getStyle(name);
			// Skips names whose style is absent, which keeps every SAttr element paired with a
			// Style element for the reader.
			if(aStyle != null){
				writer.println("<SAttr name=\"" +  BaseXMLUtils.xmlAttrEncode(name) + "\">");
				ReportXMLUtils.writeStyle(writer, aStyle);
				writer.println("</SAttr>"); 
			}
		}
		writer.println("</Styles>");

		//Print
		writer.print("<FlashPrint popupFlashPrintSetting=\"" + isPopupFlashPrintSetting() + "\"");
		// When no path is set the attribute is left out, and on reading it back flashInstallPath
		// stays null.
		if (getFlashInstallPath() != null) {
			writer.print(" flashInstallPath=\"" + BaseXMLUtils.xmlAttrEncode(getFlashInstallPath()) + "\"");
		}
		writer.print(" />");
		if (getPdfInstallPath() != null) {
			writer.print("<PdfPrint pdfInstallPath=\"" + BaseXMLUtils.xmlAttrEncode(getPdfInstallPath()) + "\" />");
		}
		
		
		writer.println("</ReportServerParameter>");
	}
	
	public ReportWebAttr getReportWebAttr() {
		return reportWebAttr;
	}

	public void setReportWebAttr(ReportWebAttr reportWebAttr) {
		this.reportWebAttr = reportWebAttr;
	}

	public ListMap getPrinterGroupListMap() {
		return printerGroupListMap;
	}

	public void setPrinterGroupListMap(ListMap printerGroupListMap) {
		this.printerGroupListMap = printerGroupListMap;
	}

	public ListMap getPrinterAliasListMap() {
		return printerAliasListMap;
	}

	public void setPrinterAliasListMap(ListMap printerAliasListMap) {
		this.printerAliasListMap = printerAliasListMap;
	}
	

	public Parameter[] getGlobal_Parameters() {
		return globeParameters;
	}

	public void setGlobal_Parameters(Parameter[] globeParameters) {
		this.globeParameters = globeParameters;
	}
	public boolean isUseHistoryCPT() {
		return useHistoryCPT;
	}

	public void setUseHistoryCPT(boolean useHistoryCPT) {
		this.useHistoryCPT = useHistoryCPT;
	}

	public String getFlashInstallPath() {
		return flashInstallPath;
	}

	public void setFlashInstallPath(String flashInstallPath) {
		this.flashInstallPath = flashInstallPath;
	}

	public String getPdfInstallPath() {
		return pdfInstallPath;
	}

	public void setPdfInstallPath(String pdfInstallPath) {
		this.pdfInstallPath = pdfInstallPath;
	}

	public String getServletMapping() {
		return ServletMapping;
	}

	public void setServletMapping(String servletMapping) {
		ServletMapping = servletMapping;
	}
}
