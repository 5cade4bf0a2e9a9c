/*
 * Holds the font, direction, rotation and alignment settings for a piece of chart text, and stores
 * them as a TextAttr XML element. The setters and getters only keep the values. readXML fills them
 * from the element's attributes and from an FRFont child node. writeXML writes the same attribute
 * names, but leaves out direction, rotation and the two alignments when they hold their initial
 * values, so reading the shorter element back leaves those fields at the same values.
 */
package com.fr.chart.axis;

import com.fr.base.FRFont;
import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;

/**
 * 所有文字属性在此得到定义;使用者在定义文字属性时引入此定义即可
 */
public class TextAttr implements XMLable {
	private static final long serialVersionUID = -4216006140409740068L;
	public static final String XML_TAG = "TextAttr";

	/**
	 * Null means no font is set, and writeXML then leaves out the FRFont child.
	 */
	private FRFont frFont = null; // 文字的字体
	private int direction = 1;  // 文字的方向

	private int rotation = 0; // 文字的旋转

	/**
	 * The initial values of direction (1), rotation (0), h_align (2) and v_align (0) are exactly
	 * the ones writeXML skips, so changing an initial value here without changing the matching
	 * check there would make stored elements read back differently.
	 */
	private byte horizontal_alignment = 2; // 文字的对齐方式(左靠|中靠|右靠)

	private byte vertical_alignment = 0; // 文字的对齐方式(上靠|中靠|下靠)

	// alignText属性用于表格数据的对齐属性
	private byte alignText = 0;

	/**
	 * 获取字体
	 * 
	 * @return FRFont
	 */
	public FRFont getFRFont() {
		return frFont;
	}

	/**
	 * 设置字体
	 * 
	 * @param frFont
	 *            - FRFont
	 */
	public void setFRFont(FRFont frFont) {
		this.frFont = frFont;
	}

	/**
	 * 设置文字显示方向
	 * 
	 * @param dir
	 *            - int
	 */
	public void setDirection(int dir) {
		this.direction = dir;
	}

	/**
	 * 得到文字显示方向
	 * 
	 * @return int
	 */
	public int getDirection() {
		return this.direction;
	}

	/**
	 * 得到文字在图片区域内的旋转角度
	 * 
	 * @return int 0为水平.
	 */
	public int getRotation() {
		return this.rotation;
	}

	/**
	 * 设置文字在图片区域内的旋转角度
	 * 
	 * @param rotation -文字在文本区域的旋转角度
	 */
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	/**
	 * 设置文字对齐方式（左对齐，右对齐，居中）
	 * 
	 * @param alignment_type
	 *            - 文字对齐方式
	 */
	public void setHorizontalAlignment(byte alignment_type) {
		this.horizontal_alignment = alignment_type;
	}

	/**
	 * 得到文字水平对齐方式
	 * 
	 * @return byte
	 */
	public byte getHorizontalAlignment() {
		return horizontal_alignment;
	}

	/**
	 * 设置文字对齐方式(顶部对齐，居中，底部对齐)
	 * 
	 * @param alignment_type
	 *            - 文字对齐方式
	 */
	public void setVerticalAlignment(byte alignment_type) {
		this.vertical_alignment = alignment_type;
	}

	/**
	 * 获取文字垂直对齐方式
	 * 
	 * @return byte
	 */
	public byte getVerticalAlignment() {
		return vertical_alignment;
	}

	/**
	 * 设置文字对齐方式中的Align属性
	 * 
	 * @param alignText
	 *            - AlignText
	 */
	public void setAlignText(byte alignText) {
		this.alignText = alignText;
	}

	/**
	 * 得到文字对齐方式中的Align属性
	 * 
	 * @return byte
	 */
	public byte getAlignText() {
		return this.alignText;
	}

	/**
	 * 读取处理XML
	 *
	 * @param reader
	 *            Reads
	 */
	public void readXML(XMLableReader reader) {
		// readXML is called once for the element's attributes and again for each child node. Each
		// branch sets only what is present, so a missing attribute keeps the field's current
		// value. Text that is not a number makes parseInt or parseByte throw
		// NumberFormatException, and so does a number outside -128..127 for the byte fields.
		if(reader.isAttr()){ //属性
			String direction_v_, rotation_v_, h_alignment_p, v_alignment_p, alignText_p;
			if ((direction_v_ = reader.getAttr("direction")) != null) {
				setDirection(Integer.parseInt(direction_v_));
			}

			if ((rotation_v_ = reader.getAttr("rotation")) != null) {
				setRotation(Integer.parseInt(rotation_v_));
			}
			
			if ((h_alignment_p = reader.getAttr("h_align")) != null) {
				setHorizontalAlignment(Byte.parseByte(h_alignment_p));
			}

			if ((v_alignment_p = reader.getAttr("v_align")) != null) {
				setVerticalAlignment(Byte.parseByte(v_alignment_p));
			}

			if ((alignText_p = reader.getAttr("alignText")) != null) {
				setAlignText(Byte.parseByte(alignText_p));
			}
		}else if(reader.isChildNode()){ //子节点
			String tagName = reader.getTagName();
			if("FRFont".equals(tagName)){
				// Only an FRFont child is read; any other child tag is ignored.
				frFont = BaseXMLUtils.readFRFont(reader);
			}
		}
	}

	/**
	 * Writes the XMLable's XML.
	 * 
	 * @param writer
	 *            The output stream
	 */
	public void writeXML(PrintWriter writer) {
		writer.print("<" + XML_TAG);
		// 1 (int)
		if (getDirection() != 1) {
			writer
					.print(" direction=\"" + getDirection()
							+ "\"");
		}
		// 0 (默认水平)
		if (getRotation() != 0) {
			writer.print(" rotation=\"" + getRotation()
					+ "\"");
		}
		// 2 (默认)
		if (getHorizontalAlignment() != 2) {
			writer.print(" h_align=\"" + getHorizontalAlignment()
					+ "\"");
		}
		// 0 (默认)
		if (getVerticalAlignment() != 0) {
			writer.print(" v_align=\"" + getVerticalAlignment()
					+ "\"");
		}

		// Unlike the other attributes, alignText is written even at its initial 0, so a fresh
		// instance writes <TextAttr alignText="0">.
		writer.print(" alignText=\"" + getAlignText() + "\"");
		writer.print(">");

		// FRFont
		if (getFRFont() != null) {
			BaseXMLUtils.writeFRFont(writer, getFRFont());
		}
		writer.println("</" + XML_TAG + ">");
	}

	/**
	 * Object.clone copies fields shallowly, so the clone and this instance share one FRFont
	 * object.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
