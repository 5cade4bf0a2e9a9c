package com.fr.base;

import com.fr.base.core.html.Tag;
import com.fr.web.Repository;

import java.awt.Graphics;

/**
 * A cell or float value that draws itself into a width x height area with the cell's style.
 */
public interface Painter extends XMLable {

    /**
     * Paints into the area (0, 0, width, height) of g.
     */
    public void paint(Graphics g, int width, int height, Style style);

    /**
     * Adds the web form of this painter under tag.
     */
    public void paintTag(Repository repo, int width, int height, Style style, Tag tag);

    public Object clone() throws CloneNotSupportedException;
}
