/*
 * Keeps a sheet's page setup in inches and moves it to and from XML. The paper size is kept
 * unrotated: getActualPaperWidth and getActualPaperHeight swap its sides for landscape, and
 * ReportPage converts these values, the margins and the header and footer heights to pixels.
 * readXML takes the root element's attributes in one call and each PaperSize, Margin or Background
 * child in another. writeXML writes the boolean attributes only when they differ from the field
 * defaults, and reading leaves a field alone when its attribute is absent. clone deep-copies the
 * margin and paper size but shares the background.
 */
package com.fr.report;

import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;

/**
 * Page setup of a sheet: paper, orientation, margins, header and footer heights (inches), page
 * order and centring.
 */
public class ReportSettings implements XMLable {
    private static final long serialVersionUID = 1L;

    public static final int PORTRAIT = 0;
    public static final int LANDSCAPE = 1;

    /** Top to bottom first, then left to right. */
    public static final int PAGE_ORDER_TOP_TO_BOTTOM = 0;
    /** Left to right first, then top to bottom. */
    public static final int PAGE_ORDER_LEFT_TO_RIGHT = 1;

    private PaperSize paperSize = new PaperSize();
    /**
     * Only LANDSCAPE changes anything. Any other value, including an unknown one, is laid out as
     * portrait by the actual-size getters.
     */
    private int orientation = PORTRAIT;
    private Margin margin = new Margin();
    private double headerHeight = 0;
    private double footerHeight = 0;
    /**
     * Stored as read; nothing in this class checks it against the two page-order constants.
     */
    private int pageOrder = PAGE_ORDER_TOP_TO_BOTTOM;
    private boolean horizontalCenterOnPage = false;
    private boolean verticalCenterOnPage = false;
    private boolean lonelyPage = false;
    private Background background = null;
    private boolean printBackground = true;
    private boolean previewBackground = true;

    public ReportSettings() {
    }

    public PaperSize getPaperSize() {
        return paperSize;
    }

    public void setPaperSize(PaperSize paperSize) {
        this.paperSize = paperSize;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public Margin getMargin() {
        return margin;
    }

    public void setMargin(Margin margin) {
        this.margin = margin;
    }

    public double getHeaderHeight() {
        return headerHeight;
    }

    public void setHeaderHeight(double headerHeight) {
        this.headerHeight = headerHeight;
    }

    public double getFooterHeight() {
        return footerHeight;
    }

    public void setFooterHeight(double footerHeight) {
        this.footerHeight = footerHeight;
    }

    public int getPageOrder() {
        return pageOrder;
    }

    public void setPageOrder(int pageOrder) {
        this.pageOrder = pageOrder;
    }

    public boolean isHorizontalCenterOnPage() {
        return horizontalCenterOnPage;
    }

    public void setHorizontalCenterOnPage(boolean horizontalCenterOnPage) {
        this.horizontalCenterOnPage = horizontalCenterOnPage;
    }

    public boolean isVerticalCenterOnPage() {
        return verticalCenterOnPage;
    }

    public void setVerticalCenterOnPage(boolean verticalCenterOnPage) {
        this.verticalCenterOnPage = verticalCenterOnPage;
    }

    /**
     * The whole sheet on one page, without cuts.
     */
    public boolean isLonelyPage() {
        return lonelyPage;
    }

    public void setLonelyPage(boolean lonelyPage) {
        this.lonelyPage = lonelyPage;
    }

    public Background getBackground() {
        return background;
    }

    public void setBackground(Background background) {
        this.background = background;
    }

    public boolean isPrintBackground() {
        return printBackground;
    }

    public void setPrintBackground(boolean printBackground) {
        this.printBackground = printBackground;
    }

    public boolean isPreviewBackground() {
        return previewBackground;
    }

    public void setPreviewBackground(boolean previewBackground) {
        this.previewBackground = previewBackground;
    }

    /**
     * Paper width in inches as printed, after the orientation.
     */
    public double getActualPaperWidth() {
        // A null paper size falls back to a fresh PaperSize, so this does not throw. For example,
        // 8.5 by 11 paper in landscape gives a width of 11.
        PaperSize ps = paperSize == null ? new PaperSize() : paperSize;
        return orientation == LANDSCAPE ? ps.getHeight() : ps.getWidth();
    }

    /**
     * Mirrors the width getter: the same 8.5 by 11 paper gives a height of 8.5 in landscape and 11
     * in portrait.
     */
    public double getActualPaperHeight() {
        PaperSize ps = paperSize == null ? new PaperSize() : paperSize;
        return orientation == LANDSCAPE ? ps.getWidth() : ps.getHeight();
    }

    public void readXML(XMLableReader reader) {
        // Missing attributes leave the current values. Integer.parseInt and Double.parseDouble
        // throw NumberFormatException on malformed numbers, and any boolean text other than "true"
        // (in any case) reads as false.
        if (reader.isAttr()) {
            String tmp;
            if ((tmp = reader.getAttr("orientation")) != null) {
                setOrientation(Integer.parseInt(tmp));
            }
            if ((tmp = reader.getAttr("pageOrder")) != null) {
                setPageOrder(Integer.parseInt(tmp));
            }
            if ((tmp = reader.getAttr("headerHeight")) != null) {
                setHeaderHeight(Double.parseDouble(tmp));
            }
            if ((tmp = reader.getAttr("footerHeight")) != null) {
                setFooterHeight(Double.parseDouble(tmp));
            }
            if ((tmp = reader.getAttr("horizontalCenterOnPage")) != null) {
                setHorizontalCenterOnPage(Boolean.valueOf(tmp).booleanValue());
            }
            if ((tmp = reader.getAttr("verticalCenterOnPage")) != null) {
                setVerticalCenterOnPage(Boolean.valueOf(tmp).booleanValue());
            }
            if ((tmp = reader.getAttr("lonelyPage")) != null) {
                setLonelyPage(Boolean.valueOf(tmp).booleanValue());
            }
            if ((tmp = reader.getAttr("printBackground")) != null) {
                setPrintBackground(Boolean.valueOf(tmp).booleanValue());
            }
            if ((tmp = reader.getAttr("previewBackground")) != null) {
                setPreviewBackground(Boolean.valueOf(tmp).booleanValue());
            }
        } else if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            String tmp;
            if ("PaperSize".equals(tagName)) {
                // Each side missing from the element falls back to its own value here. For
                // example, a PaperSize with only width="10" yields 10 by 11.69.
                double w = 8.27, h = 11.69;
                if ((tmp = reader.getAttr("width")) != null) {
                    w = Double.parseDouble(tmp);
                }
                if ((tmp = reader.getAttr("height")) != null) {
                    h = Double.parseDouble(tmp);
                }
                setPaperSize(new PaperSize(w, h));
            } else if ("Margin".equals(tagName)) {
                // A fresh Margin replaces the old one, so sides not in the element take Margin's
                // defaults, not the previous margin's values.
                Margin m = new Margin();
                if ((tmp = reader.getAttr("top")) != null) {
                    m.setTop(Double.parseDouble(tmp));
                }
                if ((tmp = reader.getAttr("left")) != null) {
                    m.setLeft(Double.parseDouble(tmp));
                }
                if ((tmp = reader.getAttr("bottom")) != null) {
                    m.setBottom(Double.parseDouble(tmp));
                }
                if ((tmp = reader.getAttr("right")) != null) {
                    m.setRight(Double.parseDouble(tmp));
                }
                setMargin(m);
            } else if ("Background".equals(tagName)) {
                setBackground(BaseXMLUtils.readBackground(reader));
            }
        }
    }

