/*
 * One legend entry: a label and an optional line/marker icon, drawn inside bounds. setBounds must
 * be given a rectangle before draw, because draw reads it for both parts. The icon sits at the
 * top-left corner, and the label starts LEGEND_ICON_WIDTH + GAP to its right. prefferedSize gives
 * the size a layout should reserve for this entry.
 */
package com.fr.chart.legend;

import com.fr.base.FRFont;
import com.fr.base.core.BaseCoreConstants;
import com.fr.base.core.GraphHelper;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;

public class LegendItem {
	private Rectangle bounds;			//the bounds of this item.
	
	private String label;				//item标签
	private LineMarkerIcon lineMarkerIcon;				//item形状
	public static final int LEGEND_ICON_WIDTH = 11;      //图例形状的宽度,高度.
    public static final int GAP = 2;
	public LegendItem(String label){ this.label = label; }
	
    public void setLineMarkerIcon(LineMarkerIcon lineMarkerIcon){ this.lineMarkerIcon = lineMarkerIcon; }
    public LineMarkerIcon getLineMarkerIcon(){ return lineMarkerIcon; }

    public void setBounds(Rectangle bounds){ this.bounds = bounds; }
    public Rectangle getBounds(){ return bounds; }

	public void draw(Graphics g, FRFont frFont) {
		Graphics2D g2d = (Graphics2D) g;

        if(getLineMarkerIcon() != null){
			// Moves the origin to the item's corner so the icon paints in its own coordinates
			// starting at zero; the opposite translate restores the origin.
			g2d.translate(bounds.getX(), bounds.getY());
            getLineMarkerIcon().paint(g2d);
			g2d.translate(-bounds.getX(), -bounds.getY());
        }
        
		if(label != null){
            // The old font and paint are saved and put back, so drawing the label does not change
            // what later drawing uses.
            Font oldFont = g2d.getFont();
            Paint oldPaint = g2d.getPaint();

            g2d.setFont(frFont);
            g2d.setPaint(frFont.getForeground());
            // The text baseline goes on the bottom edge of bounds, and x is offset by 11 + 2 = 13
            // past the icon.
            GraphHelper.drawString(g2d, label, bounds.getX() + LEGEND_ICON_WIDTH + GAP, bounds.getY() + bounds.getHeight());
            g2d.setPaint(oldPaint);
            g2d.setFont(oldFont);
        }
	}

	public Dimension2D prefferedSize(FRFont fm){
        // Height is the larger of the font's line height and the icon size: a font 15 high with a
        // label 40 wide gives 40 + 13 = 53 by 15.
        int height = Math.max(GraphHelper.getFontMetrics(fm).getHeight(), LEGEND_ICON_WIDTH);
		int width = (int)GraphHelper.stringWidth(label,fm, BaseCoreConstants.DEFAULT_FRC);
		return new Dimension(width + LEGEND_ICON_WIDTH + GAP, height);
	}
}
