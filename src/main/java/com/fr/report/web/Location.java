/*
 * Describes where a toolbar sits: either an Embed fixed at the top or bottom edge, or a Float
 * given by offsets from four sides. The static writeXML and readXML convert either kind to and
 * from a Location element that wraps one Embed or Float child, and ToolBarManager uses the result.
 */
package com.fr.report.web;

import com.fr.base.core.util.TemplateUtils;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;
import java.io.Serializable;

public abstract class Location implements Serializable, Cloneable {
	public static Location createTopEmbedLocation() {
		return new Embed(1);
	}

	public static Location createBottomEmbedLocation() {
		return new Embed(3);
	}

	public static Location createEmbedLocation(int position) {
		return new Embed(position);
	}

	public static Location createFloatLocation(int top, int bottom, int left, int right) {
		return new Float(top, bottom, left, right);
	}

	/**
	 * A null location writes nothing, so no Location element appears for it.
	 */
	public static void writeXML(Location location, PrintWriter writer) {
		if (location != null) {
			writer.println("<Location>");

			if (location instanceof Embed) {
				writer.println("<" + "Embed" + " position=\""
						+ ((Embed) location).getPosition() + "\"/>");
			} else if (location instanceof Float) {
				writer.println(TemplateUtils.render(
						"<Float left=\"${left}\" right=\"${right}\" top=\"${top}\" bottom=\"${bottom}\" />",
						new String[] { "left", "right", "top", "bottom" },
						new Integer[] { new Integer(((Float) location).getLeft()),
								new Integer(((Float) location).getRight()),
								new Integer(((Float) location).getTop()),
								new Integer(((Float) location).getBottom()) }));
			}

			writer.println("</Location>");
		}
	}

	/**
	 * Returns null when the element holds neither an Embed with a position nor a Float child. A
	 * non-numeric number attribute makes Integer.parseInt throw NumberFormatException.
	 */
	public static Location readXML(XMLableReader reader) {
		XMLObject object = new XMLObject(null) {

			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					String tag = reader.getTagName();
					String value = null;
					if ("Embed".equals(tag)) {
						if ((value = reader.getAttr("position")) != null) {
							obj = Location.createEmbedLocation(Integer.parseInt(value));
						}
					} else if ("Float".equals(tag)) {
						// A side missing from the XML stays -1, which ToolBarManager.toJSONConfig
						// treats as unset. For example, left="10" top="5" yields top 5, bottom -1,
						// left 10, right -1.
						int left = -1, right = -1, top = -1, bottom = -1;
						if ((value = reader.getAttr("left")) != null) {
							left = Integer.parseInt(value);
						}
						if ((value = reader.getAttr("right")) != null) {
							right = Integer.parseInt(value);
						}
						if ((value = reader.getAttr("top")) != null) {
							top = Integer.parseInt(value);
						}
						if ((value = reader.getAttr("bottom")) != null) {
							bottom = Integer.parseInt(value);
						}
						// The arguments go in top, bottom, left, right order, not in the order the
						// attributes were read.
						obj = Location.createFloatLocation(top, bottom, left, right);
					}
				}
			}

		};

		reader.readXMLObject(object);
		return (Location) object.getObject();
	}

	public static final class Embed extends Location {
		// 1 = top, 3 = bottom
		private int position = 1;

		public Embed() {

		}

		/**
		 * Normalises to the two supported values: 1 stays 1, and any other input, such as 2 or 0,
		 * becomes 3.
		 */
		public Embed(int position) {
			this.position = position == 1 ? 1 : 3;
		}

		public int getPosition() {
			return position;
		}

		/**
		 * Unlike the constructor, this stores the value as given without mapping it to 1 or 3.
		 */
		public void setPosition(int position) {
			this.position = position;
		}
	}

	public static final class Float extends Location {
		private int top;
		private int bottom;
		private int left;
		private int right;

		public Float() {

		}

		public Float(int top, int bottom, int left, int right) {
			this.top = top;
			this.bottom = bottom;
			this.left = left;
			this.right = right;
		}

		public int getTop() {
			return top;
		}

		public void setTop(int top) {
			this.top = top;
		}

		public int getBottom() {
			return bottom;
		}

		public void setBottom(int bottom) {
			this.bottom = bottom;
		}

		public int getLeft() {
			return left;
		}

		public void setLeft(int left) {
			this.left = left;
		}

		public int getRight() {
			return right;
		}

		public void setRight(int right) {
			this.right = right;
		}
	}
}
