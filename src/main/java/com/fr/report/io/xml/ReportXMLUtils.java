/*
 * Reads and writes report objects in template XML, and each write method emits the layout that its
 * matching read method expects. Polymorphic objects record their class in a class attribute, and
 * the readers rebuild them through FRCoreContext.classForName and a no-argument constructor. On
 * failure they log and return null. Plain values go in O elements whose t attribute chooses how
 * the text is parsed. Styles are written either in full or as an index into the current thread's
 * SynchronizedStyleList. Passwords are stored in a reversible hex form marked by a prefix.
 */
package com.fr.report.io.xml;

import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.base.XMLable;
import com.fr.base.core.DateUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.NormalPresent;
import com.fr.report.cellElement.Present;
import com.fr.report.cellElement.TextFormat;
import com.fr.report.js.AbstractHyperlink;
import com.fr.report.js.JavaScript;
import com.fr.report.js.ServerJavaScript;
import com.fr.report.parameter.Parameter;
import com.fr.report.parameter.processor.UnitProcessor;
import com.fr.report.script.Primitive;
import com.fr.report.web.ui.Button;
import com.fr.report.web.ui.FieldEditor;
import com.fr.report.web.ui.Widget;

import java.awt.Color;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

/**
 * 模板XML中报表对象的读写
 */
public final class ReportXMLUtils {

	private ReportXMLUtils() {
	}

	// ---------------------------------------------------------------- XMLable by class

	/**
	 * 写出<tag class="类名">...</tag>, null不写
	 */
	public static void writeXMLable(PrintWriter writer, XMLable xmlable, String tagName) {
		if (xmlable == null) {
			return;
		}
		// The class attribute written here is what readXMLable and createByClassAttr use later to
		// recreate the object.
		writer.print("<" + tagName + " class=\"" + BaseXMLUtils.xmlAttrEncode(xmlable.getClass().getName()) + "\">");
		xmlable.writeXML(writer);
		writer.println("</" + tagName + ">");
	}

	/**
	 * 按class属性生成对象并读取, 失败时返回null
	 */
	public static XMLable readXMLable(XMLableReader reader) {
		// Returns null when the class attribute is missing, the class cannot be instantiated, or
		// the instance is not an XMLable.
		return (XMLable) readByClassAttr(reader, XMLable.class);
	}

	/**
	 * 按class属性生成对象, 是type类型时读取并返回, 否则返回null.
	 * 超链接, ServerJavaScript和NormalPresent写出的内层标签也一并读取
	 */
	private static Object readByClassAttr(XMLableReader reader, Class type) {
		Object obj = createByClassAttr(reader);
		// isInstance is false for null, so a failed creation and a wrong type both end here before
		// anything is read.
		if (!type.isInstance(obj)) {
			return null;
		}
		// These three kinds write their own inner wrapper tag inside the element, so the reader
		// has to step into that tag to reach their content.
		if (obj instanceof AbstractHyperlink) {
			readUnwrapping(reader, (XMLReadable) obj, "JavaScript");
		} else if (obj instanceof ServerJavaScript) {
			readUnwrapping(reader, (XMLReadable) obj, ServerJavaScript.XML_TAG);
		} else if (obj instanceof NormalPresent) {
			readUnwrapping(reader, (XMLReadable) obj, "Normal");
		} else {
			reader.readXMLObject((XMLReadable) obj);
		}
		return obj;
	}

	private static Object createByClassAttr(XMLableReader reader) {
		String className = reader.getAttr("class");
		if (className == null) {
			return null;
		}
		try {
			// Any Throwable is caught below, so a missing class, a missing no-argument
			// constructor, or an exception in the constructor all produce null.
			return FRCoreContext.classForName(className).newInstance();
		} catch (Throwable e) {
			FRContext.getLogger().log(Level.WARNING, "Cannot create " + className + ": " + e.getMessage(), e);
			return null;
		}
	}

