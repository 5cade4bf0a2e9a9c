/*
 * Holds a chart legend's settings (position, font, how many entries to show, visibility) and turns
 * them into a LegendGlyph for drawing. createLegendGlyph trims the given items to the first
 * legendNum and gives the glyph the font and the inherited info. readXML and writeXML carry
 * position and legendNum as attributes and the font as a child element. clone also copies the
 * font, so the copy can change its font without changing the original's.
 */
package com.fr.chart.legend;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.ChartModule;
import com.fr.chart.core.glyph.LegendGlyph;

import java.io.PrintWriter;

public class Legend extends ChartModule {
	private static final long serialVersionUID = 1L;

	public static final String XML_TAG = "Legend";

    /**
     * Stored and written to XML as a plain integer; nothing in this class checks its range.
     */
    private int position = 4;

	// 字体部分，采用FRFont
	private FRFont frFont;
	
	//显示多少个图例内容，默认10个
	private int legendNum = 10;

	// true/false 是否显示图例
	private boolean legendVisible = true;

    /**
     * The font starts from the shared default values, so a legend read from XML without a font
     * element keeps that default.
     */
    public Legend() {
    	frFont = FRContext.getDefaultValues().getFRFont();
    }
	
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public FRFont getFRFont() {
		return frFont;
	}

	public void setFRFont(FRFont frFont) {
		this.frFont = frFont;
	}
	
	public void setLegendNum(int legendNum){
		this.legendNum = legendNum;
	}
	
	public int getLegendNum(){
		return legendNum;
	}

	public void setLegendVisible(boolean legendVisible) {
		this.legendVisible = legendVisible;
	}

	public boolean isLegendVisible() {
		return legendVisible;
	}

    /**
     * 创建图例.
     * @return 图例.
     */
	public LegendGlyph createLegendGlyph(LegendItem[] legendItems) {
		// A hidden legend yields null instead of a glyph, so callers must check before using the
		// result.
		if (!this.isLegendVisible()) {
			return null;
		}
		LegendGlyph lg = null;
		
		// Only a count from 0 up to one less than the item count truncates: legendNum 10 with 15
		// items shows items 0 to 9. A count of -1, or one at or above the item count, shows every
		// item. 0 with items present gives an empty glyph.
		if(getLegendNum() >= 0 && getLegendNum() < legendItems.length){ //显示前面legendNum个		
			LegendItem[] newLegendNum = new LegendItem[getLegendNum()];
			for(int i = 0; i < getLegendNum(); i++) {
				newLegendNum[i] = legendItems[i];
			}
			lg = new LegendGlyph(newLegendNum);
		} else { //显示所有的			
			lg = new LegendGlyph(legendItems);
		}

		lg.setFont(frFont);
		lg.setInfo(getInfo());

		return lg;
	}

    /**
     *clone
     */
	public Object clone() throws CloneNotSupportedException {
		Legend legend = (Legend) super.clone();
		// Replaces the font the shallow super.clone copied with a clone of it.
		if (this.getFRFont() != null) {
			legend.setFRFont((FRFont) this.getFRFont().clone());
		}
		return legend;
	}

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isAttr()) {
            String position;
            if ((position = reader.getAttr("position")) != null) {
                // Unlike legendNum, a non-numeric position is not caught, and its
                // NumberFormatException leaves readXML.
                this.setPosition(Integer.parseInt(position));
            }
            String legendNum;
            if ((legendNum = reader.getAttr("legendNum")) != null) {
            	// A negative or non-numeric legendNum becomes -1, which createLegendGlyph treats
            	// as "show all": both "-5" and "abc" end up as -1.
            	int legendNumValue = -1;
            	try {
            		legendNumValue = Integer.parseInt(legendNum);
            		legendNumValue = (legendNumValue >= 0) ? legendNumValue : -1;
				} catch (NumberFormatException e) {
				}
                this.setLegendNum(legendNumValue);
            }
        }
        // The font comes from a child element, so this runs on a later callback than the attribute
        // branch above.
        if (reader.isChildNode() && BaseXMLUtils.isFRFontTagName(reader.getTagName())) {
            this.setFRFont(BaseXMLUtils.readFRFont(reader));
        }
    }

    public void writeXML(PrintWriter writer) {
        // Writes attributes first, then the parent's content, then the font, matching the
        // attribute and child-node paths readXML handles.
        writer.print("<Legend position=\"" + this.getPosition() + "\"" + " legendNum=\"" + this.getLegendNum() + "\""); 
        writer.println(">");
        super.writeXML(writer);
        if (this.getFRFont() != null) {
            BaseXMLUtils.writeFRFont(writer, this.getFRFont());
        }
        writer.println("</Legend>");
    }

}
