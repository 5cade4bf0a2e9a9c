/*
 * Represents a formula cell value. It holds the formula text, stored without its leading "=",
 * settings for expansion, saving and web display, and a cached evaluation result. The text and
 * settings round-trip through an Attributes child, and the result through a typed Result child,
 * with one child per readXML call. Java serialization writes the transient result by hand after
 * the default fields. equals compares only the text and the two reserve flags, so formulas with
 * different results or expand bases count as equal.
 */
package com.fr.report.cellElement;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import com.fr.base.core.serializable.ImageSerializable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.report.script.Primitive;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;
import java.util.logging.Level;

/**
 * 公式.
 */
public class Formula implements XMLable {
	private String content = "";// 公式内容.
	public static final int EXPAND_BASE_ON_EACH = 0; // 根据每个cell
	public static final int EXPAND_BASE_ON_MAX = 1; // 根据最大判断基元素
	public static final int EXPAND_BASE_ON_MIN = 2; // 根据最小判断基元素
	/**
	 * Holds one of the three EXPAND_BASE_ON_ constants; EXPAND_BASE_ON_MAX is the default and is
	 * not written to XML.
	 */
	private int expandBase = EXPAND_BASE_ON_MAX;

	/**
	 * Because it is transient, default serialization skips it, and writeObject and readObject
	 * carry it by hand instead.
	 */
	private transient Object result = null;// 公式运行结果的缓存. null为没有结果.

	private boolean reserveExecute = false;// 平台上,保存到数据库中的时候,是否也执行它
	private boolean reserveInWeb = true;// 在web端预览时是否保留,浏览器是否显示
	

	public Formula() {
	}

	public Formula(String content) {
		setContent(content);
	}

	public int getExpandBase() {
		return expandBase;
	}

	public void setExpandBase(int expandBase) {
		this.expandBase = expandBase;
	}

	/**
	 * setContent strips a leading "=", so this adds it back; for example, stored "SUM(A1)" is
	 * returned as "=SUM(A1)".
	 */
	public String getContent() {
		// 内容不以=号开头时自动添上=
		if (this.content.trim().startsWith("=")) {
			return this.content;
		} else {
			return "="	+ this.content;
		}
	}

	public void setContent(String content) {
		this.content = content;
		// Only text whose trimmed form starts with "=" is trimmed and stripped: " =SUM(A1) "
		// becomes "SUM(A1)", while " A1 " is kept as it is.
		if (this.content.trim().startsWith("=")) {
			this.content = this.content.trim().substring(1);
		}
	}

	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public boolean isReserveExecute() {
		return reserveExecute;
	}

	public void setReserveExecute(boolean reserveExecute) {
		this.reserveExecute = reserveExecute;
	}

	public boolean isReserveInWeb() {
		return reserveInWeb;
	}

	public void setReserveInWeb(boolean reserveInWeb) {
		this.reserveInWeb = reserveInWeb;
	}

	public boolean isEmpty() {
		// Empty stored text yields just "=", as after setContent("=").
		return "=".equals(this.getContent());
	}

	/**
	 * 从序列化对象流中读取被序列化的对象
	 */
	private void readObject(ObjectInputStream in)
			throws ClassNotFoundException, IOException {
		// The default fields are read first, matching the write order, and then the result object
		// that writeObject appended.
		in.defaultReadObject();
		Object obj = in.readObject();
		if (obj == null) {
			return;
		} else if (obj instanceof ImageSerializable) {
			// Images are wrapped on write, so here they are unwrapped back to an Image; a null
			// leaves result unset.
			this.result = ((ImageSerializable) obj).getImage();
		} else {
			this.result = obj;
		}
	}

