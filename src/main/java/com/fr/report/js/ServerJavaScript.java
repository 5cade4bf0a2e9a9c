/*
 * Builds a jQuery $.ajax POST call as JavaScript text and stores its settings as a ServerJS XML
 * element. createJS fills the Repository's template context map with url, data, async, params and
 * action, then renders a fixed $.ajax template over it; type decides between posting a processor
 * class name to the servlet and calling path as a plain URL. readXML and writeXML round-trip type,
 * path and the nested completion script, passing the rest to the superclass.
 */
package com.fr.report.js;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.web.Repository;

import java.io.PrintWriter;
import java.util.Map;

public abstract class ServerJavaScript extends AbstractJavaScript {
    
	public static final String XML_TAG = "ServerJS";
	
    // type
	public static final int TYPE_PROCESSOR		= 0;
	public static final int TYPE_URL			= 1;
    
    /**
     * Only compared with TYPE_PROCESSOR; any other value, not just TYPE_URL, takes the plain-URL
     * branch in createJS.
     */
    private int type = 0;
    private String path = null;
    
	/**
	 * Body of the complete callback; when null the callback runs FR.emptyFn() instead.
	 */
	private JavaScript action = null;
    
    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return this.path;
    }
    
    public void setPath(String path) {
        this.path = path;
    }

	public JavaScript getAction() {
        return action;
    }

    public void setAction(JavaScript action) {
        this.action = action;
    }
    
    /**
     * 创建JS
     */
    public String createJS(Repository reporter) {
    	
        Map map = reporter.checkoutTplContext();
    	
        // Example: path "com.a.P" gives url = the servlet URL and data = {op : 'serverjs_',class :
        // 'com.a.P'}, so the servlet gets op and class as POST fields.
        if (type == TYPE_PROCESSOR) {
            map.put("url", map.get("servletURL")); // servletURL
            
            map.put("data", new StringBuffer()
                .append("{op : 'serverjs_',class : '")
                .append(path)
                .append("'}")
                .toString());	
            
        } else {
            // Here path is the request URL itself, JavaScript-encoded because the template puts it
            // inside single quotes; no extra POST data is sent.
            map.put("url", CodeUtils.javascriptEncode(path));
            map.put("data", "{}");
        }	
        
        map.put("async", "true"); // server js async default true
        map.put("params", "{}"); // server js params
        
        map.put("action", action == null ? "FR.emptyFn();" : action.createJS(reporter));
              
        // $.extend merges ${params} over ${data}, so params keys win on a clash; with params fixed
        // at {} the data object passes through unchanged.
        try {
            return TemplateUtils.render(new StringBuffer()
            	.append("$.ajax({")
            	.append("url : '${url}',")
            	.append("type : 'POST',")
            	.append("data : $.extend(${data}, ${params}),")
            	.append("async : ${async},")
            	.append("complete : function(res, status) {${action}}")
            	.append("});")
            	.toString(), map);
        } catch (Exception exp) {
            // A render failure is only logged, and the method then returns null instead of script
            // text.
            FRContext.getLogger().warning(exp.getMessage());
        }

        return null;
    }
    
	public void readXML(XMLableReader reader) {
	    
	    String value = null;
	    
        if (reader.isAttr()) {
            // type must be a decimal integer; a non-numeric attribute makes Integer.parseInt throw
            // NumberFormatException.
            if ((value = reader.getAttr("type")) != null) {
                setType(Integer.parseInt(value));
            }
            
            if ((value = reader.getAttr("path")) != null) {
                setPath(value);
            }
            
    	}
    
        // A child JavaScript element becomes the completion action; other nodes reach only the
        // superclass reader.
        if (reader.isChildNode() && "JavaScript".equals(reader.getTagName())) {
                setAction(ReportXMLUtils.readJavaScript(reader));
    	}
        
        super.readXML(reader);
	}

	public void writeXML(PrintWriter writer) {

		// type and path are attributes here so readXML can read them back; path is
		// attribute-encoded.
		writer.println(new StringBuffer()
            .append("<").append(XML_TAG).append(" type=\"").append(type).append("\" path=\"").append(BaseXMLUtils.xmlAttrEncode(path)).append("\">")
            .toString());
    	
        if (action != null) {
    		ReportXMLUtils.writeXMLable(writer, action, "JavaScript");
    	}
    	
        super.writeXML(writer);
    	
		writer.println(new StringBuffer().append("</").append(XML_TAG).append(">").toString());
	}



}
