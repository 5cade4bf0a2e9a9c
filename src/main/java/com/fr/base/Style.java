package com.fr.base;

import com.fr.base.background.Background;

import java.awt.Color;
import java.io.Serializable;
import java.text.Format;

/**
 * The look of a cell: format, font, background, four borders (line style code and colour),
 * alignment, padding, text style, rotation, vertical text, text direction and image layout.
 * A Style is immutable: every derive method returns a new Style and leaves this one as it is.
 * <p>
 * Codes: horizontal alignment 0 centre, 2 left, 4 right; vertical alignment 1 top, 0 centre,
 * 3 bottom; text style 0 wrap, 1 single line; border codes are the line style codes of
 * GraphHelper (0 none, 1 thin, 2 medium, 3 dashed, ...).
 */
public final class Style implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    public static final int TEXTSTYLE_WRAPTEXT = 0;
    public static final int TEXTSTYLE_SINGLELINE = 1;

    /** The image is repeated over the whole area. */
    public static final int IMAGE_TILED = 0;
    /** The image is drawn at its size, centred in the area. */
    public static final int IMAGE_CENTER = 1;
    /** The image is stretched to the area. */
    public static final int IMAGE_EXTEND = 2;
    /** The image is drawn at its size, placed by the style's alignments. */
    public static final int IMAGE_DEFAULT = 3;

    public static final Style DEFAULT_STYLE = new Style();

    private Format format = null;
    private FRFont frFont = FRFont.getInstance();
    private Background background = null;

    private int borderTop = 0;
    private Color borderTopColor = Color.black;
    private int borderBottom = 0;
    private Color borderBottomColor = Color.black;
    private int borderLeft = 0;
    private Color borderLeftColor = Color.black;
    private int borderRight = 0;
    private Color borderRightColor = Color.black;

    private int horizontalAlignment = 2;
    private int verticalAlignment = 0;
    private int paddingLeft = 2;
    private int paddingRight = 2;
    private int textStyle = TEXTSTYLE_WRAPTEXT;
    private int rotation = 0;
    private int verticalText = 0;
    private int textDirection = 0;
    private int imageLayout = IMAGE_CENTER;

    private Style() {
    }

    /**
     * The default style, equal to DEFAULT_STYLE.
     */
    public static Style getInstance() {
        return DEFAULT_STYLE;
    }

    /**
     * The default style with the given font.
     */
    public static Style getInstance(FRFont frFont) {
        return DEFAULT_STYLE.deriveFRFont(frFont);
    }

    private Style copy() {
        try {
            return (Style) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.getMessage());
        }
    }

    public Format getFormat() {
        return format;
    }

    /**
     * Never null.
     */
    public FRFont getFRFont() {
        return frFont;
    }

    /**
     * May be null: no background.
     */
    public Background getBackground() {
        return background;
    }

    public int getBorderTop() {
        return borderTop;
    }

    public Color getBorderTopColor() {
        return borderTopColor;
    }

    public int getBorderBottom() {
        return borderBottom;
    }

    public Color getBorderBottomColor() {
        return borderBottomColor;
    }

    public int getBorderLeft() {
        return borderLeft;
    }

    public Color getBorderLeftColor() {
        return borderLeftColor;
    }

    public int getBorderRight() {
        return borderRight;
    }

    public Color getBorderRightColor() {
        return borderRightColor;
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getTextStyle() {
        return textStyle;
    }

    public int getRotation() {
        return rotation;
    }

    public int getVerticalText() {
        return verticalText;
    }

    public int getTextDirection() {
        return textDirection;
    }

    public int getImageLayout() {
        return imageLayout;
    }

    public Style deriveFormat(Format format) {
        Style s = copy();
        s.format = format;
        return s;
    }

    /**
     * A null font gives the default font, so getFRFont stays non-null.
     */
    public Style deriveFRFont(FRFont frFont) {
        Style s = copy();
        s.frFont = frFont == null ? FRFont.getInstance() : frFont;
        return s;
    }

    /**
     * null means no background.
     */
    public Style deriveBackground(Background background) {
        Style s = copy();
        s.background = background;
        return s;
    }

    /**
     * Line style codes and colours in the order top, bottom, left, right.
     */
    public Style deriveBorder(int top, Color topColor, int bottom, Color bottomColor, int left,
            Color leftColor, int right, Color rightColor) {
        Style s = copy();
        s.borderTop = top;
        s.borderTopColor = topColor;
        s.borderBottom = bottom;
        s.borderBottomColor = bottomColor;
        s.borderLeft = left;
        s.borderLeftColor = leftColor;
        s.borderRight = right;
        s.borderRightColor = rightColor;
        return s;
    }

    /**
     * All four borders 0 and no background; the border colours stay.
     */
    public Style deriveBorderBackgroundNone() {
        Style s = copy();
        s.borderTop = 0;
        s.borderBottom = 0;
        s.borderLeft = 0;
        s.borderRight = 0;
        s.background = null;
        return s;
    }

    public Style derivePadding(int paddingLeft, int paddingRight) {
        Style s = copy();
        s.paddingLeft = paddingLeft;
        s.paddingRight = paddingRight;
        return s;
    }

    public Style deriveHorizontalAlignment(int horizontalAlignment) {
        Style s = copy();
        s.horizontalAlignment = horizontalAlignment;
        return s;
    }

    public Style deriveVerticalAlignment(int verticalAlignment) {
        Style s = copy();
        s.verticalAlignment = verticalAlignment;
        return s;
    }

    public Style deriveTextStyle(int textStyle) {
        Style s = copy();
        s.textStyle = textStyle;
        return s;
    }

    /**
     * Degrees.
     */
    public Style deriveRotation(int rotation) {
        Style s = copy();
        s.rotation = rotation;
        return s;
    }

    /**
     * 0 is off.
     */
    public Style deriveVerticalText(int verticalText) {
        Style s = copy();
        s.verticalText = verticalText;
        return s;
    }

    public Style deriveTextDirection(int textDirection) {
        Style s = copy();
        s.textDirection = textDirection;
        return s;
    }

    public Style deriveImageLayout(int imageLayout) {
        Style s = copy();
        s.imageLayout = imageLayout;
        return s;
    }

    public Object clone() {
        return copy();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Style)) {
            return false;
        }
        Style s = (Style) obj;
        return eq(format, s.format) && eq(frFont, s.frFont) && eq(background, s.background)
                && borderTop == s.borderTop && eq(borderTopColor, s.borderTopColor)
                && borderBottom == s.borderBottom && eq(borderBottomColor, s.borderBottomColor)
                && borderLeft == s.borderLeft && eq(borderLeftColor, s.borderLeftColor)
                && borderRight == s.borderRight && eq(borderRightColor, s.borderRightColor)
                && horizontalAlignment == s.horizontalAlignment
                && verticalAlignment == s.verticalAlignment && paddingLeft == s.paddingLeft
                && paddingRight == s.paddingRight && textStyle == s.textStyle
                && rotation == s.rotation && verticalText == s.verticalText
                && textDirection == s.textDirection && imageLayout == s.imageLayout;
    }

    private static boolean eq(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    public int hashCode() {
        int h = frFont.hashCode();
        h = h * 31 + (background == null ? 0 : background.hashCode());
        h = h * 31 + borderTop + borderBottom * 3 + borderLeft * 5 + borderRight * 7;
        h = h * 31 + horizontalAlignment * 11 + verticalAlignment * 13 + textStyle;
        h = h * 31 + rotation + paddingLeft + paddingRight * 17 + verticalText + textDirection
                + imageLayout;
        return h;
    }
}
