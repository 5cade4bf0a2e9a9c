package com.fr.base.background;

import com.fr.base.XMLable;

import java.awt.Graphics;
import java.awt.Shape;

/**
 * A fill for a shape: a cell, a page body, a chart area or a glyph face. It writes its own
 * settings as child elements of the Background element that BaseXMLUtils writes around it, and
 * reads them back from there.
 */
public abstract class Background implements XMLable {
    private static final long serialVersionUID = 1L;

    /**
     * Fills shape on g, which callers always pass as a Graphics2D.
     */
    public abstract void paint(Graphics g, Shape shape);

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }
}
