package com.fr.chart.core.glyph;

import com.fr.chart.core.Glyph;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Children are kept in insertion order; they are drawn in that order, so later ones appear on top.
 */
public class CompositeGlyph implements Glyph {

    private List children;

    public CompositeGlyph() {
        this.children = new ArrayList();
    }

    /**
     * Draw the Glyph
     *
     * @param g Graphics
     */
    public void draw(Graphics g) {
        for (int i = 0; i < size(); i++) {
            get(i).draw(g);
        }
    }

    /**
     * Returns the Shape of Glyph
     *
     * @return Shape
     */
    public Shape getShape() {
        // The shape is the union of all child shapes; an empty composite gives an empty Area.
        Area shape = new Area();
        for (int i = 0; i < size(); i++) {
            shape.add(new Area(get(i).getShape()));
        }
        return shape;
    }

    /**
     * Returns all children of the Glyph which are selectable
     *
     * @return Glyph Iterator
     */
    public Iterator selectableChildren() {
        // The iterator is over the live child list, so removing through it removes the child.
        return this.children.iterator();
    }

    /**
     * Returns the Glyph at the index.
     *
     * @param i index
     * @return Glyph
     */
    public Glyph get(int i) {
        return (Glyph) this.children.get(i);
    }

    /**
     * Adds the Glyph to Composite.<br>
     *
     * @param glyph Glyph
     */
    public void add(Glyph glyph) {
        this.children.add(glyph);
    }

    /**
     * Removes the Glyph at the index.<br>
     *
     * @param i index
     * @return Glyph
     */
    public Glyph remove(int i) {
        return (Glyph) this.children.remove(i);
    }

    /**
     * Removes the Glyph from Composite.
     *
     * @param glyph Glyph
     * @return true if remove succeed, otherwise false
     */
    public boolean remove(Glyph glyph) {
        // Matches with equals and removes only the first occurrence.
        return this.children.remove(glyph);
    }

    /**
     * Returns the size
     *
     * @return size of Glyph
     */
    public int size() {
        return this.children.size();
    }

    /**
     * Object.clone copies fields by reference, so the clone gets its own copy of the children list;
     * the child glyphs themselves are shared with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        CompositeGlyph cloned = (CompositeGlyph) super.clone();
        cloned.children = new ArrayList(this.children);
        return cloned;
    }
}
