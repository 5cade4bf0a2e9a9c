/*
 * Holds one user-entered value as a string plus a type code for common text, cell reference,
 * parameter, formula or primitive marker. parseString2ST and parseObject2ST classify input into
 * that pair, revert2Object turns it back into the matching report object, and resolve2Object
 * evaluates it at run time. The pair is stored as one ST element with type and value attributes.
 */
package com.fr.data.core;

import com.fr.base.ColumnRow;
import com.fr.base.FCloneable;
import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.parser.UtilEvalError;

import java.io.PrintWriter;

/**
 * ST means SingleValueType 顾名思义,它是一个单值类型,所有的桥梁组件中,用户写进来的值都是一个合法的种类
 */
public class ST implements XMLable, FCloneable{
	public static final String XML_TAG = "ST";

	public static final byte COMMON = 0;
	public static final byte COLUMNROW = 1;
	public static final byte PARAMETER = 2;
	public static final byte FORMULA = 3;
	public static final byte PRIMITIVE = 4;

	private String value;
	private int type = COMMON;

	public ST() {

	}

	public ST(String value, int type) {
		this.value = value;
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Formula and parameter strings keep their leading = or $, as parseString2ST stores them, so
	 * the first character is dropped here. For example, =A1+1 gives a Formula over A1+1, and $p
	 * gives a Parameter named p. Any primitive other than NOFILTER, compared case-insensitively,
	 * becomes Primitive.NULL.
	 */
	public Object revert2Object() {
		switch (this.type) {
		case FORMULA:
			return new Formula(value.substring(1));
		case COMMON:
			return value;
		case COLUMNROW:
			return ColumnRow.valueOf(value);
		case PARAMETER:
			return new Parameter(value.substring(1));
		case PRIMITIVE:
			if ("NOFILTER".equalsIgnoreCase(value)) {
				return Primitive.NOFILTER;
			} else {
				return Primitive.NULL;
			}
		default:
			return value;
		}
	}

	/**
	 * 在执行中将value提供为一个对应的java对象
	 * @param ava
	 * @return
	 */
	public Object resolve2Object(Calculator ava) {
		// Common text is returned as is, and primitives go through revert2Object. Every other type
		// passes its full string, prefix included, to the Calculator, and an evaluation error
		// falls back to the raw string.
		if (getType() == COMMON) {
			return getValue();
		}
		if (getType() == PRIMITIVE) {
		    return revert2Object();
		}

		try {
			return ava.eval(this.value);
		} catch (UtilEvalError err) {
			return value;
		}
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			String type;
			if ((type = reader.getAttr("type")) != null) {
				// The type attribute must be a decimal integer, as writeXML writes it, or parseInt
				// throws NumberFormatException.
				setType(Integer.parseInt(type));
			}

			String value;
			if ((value = reader.getAttr("value")) != null) {
				setValue(value);
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		writer.println("<" + XML_TAG + " type=\"" + type + "\"" + " value=\"" + BaseXMLUtils.xmlAttrEncode(this.value) + "\" />");
	}

	public Object clone() throws CloneNotSupportedException {
		// A shallow copy is enough, since the only fields are a String and an int.
		ST st = (ST)super.clone();
		return st;
	}

    public String toString(){
        return this.value == null ? "null" : this.value.toString();
    }

	/**
	 * 从String 转变为ST
	 * @param value
	 * @return
	 */
	public static ST parseString2ST(String value) {
		// Blank or null input stays COMMON with the original value. Text counts as a cell
		// reference only when ColumnRow.valueOf yields both a column and a row above zero.
		if (value != null && value.trim().length() > 0) {
			if (value.startsWith("=")) {
				return new ST(value, FORMULA);
			} else if (value.startsWith("$")) {
				return new ST(value, PARAMETER);
			} else {
				ColumnRow cr = ColumnRow.valueOf(value);
				if (cr.getColumn() > 0 && cr.getRow() > 0) {
					return new ST(value, COLUMNROW);
				}
                
                return new ST(value, COMMON);
			}            
		} else {
			return new ST(value, COMMON);
		}
	}
    
    /**
     * 从object 转变为ST
     * @param value 参数
     * @return 单值类型
     */
    public static ST parseObject2ST(Object value) {
        if (value == null) {
            return new ST(null, COMMON);
        }
        if (value instanceof ST) {
            return (ST)value;
        }
        if (value instanceof Parameter) {
            return new ST("$" + ((Parameter)value).getName(), PARAMETER);
        }
        if (value instanceof Formula) {
            return new ST(((Formula)value).getContent(), FORMULA);
        }
        if (value instanceof ColumnRow) {
            return new ST(((ColumnRow)value).toString(), COLUMNROW);
        }
        // NOFILTER is stored as nofilter, which revert2Object matches case-insensitively. Other
        // primitives keep their toString text.
        if (value instanceof Primitive) {
        	if (value == Primitive.NOFILTER) {
        		return new ST("nofilter", PRIMITIVE); 
        	}
        	return new ST(((Primitive)value).toString(), PRIMITIVE);
        }
        
        return new ST(value.toString(), COMMON);
    }

}
