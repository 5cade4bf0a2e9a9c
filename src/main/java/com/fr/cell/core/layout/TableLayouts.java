package com.fr.cell.core.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Panels that lay their components out in a grid whose column widths and row heights are
 * fractions of the panel's inner size.
 */
public class TableLayouts {

    private TableLayouts() {
    }

    /**
     * A panel holding components[row][column] in the cell of that row and column. Column i is
     * columnSize[i] of the inner width wide and row j is rowSize[j] of the inner height high; a
     * null entry leaves its cell empty.
     */
    public static JPanel createTableLayoutPane(Component[][] components, double[] columnSize,
            double[] rowSize) {
        JPanel panel = new JPanel(new FractionLayout(components, columnSize, rowSize));
        for (int row = 0; row < components.length; row++) {
            for (int col = 0; components[row] != null && col < components[row].length; col++) {
                if (components[row][col] != null) {
                    panel.add(components[row][col]);
                }
            }
        }
        return panel;
    }

    private static class FractionLayout implements LayoutManager {
        private Component[][] components;
        private double[] columnSize;
        private double[] rowSize;

        FractionLayout(Component[][] components, double[] columnSize, double[] rowSize) {
            this.components = components;
            this.columnSize = columnSize;
            this.rowSize = rowSize;
        }

        public void addLayoutComponent(String name, Component comp) {
        }

        public void removeLayoutComponent(Component comp) {
        }

        public Dimension preferredLayoutSize(Container parent) {
            return layoutSize(parent, true);
        }

        public Dimension minimumLayoutSize(Container parent) {
            return layoutSize(parent, false);
        }

        /**
         * The smallest size at which each component gets its preferred (or minimum) size in its
         * cell.
         */
        private Dimension layoutSize(Container parent, boolean preferred) {
            double width = 0;
            double height = 0;
            for (int row = 0; row < components.length && row < rowSize.length; row++) {
                for (int col = 0; components[row] != null && col < components[row].length
                        && col < columnSize.length; col++) {
                    Component c = components[row][col];
                    if (c == null) {
                        continue;
                    }
                    Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
                    if (columnSize[col] > 0) {
                        width = Math.max(width, d.width / columnSize[col]);
                    }
                    if (rowSize[row] > 0) {
                        height = Math.max(height, d.height / rowSize[row]);
                    }
                }
            }
            Insets insets = parent.getInsets();
            return new Dimension((int) Math.ceil(width) + insets.left + insets.right,
                    (int) Math.ceil(height) + insets.top + insets.bottom);
        }

        public void layoutContainer(Container parent) {
            Insets insets = parent.getInsets();
            int width = parent.getWidth() - insets.left - insets.right;
            int height = parent.getHeight() - insets.top - insets.bottom;
            int[] xs = offsets(columnSize, width, insets.left);
            int[] ys = offsets(rowSize, height, insets.top);
            for (int row = 0; row < components.length; row++) {
                for (int col = 0; components[row] != null && col < components[row].length; col++) {
                    Component c = components[row][col];
                    if (c == null) {
                        continue;
                    }
                    if (row >= rowSize.length || col >= columnSize.length) {
                        c.setBounds(0, 0, 0, 0);
                        continue;
                    }
                    c.setBounds(xs[col], ys[row], xs[col + 1] - xs[col], ys[row + 1] - ys[row]);
                }
            }
        }

        /**
         * The start of each cell along one side, and after them the end of the last cell.
         */
        private static int[] offsets(double[] sizes, int total, int start) {
            int[] result = new int[sizes.length + 1];
            double sum = 0;
            result[0] = start;
            for (int i = 0; i < sizes.length; i++) {
                sum += sizes[i];
                result[i + 1] = start + (int) Math.round(sum * total);
            }
            return result;
        }
    }
}
