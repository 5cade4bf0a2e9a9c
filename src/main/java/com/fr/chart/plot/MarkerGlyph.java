/*
 * Draws one series marker centred in a box at a given opacity, and reports that box as its shape
 * for the line plot that creates it.
 */
package com.fr.chart.plot;

import com.fr.chart.core.glyph.SoloGlyph;
import com.fr.chart.marker.Marker;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class MarkerGlyph extends SoloGlyph{
    private Marker marker;
    private Color color;
    private double x;
    private double y;
    private double width;
    private double height;     
    /**
     * Alpha defaults to 1, fully opaque; LinePlot sets it from the series collection.
     */
    private float alpha = 1F;

    public MarkerGlyph(Marker marker, Color color, double x, double y, double width, double height) {
        this.marker = marker;
        this.color = color;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void draw(Graphics graphics) {
        Graphics2D graphics2D = (Graphics2D)graphics;
        // With no marker, nothing is drawn and the graphics state is left untouched.
        if (marker == null) {
            return ;
        }
        // Paint and composite are saved and restored so the alpha and colour do not leak into
        // later drawing; a null colour leaves the current paint in use.
        Paint originPaint = graphics2D.getPaint();
        Composite originComposite = graphics2D.getComposite();
               
        graphics2D.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha()));
        
        if (color != null) {
            graphics2D.setPaint(color);
        }
        marker.paint(graphics2D, x + width / 2, y + height / 2);

        graphics2D.setPaint(originPaint);
        graphics2D.setComposite(originComposite);
    }

    public Shape getShape() {
        return new Rectangle2D.Double(x, y, width, height);
    }
    
    public void setAlpha(float alpha){
    	this.alpha = alpha;    	
    }
    
    public float getAlpha(){
    	return this.alpha;
    }
}
