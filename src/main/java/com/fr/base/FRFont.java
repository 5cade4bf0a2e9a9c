/*
 * Keeps the extra decorations in private fields beside the name, style and size held by
 * java.awt.Font. Every instance comes from the private constructor, which is reached through the
 * getInstance factories, the apply methods and clone, and each of these passes all eight values.
 * No setters exist, so an instance is never changed once built. equals and hashCode combine Font's
 * own comparison with the extra fields.
 */
package com.fr.base;

import java.awt.Color;
import java.awt.Font;

/**
 * An immutable font that adds a foreground colour, an underline code (0 none, 1 single,
 * 6 double), strikethrough, superscript and subscript to java.awt.Font. Each apply method
 * returns a copy with one attribute changed.
 */
public class FRFont extends Font implements Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * One default shared by every caller of getInstance(); sharing it works only because no
     * instance can be changed after construction.
     */
    private static final FRFont DEFAULT_FRFONT = new FRFont("SansSerif", Font.PLAIN, 12,
            Color.black, 0, false, false, false);

    private Color foreground;
    private int underline;
    private boolean strikethrough;
    private boolean superscript;
    private boolean subscript;

    private FRFont(String name, int style, int size, Color foreground, int underline,
            boolean strikethrough, boolean superscript, boolean subscript) {
        super(name, style, size);
        // A null colour becomes black, so equals and hashCode can call methods on foreground with
        // no null check.
        this.foreground = foreground == null ? Color.black : foreground;
        this.underline = underline;
        this.strikethrough = strikethrough;
        this.superscript = superscript;
        this.subscript = subscript;
    }

    /**
     * SansSerif, plain, 12, black.
     */
    public static FRFont getInstance() {
        return DEFAULT_FRFONT;
    }

    public static FRFont getInstance(Font font) {
        // An FRFont is returned as it is, keeping its colour and decorations. A plain Font keeps
        // only its name, style and size, with black and no decorations. A null font throws
        // NullPointerException at font.getName().
        if (font instanceof FRFont) {
            return (FRFont) font;
        }
        return new FRFont(font.getName(), font.getStyle(), font.getSize(), Color.black, 0,
                false, false, false);
    }

    public static FRFont getInstance(String name, int style, int size) {
        return new FRFont(name, style, size, Color.black, 0, false, false, false);
    }

    /**
     * Only the style changes. For example, applyStyle(Font.BOLD) on the default gives SansSerif,
     * bold, 12, black.
     */
    public FRFont applyStyle(int style) {
        return new FRFont(getName(), style, getSize(), foreground, underline, strikethrough,
                superscript, subscript);
    }

    public FRFont applyForeground(Color foreground) {
        return new FRFont(getName(), getStyle(), getSize(), foreground, underline,
                strikethrough, superscript, subscript);
    }

    public FRFont applyUnderline(int underline) {
        return new FRFont(getName(), getStyle(), getSize(), foreground, underline,
                strikethrough, superscript, subscript);
    }

    public FRFont applyStrikethrough(boolean strikethrough) {
        return new FRFont(getName(), getStyle(), getSize(), foreground, underline,
                strikethrough, superscript, subscript);
    }

    public FRFont applySuperscript(boolean superscript) {
        return new FRFont(getName(), getStyle(), getSize(), foreground, underline,
                strikethrough, superscript, subscript);
    }

    public FRFont applySubscript(boolean subscript) {
        return new FRFont(getName(), getStyle(), getSize(), foreground, underline,
                strikethrough, superscript, subscript);
    }

    public Color getForeground() {
        return foreground;
    }

    public int getUnderline() {
        return underline;
    }

    public boolean isStrikethrough() {
        return strikethrough;
    }

    public boolean isSuperscript() {
        return superscript;
    }

    public boolean isSubscript() {
        return subscript;
    }

    /**
     * Builds a new instance through the constructor instead of Object.clone, so the copy has equal
     * fields and passes the same null-colour rule.
     */
    public Object clone() {
        return new FRFont(getName(), getStyle(), getSize(), foreground, underline,
                strikethrough, superscript, subscript);
    }

    /**
     * Equal only to an FRFont with the same font part and the same extra attributes.
     */
    public boolean equals(Object obj) {
        // Font's equals compares name, style, size and the other font attributes. The instanceof
        // test means a plain Font is never equal here.
        if (!(obj instanceof FRFont) || !super.equals(obj)) {
            return false;
        }
        FRFont f = (FRFont) obj;
        return foreground.equals(f.foreground) && underline == f.underline
                && strikethrough == f.strikethrough && superscript == f.superscript
                && subscript == f.subscript;
    }

    public int hashCode() {
        // Among the extras only foreground and underline enter the hash. Fonts that differ only in
        // strikethrough, superscript or subscript share a hash, while equal fonts still hash
        // alike.
        return super.hashCode() * 31 + foreground.hashCode() + underline;
    }

    public String toString() {
        return "FRFont[name=" + getName() + ",style=" + getStyle() + ",size=" + getSize()
                + ",foreground=" + foreground + ",underline=" + underline
                + ",strikethrough=" + strikethrough + ",superscript=" + superscript
                + ",subscript=" + subscript + "]";
    }
}