    public void writeXML(PrintWriter writer) {
        // The numeric fields are always written, with the doubles in Java's default text form,
        // such as 0.5.
        writer.print("<ReportSettings orientation=\"" + orientation + "\" pageOrder=\"" + pageOrder
                + "\" headerHeight=\"" + headerHeight + "\" footerHeight=\"" + footerHeight + "\"");
        // Only non-default booleans are written. Because the reader keeps the current value when
        // an attribute is absent, the values round-trip when read into a freshly built object.
        if (horizontalCenterOnPage) {
            writer.print(" horizontalCenterOnPage=\"true\"");
        }
        if (verticalCenterOnPage) {
            writer.print(" verticalCenterOnPage=\"true\"");
        }
        if (lonelyPage) {
            writer.print(" lonelyPage=\"true\"");
        }
        if (!printBackground) {
            writer.print(" printBackground=\"false\"");
        }
        if (!previewBackground) {
            writer.print(" previewBackground=\"false\"");
        }
        writer.println(">");
        // A null paper size or margin writes nothing, and reading that output leaves the reading
        // object with its own defaults.
        if (paperSize != null) {
            writer.println("<PaperSize width=\"" + paperSize.getWidth() + "\" height=\"" + paperSize.getHeight() + "\" />");
        }
        if (margin != null) {
            writer.println("<Margin top=\"" + margin.getTop() + "\" left=\"" + margin.getLeft() + "\" bottom=\""
                    + margin.getBottom() + "\" right=\"" + margin.getRight() + "\" />");
        }
        if (background != null) {
            BaseXMLUtils.writeBackground(writer, background);
        }
        writer.println("</ReportSettings>");
    }

    public Object clone() throws CloneNotSupportedException {
        // Margin and PaperSize are copied so that setters on the clone's margin or paper size do
        // not reach the original. The background stays shared.
        ReportSettings rs = (ReportSettings)super.clone();
        if (margin != null) {
            rs.margin = (Margin)margin.clone();
        }
        if (paperSize != null) {
            rs.paperSize = (PaperSize)paperSize.clone();
        }
        return rs;
    }
}
