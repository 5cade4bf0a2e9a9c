/*
 * Date input widget that adds a display format, optional start and end bounds and a flag for
 * returning the value as a date. These sit on top of the inherited editability and field settings.
 * The four settings flow into the JSON config and into one DateAttr XML element, and readXML
 * restores them from that element. Defaults are kept out of the XML: the yyyy-MM-dd format and a
 * false returnDate are not written, so a reload leaves the field defaults in place.
 */
package com.fr.report.web.ui;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

import java.io.PrintWriter;
import java.util.Date;

/**
 * 日期编辑器部件
 */
public class DateEditor extends DirectWriteEditor {

    /**
     * Bounds are kept as strings and go through value2Config before reaching the config.
     */
    private String startDate;  //开始日期
    private String endDate;    //结束日期
    private String formatText = "yyyy-MM-dd";
    /**
     * Sent to the client only when true.
     */
    private boolean returnDate = false;
	
	/**
	 * 返回编辑器的类型
	 * @return 编辑框类型
	 */
	public String getXType() {
		return "datetime";
	}

    /**
     * 返回格式字符串
     */
    public String getFormatText() {
        return this.formatText;
    }

    /**
     * 设置格式字符串
     */
    public void setFormatText(String formatText) {
        this.formatText = formatText;
    }

    /**
     * 返回开始时间
     * @return 开始时间
     */
    public String getStartDate() {
        return this.startDate;
    }

    /**
     * 设置开始时间
     * @param startDate 开始时间
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * 返回结束时间
     * @return 返回结束时间
     */
    public String getEndDate() {
        return this.endDate;
    }

    /**
     * 设置结束时间
     * @param endDate 结束时间
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * 是否返回日期类型的值
     * @return 是否返回日期
     */
    public boolean isReturnDate() {
        return returnDate;
    }

    /**
     * 设置是否返回日期类型的值
     * @param returnDate 是否返回日期
     */
    public void setReturnDate(boolean returnDate) {
        this.returnDate = returnDate;
    }

    /**
     * 以JSON的格式返回部件的配置，包括格式、开始日期、结束日期和是否返回日期
     * @param value 数据
     * @param repo 工具
     * @return 部件配置
     * @throws JSONException 异常
     */
	public JSONObject createJSONConfig(Object value, Repository repo) throws JSONException {
		JSONObject jo = super.createJSONConfig(value, repo);
        // Null settings are left out of the config; an empty string is still sent.
        if (this.formatText != null) {
            jo.put("format", this.formatText);
        }
        if (this.startDate != null) {
            // Because startDate is a String, value2Config takes its toString branch rather than
            // the Date formatting branch.
            jo.put("startDate", value2Config(this.startDate));
        }
        if (this.endDate != null) {
            jo.put("endDate", value2Config(this.endDate));
        }
        if (this.returnDate)   {
            jo.put("returnDate", true);
        }

        return jo;
	}

    /**
     * Turns a bound into a config value. A Date is formatted with DateUtils.DATEFORMAT1, null
     * becomes an empty string, and anything else uses toString.
     */
    protected Object value2Config(Object value) {
        Object object;
        if (value instanceof Date) {
            object = DateUtils.DATEFORMAT1.format((Date)value);
        }   else {
            object = value == null ? "" : value.toString();
        }

        return object;
    }
	
	public boolean equals(Object obj) {
		// Equality requires the inherited settings and all four date settings to match.
		return obj instanceof DateEditor
            && super.equals(obj)
			&& ComparatorUtils.equals(this.startDate, ((DateEditor)obj).startDate)
			&& ComparatorUtils.equals(this.endDate, ((DateEditor)obj).endDate)
			&& ComparatorUtils.equals(this.formatText, ((DateEditor)obj).formatText)
		    && this.returnDate == ((DateEditor)obj).returnDate;
	}


	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
            if(reader.getTagName().equals("DateAttr")){
                String format;
                String start;
                String end;
		        String returnDate;

                if((format = reader.getAttr("format")) != null){
                    this.setFormatText(format);
                }

                if((start = reader.getAttr("start")) != null){
                    this.startDate = start;
                }
                if((end = reader.getAttr("end")) != null){
                    this.endDate = end;
                }

		        // Any returnDate attribute, even "false", sets the flag to true; writeXML only
		        // writes it when true.
		        if((returnDate = reader.getAttr("returnDate")) != null){
                    this.returnDate = true;
                }
            }
			// A format attribute on an Attribute element is also accepted, and whichever of the
			// two elements is read later wins.
			if (reader.getTagName().equals("Attribute")) {
                String format = null;
				if ((format = reader.getAttr("format")) != null) {
                    this.setFormatText(format);
                }
			}
			
		}
	}
	
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		// The DateAttr element is written every time, so an editor with every setting at its
		// default still gets an empty element.
		writer.print("<DateAttr");
		// Example: format "yyyy/MM/dd" is written as format="yyyy/MM/dd", while "yyyy-MM-dd" is
		// omitted and comes back from the field default on reload.
		if (!ComparatorUtils.equals(this.getFormatText(), "yyyy-MM-dd")) {
			writer.print(" format=\"" + BaseXMLUtils.xmlAttrEncode(this.getFormatText()) + "\"");
		}
        if (this.startDate != null) {
            writer.print(" start=\"" + BaseXMLUtils.xmlAttrEncode(this.startDate) + "\"");
        }
        if (this.endDate != null) {
            writer.print(" end=\"" + BaseXMLUtils.xmlAttrEncode(this.endDate) + "\"");
        }
        if(this.returnDate){
            writer.print(" returnDate=\""+ this.returnDate+ "\"");
        }
		writer.print("/>");
	}
}
