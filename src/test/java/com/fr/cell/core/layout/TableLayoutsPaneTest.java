/*
 * Checks that createTableLayoutPane sizes and places each component by fractions of the panel's
 * width and height and adds no component for a null cell.
 */
package com.fr.cell.core.layout;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JPanel;

import junit.framework.TestCase;

public class TableLayoutsPaneTest extends TestCase {

    /**
     * Cells get the fractions of the panel's size; null entries leave their cell empty.
     */
    public void testComponentsGetFractionBounds() {
        JPanel a = new JPanel();
        JPanel b = new JPanel();
        JPanel pane = TableLayouts.createTableLayoutPane(new Component[][] {
                new Component[] { a, null }, new Component[] { null, b } },
                new double[] { 0.5, 0.25 }, new double[] { 0.1, 0.6 });
        // The two null cells are skipped, so only a and b are added.
        assertEquals(2, pane.getComponentCount());
        pane.setSize(200, 100);
        pane.doLayout();
        // Worked: column 0 is 0.5 of 200 = 100 wide and row 0 is 0.1 of 100 = 10 high; b starts at
        // 100,10 and is 0.25 * 200 = 50 by 0.6 * 100 = 60.
        assertEquals(new Rectangle(0, 0, 100, 10), a.getBounds());
        assertEquals(new Rectangle(100, 10, 50, 60), b.getBounds());
    }
}
