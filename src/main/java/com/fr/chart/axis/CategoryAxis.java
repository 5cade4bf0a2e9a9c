/*
 * Category axis with no settings beyond Axis. Its writeXML wraps the inherited child elements in
 * an Axis element whose class attribute names the runtime class.
 */
package com.fr.chart.axis;

import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;

/**
 * 分类轴
 */
public class CategoryAxis extends Axis {
	private static final long serialVersionUID = 1L;

  public void readXML(XMLableReader reader) {
    super.readXML(reader);
  }

  public void writeXML(PrintWriter writer) {
    writer.print("<Axis class=\"" + this.getClass().getName() + "\">");
    super.writeXML(writer);
    writer.println("</Axis>");
  }


}