	/**
	 * 读取obj, 但是把标签为innerTag的子节点当作obj本身再读一遍(obj自己写出的外层标签)
	 */
	private static void readUnwrapping(XMLableReader reader, final XMLReadable obj, final String innerTag) {
		// The wrapper visits every node of the element: the child named innerTag is read as obj
		// itself, and every other node is passed straight to obj.readXML.
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader r) {
				// Without this redirect, obj.readXML would only see its own wrapper tag as an
				// unknown child, and none of its content would be read.
				if (r.isChildNode() && innerTag.equals(r.getTagName())) {
					r.readXMLObject(obj);
				} else {
					obj.readXML(r);
				}
			}
		});
	}

	public static JavaScript readJavaScript(XMLableReader reader) {
		return (JavaScript) readByClassAttr(reader, JavaScript.class);
	}

	public static Widget readWidget(XMLableReader reader) {
		return (Widget) readByClassAttr(reader, Widget.class);
	}

	public static Button readButton(XMLableReader reader) {
		return (Button) readByClassAttr(reader, Button.class);
	}

	public static FieldEditor readFieldEditor(XMLableReader reader) {
		return (FieldEditor) readByClassAttr(reader, FieldEditor.class);
	}

	public static Present readPresent(XMLableReader reader) {
		return (Present) readByClassAttr(reader, Present.class);
	}

	public static UnitProcessor readUnitProcessor(XMLableReader reader) {
		return (UnitProcessor) readByClassAttr(reader, UnitProcessor.class);
	}

	public static void writeUnitProcessor(PrintWriter writer, UnitProcessor up) {
		writeXMLable(writer, up, "UP");
	}

	/**
	 * 按类名生成Report, 不是Report或不能生成(如匿名类)时返回null
	 */
	public static Report readReportFromClassName(String className) {
		try {
			Class c = FRCoreContext.classForName(className);
			// Only concrete, non-anonymous Report subclasses are accepted, because newInstance
			// needs a no-argument constructor on an instantiable class.
			if (!Report.class.isAssignableFrom(c) || c.isAnonymousClass()
					|| c.isInterface() || Modifier.isAbstract(c.getModifiers())) {
				return null;
			}
			return (Report) c.newInstance();
		} catch (Throwable e) {
			FRContext.getLogger().log(Level.WARNING, "Cannot create report " + className + ": " + e.getMessage());
			return null;
		}
	}

	// ---------------------------------------------------------------- Object

	/**
	 * 读取<O>(旧名<Object>)中的值
	 */
	public static Object readObject(XMLableReader reader) {
		return readObject(reader, false, null);
	}

	/**
	 * 读取<O>(旧名<Object>)中的值
	 *
	 * @param isFloat 浮动元素的值; 值的读法相同
	 * @param defaultValue 元素中没有值时返回的值
	 */
	public static Object readObject(XMLableReader reader, boolean isFloat, Object defaultValue) {
		// The t codes match the ones writeObject emits: S, I, L, D, F, BD, BI, B, DT, NULL,
		// Formula, Image and XMLable.
		String type = reader.getAttr("t");
		Object value = null;
		try {
			// With no t attribute, a class attribute means an XMLable, and otherwise the text is
			// taken as a String. writeObject writes Strings and unknown types this way.
			if (type == null) {
				if (reader.getAttr("class") != null) {
					value = readXMLable(reader);
				} else {
					value = reader.getElementValue();
				}
			} else if ("S".equals(type)) {
				value = reader.getElementValue();
			} else if ("I".equals(type)) {
				// Numeric text is trimmed so that whitespace around the CDATA does not make
				// valueOf throw.
				value = Integer.valueOf(reader.getElementValue().trim());
			} else if ("L".equals(type)) {
				value = Long.valueOf(reader.getElementValue().trim());
			} else if ("D".equals(type)) {
				value = Double.valueOf(reader.getElementValue().trim());
			} else if ("F".equals(type)) {
				value = Float.valueOf(reader.getElementValue().trim());
			} else if ("BD".equals(type)) {
				value = new BigDecimal(reader.getElementValue().trim());
			} else if ("BI".equals(type)) {
				value = new BigInteger(reader.getElementValue().trim());
			} else if ("B".equals(type)) {
				value = Boolean.valueOf(reader.getElementValue().trim());
			} else if ("DT".equals(type)) {
				// Must use the same DateUtils format as writeObject, or stored dates will not
				// parse back.
				value = DateUtils.DATETIMEFORMAT1.parse(reader.getElementValue().trim());
			} else if ("NULL".equals(type)) {
				value = Primitive.NULL;
			} else if ("Formula".equals(type)) {
				Formula formula = new Formula();
				reader.readXMLObject(formula);
				value = formula;
			} else if ("Image".equals(type)) {
				// A one-element array lets the anonymous reader hand the image back out, since
				// locals it captures must be final.
				final Image[] image = new Image[1];
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader r) {
						if (r.isChildNode() && "Image".equals(r.getTagName())) {
							image[0] = BaseXMLUtils.readImage(r);
						}
					}
				});
				value = image[0];
			} else if ("XMLable".equals(type)) {
				value = readXMLable(reader);
			} else {
				value = reader.getElementValue();
			}
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			value = null;
		}
		// A null value from any branch, including an element with no content, is replaced by
		// defaultValue.
		return value == null ? defaultValue : value;
	}

	/**
	 * 写出<O t="类型">值</O>, null不写
	 */
	public static void writeObject(PrintWriter writer, Object value) {
		if (value == null) {
			return;
		}
		// Primitive.NULL is checked by identity, and it gets an empty element so it reads back as
		// the same constant.
		if (value == Primitive.NULL) {
			writer.println("<O t=\"NULL\"/>");
		} else if (value instanceof String) {
			writer.println("<O>" + BaseXMLUtils.CDATAWrapper((String) value) + "</O>");
		} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			writeTyped(writer, "I", value.toString());
		} else if (value instanceof Long) {
			writeTyped(writer, "L", value.toString());
		} else if (value instanceof Double) {
			writeTyped(writer, "D", value.toString());
		} else if (value instanceof Float) {
			writeTyped(writer, "F", value.toString());
		} else if (value instanceof BigDecimal) {
			writeTyped(writer, "BD", ((BigDecimal) value).toString());
		} else if (value instanceof BigInteger) {
			writeTyped(writer, "BI", value.toString());
		} else if (value instanceof Boolean) {
			writeTyped(writer, "B", value.toString());
		} else if (value instanceof Date) {
			// A Date is formatted with the same pattern that readObject parses with.
			writeTyped(writer, "DT", DateUtils.DATETIMEFORMAT1.format((Date) value));
		} else if (value instanceof Formula) {
			writer.print("<O t=\"Formula\">");
			((Formula) value).writeXML(writer);
			writer.println("</O>");
		} else if (value instanceof Image) {
			writer.print("<O t=\"Image\">");
			BaseXMLUtils.writeImage(writer, (Image) value);
			writer.println("</O>");
		} else if (value instanceof XMLable) {
			// Both t="XMLable" and the class name are written, so readObject can rebuild the
			// object with readXMLable.
			writer.print("<O t=\"XMLable\" class=\"" + BaseXMLUtils.xmlAttrEncode(value.getClass().getName()) + "\">");
			((XMLable) value).writeXML(writer);
			writer.println("</O>");
		} else {
			// Unknown types are written as their toString text without a t attribute, so they read
			// back as a String.
			writer.println("<O>" + BaseXMLUtils.CDATAWrapper(value.toString()) + "</O>");
		}
	}

	private static void writeTyped(PrintWriter writer, String type, String text) {
		// No CDATA escaping is done here, so this is only called with text from numbers, booleans
		// and dates.
		writer.println("<O t=\"" + type + "\"><![CDATA[" + text + "]]></O>");
	}

	// ---------------------------------------------------------------- Parameter

	/**
	 * 读取<Parameter>
	 */
	public static Parameter readParameter(XMLableReader reader) {
		Parameter parameter = new Parameter();
		reader.readXMLObject(parameter);
		return parameter;
	}

	public static void writeParameter(PrintWriter writer, Parameter parameter) {
		if (parameter == null) {
			return;
		}
		writer.println("<" + Parameter.XML_TAG + ">");
		parameter.writeXML(writer);
		writer.println("</" + Parameter.XML_TAG + ">");
	}

	/**
	 * 读取<Parameters>下的每个<Parameter>, 从不返回null
	 */
	public static Parameter[] readParameters(XMLableReader reader) {
		// Non-Parameter children are ignored. An element with no Parameter children yields an
		// empty array rather than null.
		final List list = new ArrayList();
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader r) {
				if (r.isChildNode() && Parameter.XML_TAG.equals(r.getTagName())) {
					list.add(readParameter(r));
				}
			}
		});
		return (Parameter[]) list.toArray(new Parameter[list.size()]);
	}

	/**
	 * 写出<Parameters>, 为null或空时不写
	 */
	public static void writeParameters(PrintWriter writer, Parameter[] parameters) {
		// An empty array writes nothing at all, and readParameters on a missing element gives an
		// empty array, so the two forms round-trip the same.
		if (parameters == null || parameters.length == 0) {
			return;
		}
		writer.println("<" + Parameter.ARRAY_XML_TAG + ">");
		for (int i = 0; i < parameters.length; i++) {
			writeParameter(writer, parameters[i]);
		}
		writer.println("</" + Parameter.ARRAY_XML_TAG + ">");
	}

	// ---------------------------------------------------------------- Format

	/**
	 * 读取<Format class>pattern</Format>
	 */
	public static Format readFormat(XMLableReader reader) {
		String className = reader.getAttr("class");
		// The pattern is read before the class check, so the element text is consumed even when
		// the method returns null.
		String pattern = reader.getElementValue();
		if (className == null) {
			return null;
		}
		try {
			Class c = FRCoreContext.classForName(className);
			// Any TextFormat class maps to the shared TextFormat.getInstance() instead of a new
			// object.
			if (TextFormat.class.isAssignableFrom(c)) {
				return TextFormat.getInstance();
			}
			Format format = (Format) c.newInstance();
			// Only DecimalFormat and SimpleDateFormat take a pattern. Other Format classes are
			// returned as their no-argument constructor left them.
			if (pattern != null && pattern.length() > 0) {
				if (format instanceof DecimalFormat) {
					((DecimalFormat) format).applyPattern(pattern);
				} else if (format instanceof SimpleDateFormat) {
					((SimpleDateFormat) format).applyPattern(pattern);
				}
			}
			return format;
		} catch (Throwable e) {
			FRContext.getLogger().log(Level.WARNING, "Cannot create format " + className + ": " + e.getMessage());
			return null;
		}
	}

	public static void writeFormat(PrintWriter writer, Format format) {
		if (format == null) {
			return;
		}
		writer.print("<Format class=\"" + BaseXMLUtils.xmlAttrEncode(format.getClass().getName()) + "\">");
		// Only these two types write a pattern. Any other Format is written with an empty body and
		// rebuilt without one.
		if (format instanceof DecimalFormat) {
			writer.print(BaseXMLUtils.CDATAWrapper(((DecimalFormat) format).toPattern()));
		} else if (format instanceof SimpleDateFormat) {
			writer.print(BaseXMLUtils.CDATAWrapper(((SimpleDateFormat) format).toPattern()));
		}
		writer.println("</Format>");
	}

	// ---------------------------------------------------------------- Password

	private static final String PASSWORD_PREFIX = "___";
	/**
	 * The key is repeated every 8 characters. Character i is XORed with entry i % 8.
	 */
	private static final int[] PASSWORD_MASK = {19, 78, 10, 15, 100, 213, 43, 23};

	/**
	 * 把密码变成XML中保存的形式(可还原, 带前缀标记)
	 */
	public static String passwordString(String password) {
		if (password == null) {
			return null;
		}
		// The prefix marks the text as encoded, and unPasswordString checks for it before
		// decoding.
		StringBuffer sb = new StringBuffer(PASSWORD_PREFIX);
		for (int i = 0; i < password.length(); i++) {
			// XORing a 16-bit char with a value below 256 stays within 16 bits, so four hex digits
			// always suffice.
			int c = password.charAt(i) ^ PASSWORD_MASK[i % PASSWORD_MASK.length];
			String hex = Integer.toHexString(c);
			// Each character is left-padded to exactly four hex digits. For example, a 3-character
			// password becomes the prefix plus 12 digits.
			for (int k = hex.length(); k < 4; k++) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/**
	 * passwordString的逆运算, 不是该形式的字符串原样返回
	 */
	public static String unPasswordString(String text) {
		// Text without the prefix, or with a body length that is not a multiple of 4, is taken as
		// a plain password and returned unchanged.
		if (text == null || !text.startsWith(PASSWORD_PREFIX)
				|| (text.length() - PASSWORD_PREFIX.length()) % 4 != 0) {
			return text;
		}
		String body = text.substring(PASSWORD_PREFIX.length());
		StringBuffer sb = new StringBuffer();
		try {
			for (int i = 0; i * 4 < body.length(); i++) {
				int c = Integer.parseInt(body.substring(i * 4, i * 4 + 4), 16);
				// XOR is its own inverse, so applying the same key entry at the same position
				// recovers the original character.
				sb.append((char) (c ^ PASSWORD_MASK[i % PASSWORD_MASK.length]));
			}
		} catch (NumberFormatException e) {
			// A non-hex group means the text was not produced by passwordString, so it is returned
			// as it is.
			return text;
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- Style

	/**
	 * 写出完整的<Style>
	 */
	public static void writeStyle(PrintWriter writer, Style style) {
		if (style == null) {
			return;
		}
		// The attribute names written here must match the ones readFullStyle looks up.
		writer.print("<Style horizontal_alignment=\"" + style.getHorizontalAlignment() + "\"");
		writer.print(" vertical_alignment=\"" + style.getVerticalAlignment() + "\"");
		writer.print(" textStyle=\"" + style.getTextStyle() + "\"");
		writer.print(" rotation=\"" + style.getRotation() + "\"");
		writer.print(" verticalText=\"" + style.getVerticalText() + "\"");
		writer.print(" textDirection=\"" + style.getTextDirection() + "\"");
		writer.print(" paddingLeft=\"" + style.getPaddingLeft() + "\"");
		writer.print(" paddingRight=\"" + style.getPaddingRight() + "\"");
		writer.print(" imageLayout=\"" + style.getImageLayout() + "\"");
		writer.println(">");
		writeFormat(writer, style.getFormat());
		BaseXMLUtils.writeFRFont(writer, style.getFRFont());
		BaseXMLUtils.writeBackground(writer, style.getBackground());
		// The four sides are always written, even at their default values.
		writer.print("<Border>");
		writeBorder(writer, "Top", style.getBorderTop(), style.getBorderTopColor());
		writeBorder(writer, "Bottom", style.getBorderBottom(), style.getBorderBottomColor());
		writeBorder(writer, "Left", style.getBorderLeft(), style.getBorderLeftColor());
		writeBorder(writer, "Right", style.getBorderRight(), style.getBorderRightColor());
		writer.println("</Border>");
		writer.println("</Style>");
	}

	private static void writeBorder(PrintWriter writer, String tag, int border, Color color) {
		writer.print("<" + tag + " style=\"" + border + "\"");
		if (color != null) {
			// getRGB includes alpha as a signed int, for example -65536 for opaque red. The reader
			// uses new Color(value, true), which keeps alpha.
			writer.print(" color=\"" + color.getRGB() + "\"");
		}
		writer.print("/>");
	}

	/**
	 * 读取完整的<Style>, 从默认样式开始
	 */
	public static Style readFullStyle(XMLableReader reader) {
		// A single-element array holds the current style so the anonymous reader can replace it.
		// Each derive call returns a new Style rather than changing the old one.
		final Style[] style = new Style[]{Style.DEFAULT_STYLE};
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader r) {
				if (r.isAttr()) {
					String tmp;
					if ((tmp = r.getAttr("horizontal_alignment")) != null) {
						style[0] = style[0].deriveHorizontalAlignment(Integer.parseInt(tmp));
					}
					if ((tmp = r.getAttr("vertical_alignment")) != null) {
						style[0] = style[0].deriveVerticalAlignment(Integer.parseInt(tmp));
					}
					if ((tmp = r.getAttr("textStyle")) != null) {
						style[0] = style[0].deriveTextStyle(Integer.parseInt(tmp));
					}
					if ((tmp = r.getAttr("rotation")) != null) {
						style[0] = style[0].deriveRotation(Integer.parseInt(tmp));
					}
					if ((tmp = r.getAttr("verticalText")) != null) {
						style[0] = style[0].deriveVerticalText(Integer.parseInt(tmp));
					}
					if ((tmp = r.getAttr("textDirection")) != null) {
						style[0] = style[0].deriveTextDirection(Integer.parseInt(tmp));
					}
					// Both paddings go into a single derivePadding call. A missing side keeps the
					// value from the style derived so far.
					String left = r.getAttr("paddingLeft");
					String right = r.getAttr("paddingRight");
					if (left != null || right != null) {
						style[0] = style[0].derivePadding(
								left == null ? style[0].getPaddingLeft() : Integer.parseInt(left),
								right == null ? style[0].getPaddingRight() : Integer.parseInt(right));
					}
					if ((tmp = r.getAttr("imageLayout")) != null) {
						style[0] = style[0].deriveImageLayout(Integer.parseInt(tmp));
					}
				} else if (r.isChildNode()) {
					String tagName = r.getTagName();
					if ("Format".equals(tagName)) {
						style[0] = style[0].deriveFormat(readFormat(r));
					} else if (BaseXMLUtils.isFRFontTagName(tagName)) {
						style[0] = style[0].deriveFRFont(BaseXMLUtils.readFRFont(r));
					} else if ("Background".equals(tagName)) {
						style[0] = style[0].deriveBackground(BaseXMLUtils.readBackground(r));
					} else if ("Border".equals(tagName)) {
						// Starts from the current sides, so a Border element that omits a side
						// leaves that side unchanged.
						final int[] borders = new int[]{style[0].getBorderTop(), style[0].getBorderBottom(),
								style[0].getBorderLeft(), style[0].getBorderRight()};
						final Color[] colors = new Color[]{style[0].getBorderTopColor(), style[0].getBorderBottomColor(),
								style[0].getBorderLeftColor(), style[0].getBorderRightColor()};
						r.readXMLObject(new XMLReadable() {
							public void readXML(XMLableReader br) {
								if (!br.isChildNode()) {
									return;
								}
								// Tags other than Top, Bottom, Left and Right return -1 and are
								// skipped.
								int i = indexOfBorderTag(br.getTagName());
								if (i < 0) {
									return;
								}
								String tmp;
								if ((tmp = br.getAttr("style")) != null) {
									borders[i] = Integer.parseInt(tmp);
								}
								if ((tmp = br.getAttr("color")) != null) {
									colors[i] = new Color(Integer.parseInt(tmp), true);
								}
							}
						});
						// The argument order follows the array indexes that indexOfBorderTag
						// assigns.
						style[0] = style[0].deriveBorder(borders[0], colors[0], borders[1], colors[1],
								borders[2], colors[2], borders[3], colors[3]);
					}
				}
			}
		});
		return style[0];
	}

	/**
	 * The order 0 to 3 must match the borders and colors arrays and the deriveBorder argument
	 * order.
	 */
	private static int indexOfBorderTag(String tagName) {
		if ("Top".equals(tagName)) {
			return 0;
		} else if ("Bottom".equals(tagName)) {
			return 1;
		} else if ("Left".equals(tagName)) {
			return 2;
		} else if ("Right".equals(tagName)) {
			return 3;
		}
		return -1;
	}

	/**
	 * 把样式加入当前线程的样式表, 写出<Style index="n"/>
	 */
	public static void writeIndexStyle(PrintWriter writer, Style style) {
		if (style == null) {
			return;
		}
		// Equal styles share one index. The reader resolves the index against the same thread's
		// list through SynchronizedStyleList.
		int index = SynchronizedStyleList.getSynchronizedStyleList(Thread.currentThread()).addStyle(style);
		writer.println("<Style index=\"" + index + "\"/>");
	}

	// ---------------------------------------------------------------- Bounds

	public static void writeBounds(PrintWriter writer, Rectangle2D bounds) {
		if (bounds == null) {
			return;
		}
		writer.println("<Bounds x=\"" + bounds.getX() + "\" y=\"" + bounds.getY() + "\" width=\""
				+ bounds.getWidth() + "\" height=\"" + bounds.getHeight() + "\"/>");
	}

	public static Rectangle2D readBounds(XMLableReader reader) {
		// Each missing or malformed coordinate becomes 0 instead of failing the whole read.
		return new Rectangle2D.Double(parseDouble(reader.getAttr("x")), parseDouble(reader.getAttr("y")),
				parseDouble(reader.getAttr("width")), parseDouble(reader.getAttr("height")));
	}

	private static double parseDouble(String text) {
		if (text == null) {
			return 0;
		}
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
