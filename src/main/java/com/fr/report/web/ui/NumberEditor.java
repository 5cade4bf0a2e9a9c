/*
 * A FieldEditor for numbers with limits on integer digits, decimal digits, sign, decimals and
 * range. Both the client config and the XML carry only the limits that differ from the field
 * defaults, and readXML leaves unset attributes at their current values, so a default written as
 * nothing reads back as the default.
 */
package com.fr.report.web.ui;

import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLableReader;
import com.fr.util.Utils;
import com.fr.web.Repository;

import java.io.PrintWriter;

/**
 *  NumberEditor ,<br>
 * <br>
 */
public class NumberEditor extends FieldEditor {

	/**
	 * Defaults 32 and 16 are the values writeXML leaves out; ±Double.MAX_VALUE marks an open
	 * bound.
	 */
	private int maxIntegerLength = 32;
	private int maxDecimalLength = 16;
	private boolean allowDecimals = true;
	private boolean allowNegative = true;
	private double minValue = -Double.MAX_VALUE;
	private double maxValue = Double.MAX_VALUE;
    
    public String getXType() {
    	return "number";
    }

	
	public int getMaxIntegerLength() {
		return maxIntegerLength;
	}

	
	public void setMaxIntegerLength(int maxIntegerLength) {
		this.maxIntegerLength = maxIntegerLength;
	}

	
	public int getMaxDecimalLength() {
		return maxDecimalLength;
	}

	
	public void setMaxDecimalLength(int maxDecimalLength) {
		this.maxDecimalLength = maxDecimalLength;
	}

	
	public boolean isAllowDecimals() {
		return allowDecimals;
	}

	
	public void setAllowDecimals(boolean allowDecimals) {
		this.allowDecimals = allowDecimals;
	}

	
	public boolean isAllowNegative() {
		return allowNegative;
	}

	
	public void setAllowNegative(boolean allowNegative) {
		this.allowNegative = allowNegative;
	}

	
	public double getMinValue() {
		return minValue;
	}

	
	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	
	public double getMaxValue() {
		return maxValue;
	}

	
	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}
	
	/**
	 * Values handed to the client are converted to numbers first.
	 */
	protected Object value2Config(Object value) {
		return Utils.objectToNumber(value, true);
	}
	
	public JSONObject createJSONConfig(Object data, Repository repository) throws JSONException {
		JSONObject jo = super.createJSONConfig(data, repository);
		// The two length limits are always sent; the flags and bounds below only when they differ
		// from the defaults.
		jo.put("maxIntLength", getMaxIntegerLength())
			.put("maxDecLength", getMaxDecimalLength());
		if(!this.isAllowDecimals()) {
			jo.put("allowDecimals", this.isAllowDecimals());
		}
		if(!this.isAllowNegative()) {
			jo.put("allowNegative", this.isAllowNegative());
		}
		// Exact comparison with the sentinel: a bound of exactly -Double.MAX_VALUE is treated as
		// no bound and is not sent.
		if(this.getMinValue() != -Double.MAX_VALUE) {
			jo.put("minValue", this.getMinValue());
		}
		if(this.getMaxValue() != Double.MAX_VALUE) {
			jo.put("maxValue", this.getMaxValue());
		}
		return jo;
	}
	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		if (reader.isChildNode()) {
			// Accepts the "NumberAttr" tag that writeXML produces as well as an "Attribute" tag.
			if (reader.getTagName().equals("NumberAttr") || "Attribute".equals(reader.getTagName())) {
				String nValue = reader.getAttr("maxIntegerLength");
				if (nValue != null) {
					// A value that is not a number makes Integer.parseInt throw
					// NumberFormatException, and Double.parseDouble below does the same.
					this.setMaxIntegerLength(Integer.parseInt(nValue));
				}
				nValue = reader.getAttr("maxDecimalLength");
				if (nValue != null) {
					this.setMaxDecimalLength(Integer.parseInt(nValue));
				}
				nValue = reader.getAttr("allowDecimals");
				if(nValue != null) {
					// Boolean.valueOf gives true only for "true" in any case; any other text gives
					// false.
					this.setAllowDecimals(Boolean.valueOf(nValue).booleanValue());
				}
				nValue = reader.getAttr("allowNegative");
				if(nValue != null) {
					this.setAllowNegative(Boolean.valueOf(nValue).booleanValue());
				}
				nValue = reader.getAttr("minValue");
				if(nValue != null) {
					this.setMinValue(Double.parseDouble(nValue));
				}
				nValue = reader.getAttr("maxValue");
				if(nValue != null) {
					this.setMaxValue(Double.parseDouble(nValue));
				}
			}
		}
	}

	
	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		// The NumberAttr element is always written, even empty; e.g. only maxIntegerLength 10
		// gives <NumberAttr maxIntegerLength="10"/>.
		writer.print("<NumberAttr");
		if (this.getMaxIntegerLength() != 32) {
			writer.print(" maxIntegerLength=\"" + this.getMaxIntegerLength() + "\"");
		}
		if (this.getMaxDecimalLength() != 16) {
			writer.print(" maxDecimalLength=\"" + this.getMaxDecimalLength() + "\"");
		}
		if(!this.isAllowDecimals()) {
			writer.print(" allowDecimals=\"" + this.isAllowDecimals() + "\"");
		}
		if(!this.isAllowNegative()) {
			writer.print(" allowNegative=\"" + this.isAllowNegative() + "\"");
		}
		if(this.getMinValue() != -Double.MAX_VALUE) {
			writer.print(" minValue=\"" + this.getMinValue() + "\"");
		}
		if(this.getMaxValue() != Double.MAX_VALUE) {
			writer.print(" maxValue=\"" + this.getMaxValue() + "\"");
		}
		writer.print("/>");
	}
	
	public boolean equals(Object obj) {
		// Compares the bounds with ==, so NaN bounds never count as equal.
		return obj instanceof NumberEditor && super.equals(obj)
				&& maxIntegerLength == ((NumberEditor)obj).maxIntegerLength 
				&& maxDecimalLength == ((NumberEditor)obj).maxDecimalLength
				&& allowDecimals == ((NumberEditor)obj).allowDecimals
				&& allowNegative == ((NumberEditor)obj).allowNegative
				&& minValue == ((NumberEditor)obj).minValue
				&& maxValue == ((NumberEditor)obj).maxValue;
	}
}
