/*
 * Base for cell painters: paintTag renders the painter to an image of the given size and style and
 * adds the repository's image tag as a child of tag; the XML hooks do nothing.
 */
package com.fr.report.painter;

import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.core.html.Tag;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.core.CellUtils;
import com.fr.web.Repository;

import java.io.PrintWriter;

public abstract class AbstractPainter implements Painter {

    public void paintTag(Repository reporter, int width, int height, Style style, Tag tag) {
        tag.sub(reporter.checkoutImageTag(CellUtils.value2Image(this, style, width, height), width, height));
    }
    
	public void readXML(XMLableReader reader) {
        // nothing...
    }

	public void writeXML(PrintWriter writer) {
        // nothing...
    }
	public Object clone() throws CloneNotSupportedException{
	    return super.clone();
	}
}