	/**
	 * 将被序列化的对象写入到序列化对象输出流中
	 */
	private void writeObject(ObjectOutputStream out)
			throws IOException {
		out.defaultWriteObject();
		if (this.result != null && this.result instanceof Image) {
			// 强制将图片对象实例化为自定义的序列化对象
			out.writeObject(new ImageSerializable((Image) this.result));
		} else {
			// Null is written as well, so readObject always has an object to read after the
			// default fields.
			out.writeObject(this.result);
		}
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("Attributes".equals(tagName)) {
				String attr = null;
				// Each attribute is applied only when present, so missing ones keep their current
				// values; a non-numeric expandBase makes Integer.parseInt throw
				// NumberFormatException.
				if ((attr = reader.getAttr("reserveExecute")) != null) {
					this.setReserveExecute(Boolean.valueOf(attr));
				}
				if ((attr = reader.getAttr("reserveInWeb")) != null) {
					this.setReserveInWeb(Boolean.valueOf(attr));
				}
				if((attr = reader.getAttr("expandBase"))!= null){
					this.setExpandBase(Integer.parseInt(attr));
				}
				attr = null;
				// The element text is the formula, which setContent stores without its "=".
				if ((attr = reader.getElementValue()) != null) {
					this.setContent(attr);
				}
			} else if ("Result".equals(tagName)) {
				// A missing type attribute means String.
				String type = "String";
				if ((type = reader.getAttr("type")) == null) {
					type = "String";
				}

				String attr = null;
				if ((attr = reader.getElementValue()) != null) {
					attr = attr != null ? attr : "";
					// The regex matches newline characters, so line breaks inside the text are
					// removed before conversion.
					attr = attr.replaceAll("\\\n", "");
					if ("NULL".equals(type)) {
						this.setResult(Primitive.NULL);
					} else if ("String".equals(type)) {
						this.setResult(attr);
					} else if ("Double".equals(type)) {
						// Bad Double text becomes 0 after logging, while bad Integer, Float or
						// BigDecimal text throws NumberFormatException out of readXML.
						try {
							this.setResult(Double.valueOf(attr));
						} catch (NumberFormatException ex) {
							FRContext.getLogger().log(Level.INFO,ex.getMessage(),ex);
							this.setResult(new Double(0));
						}
					} else if ("Boolean".equals(type)) {
						this.setResult(Boolean.valueOf(attr));
					} else if ("Integer".equals(type)) {
						this.setResult(Integer.valueOf(attr));
					} else if ("Float".equals(type)
							|| "F".equals(type)) {
						this.setResult(Float.valueOf(attr));
					}else if ("BigDecimal".equals(type)) {
						this.setResult(new BigDecimal(attr));
					} else if ("Date".equals(type)) {
						// A date that fails to parse is logged and leaves the previous result in
						// place; unknown type names also leave it unchanged.
						try {
							this.setResult(DateUtils.DATETIMEFORMAT1.parse(attr));
						} catch (ParseException ex) {
							FRContext.getLogger().log(Level.WARNING,ex.getMessage(),ex);
						}
					}
				}
			}
		}
	}

	public void writeXML(PrintWriter writer) {
		// 公式保存的是属性和Result
		writer.print("<Attributes");

		// Only values that differ from the field defaults become attributes, and readXML keeps the
		// defaults for missing ones.
		if (this.isReserveExecute()) {
			writer.print(" reserveExecute=\""	+ this.isReserveExecute() + "\"");
		}

		if (!this.isReserveInWeb()) {
			writer.print(" reserveInWeb=\""	+ this.isReserveInWeb() + "\"");
		}
		if(this.expandBase!=EXPAND_BASE_ON_MAX){
			writer.print(" expandBase=\""+this.expandBase+"\"");
		}
		writer.print(">");
		writer.print(BaseXMLUtils.CDATAWrapper(this.getContent()));
		writer.print("</Attributes>");

		writeFormulaResult(writer, result);
	}
	/*
	 * 输出公式类型result
	 */
	private void writeFormulaResult(PrintWriter writer, Object result) {
		// With no cached result no Result element is written, so reading back leaves result null.
		if (result == null) {
			return;
		}
		if (result == Primitive.NULL) {
			// Each type name written here is one that readXML converts back; for example, Integer
			// 5 is written with type Integer and text 5, then restored by Integer.valueOf.
			writer.print("<Result type=\"NULL\" />");
		} else if (result instanceof Boolean) {
			writer.print("<Result type=\"Boolean\">");
			writer.print(result);
			writer.print("</Result>");
		} else if (result instanceof Integer) {
			writer.print("<Result type=\"Integer\">");
			writer.print(result);
			writer.print("</Result>");
		} else if (result instanceof Double) {
			writer.print("<Result type=\"Double\">");
			writer.print(result);
			writer.print("</Result>");
		} else if (result instanceof Float) {
			writer.print("<Result type=\"Float\">");
			writer.print(result);
			writer.print("</Result>");
		} else if (result instanceof BigDecimal) {
			writer.print("<Result type=\"BigDecimal\">");
			// Written as the decimal text, so every digit is kept.
			writer.print(((BigDecimal) result).toString());
			writer.print("</Result>");
		} else if (result instanceof Date) {
			writer.print("<Result type=\"Date\">");
			writer.print("<![CDATA[");
			writer.print(DateUtils.DATETIMEFORMAT1.format((Date)result));
			writer.print("]]>");
			writer.print("</Result>");
		} else { // 其余按字符串输出
			// Any other type is stored as its toString text, so it comes back as a String.
			writer.print("<Result type=\"String\">");
			writer.print(BaseXMLUtils.CDATAWrapper(result.toString()));
			writer.print("</Result>");
		}
	}

	/**
	 * 判断是否相等.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof Formula)) {
			return false;
		}

		// 两个公式, 运行结果可能不同...
		return (this.isReserveExecute() == ((Formula) o).isReserveExecute())
				&& (this.isReserveInWeb() == ((Formula) o).isReserveInWeb())
				&& ComparatorUtils.equals(this.getContent(), ((Formula) o)
						.getContent());
	}

	public String toString() {
		return this.getContent();
	}

	/**
	 * 克隆
	 */
	public Object clone() throws CloneNotSupportedException {
		// Object.clone already copies every field, including result and expandBase; the setters
		// then reassign the content and the two flags.
		Formula f = (Formula) super.clone();
		f.setContent(this.getContent());
		f.setReserveExecute(reserveExecute);
		f.setReserveInWeb(reserveInWeb);

		return f;
	}

}
