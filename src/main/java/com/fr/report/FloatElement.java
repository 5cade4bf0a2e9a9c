/*
 * Represents an element that floats over the sheet grid. It is anchored to a cell by column and
 * row, shifted by pixel offsets, has its own pixel size, and carries a value, a style and an
 * optional hyperlink group. For the web, toTag has a chart value fill a one-cell table, and paints
 * any other value into an image registered with the Repository. In XML the element is a Location
 * tag followed by the value, a style index and hyperlinks, and readXML reads those child tags back
 * one at a time. Java serialization writes the transient value by hand, and the cell-specific Elem
 * members throw.
 */
package com.fr.report;

import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.html.Tag;
import com.fr.base.core.serializable.ImageSerializable;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.ChartPainter;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.CellInsertPolicyAttr;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.Present;
import com.fr.report.core.PaintUtils;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.io.xml.SynchronizedStyleList;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.web.ui.Widget;
import com.fr.web.Repository;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Iterator;

public class FloatElement implements Elem, XMLReadable, Cloneable, Serializable{

    //静态成员变量,主要用于初始化name值.
    private static int index = 0;

    /**
     * Synchronized on the class so two threads creating elements at once cannot read the same
     * counter value and produce duplicate names.
     */
    private static synchronized int nextIndex() {
        return index ++;
    }

    /**浮动元素的名称.*/
    private String name = "";
    /** 浮动元素的行号*/
    private int row = 0; 
    /** 浮动元素的列号*/
    private int column = 0;
    /** 浮动元素的左向偏移像素个数*/
    private int leftDistance = 0;
    /** 浮动元素的上向偏移像素个数*/
    private int topDistance = 0;
    /** 浮动元素的大小*/
    private Dimension size = new Dimension(100, 100);
    /** 浮动元素所表达的值*/
    private transient Object value = null;
    /** 浮动元素的解析和显示样式*/
    private Style style = null;
    /**浮动元素对应的超链参数和javascript.*/
    private NameJavaScriptGroup nameHyperlinkGroup = null;

    /**
     * 构造函数
     */
    public FloatElement() {
        // Passes an empty string as the value, which reaches the full constructor with position
        // 0,0, no offsets and a 100 x 100 size.
        this("");
    }

    /**
     * 构造函数
     */
    public FloatElement(Object value) {
        this(0, 0, 0, 0, new Dimension(100, 100), value);
    }

    /**
     * 构造函数
     */
    public FloatElement(int column, int row, Object value) {
        this(column, row, 0, 0, value);
    }

    /**
     * 构造函数
     */
    public FloatElement(int column, int row, int leftDistance, int topDistance, Object value) {
        this(column, row, leftDistance, topDistance, new Dimension(100, 100), value);
    }

    /**
     * 构造函数
     */
    public FloatElement(int column, int row, int leftDistance, int topDistance, 
            Dimension size, Object value) {
        // Every constructor ends here, so each new element gets a fresh counter-based name such as
        // Float7 and the framed style built below.
        this.name = new StringBuffer().append("Float").append(nextIndex()).toString();
        setRow(row);
        setColumn(column);
        setLeftDistance(leftDistance);
        setTopDistance(topDistance);
        setSize(size);
        setValue(value);

        // Each derive call returns a new Style, so the result is reassigned each time; the final
        // style has a white background and a 1-wide black border on all four sides.
        this.style = Style.getInstance();
        this.style = style.deriveBackground(ColorBackground.getInstance(Color.WHITE));
        this.style = style.deriveBorder(1, Color.black,
                1, Color.black,
                1, Color.black, 1, Color.black);
    }

    /**
     * 返回浮动元素名称
     * @return 元素名称
     */
    public String getName() {
        return this.name; 
    }

    /**
     * 获取浮动元素所在行号
     * @return 行号
     */
    public int getRow() {
        return row;
    }

    /**
     * 设置浮动元素所在行号
     * @param row 元素所在行号
     */
    public void setRow(int row) {
        this.row = row;
    }

    /**
     * 获取元素所在列号
     * @return 元素所在列号
     */
    public int getColumn() {
        return column;
    }

    /**
     * 设置元素所在列号
     * @param column 所在列号
     */
    public void setColumn(int column) {
        this.column = column;
    }

    /**
     * 获取浮动元素左向偏移像素个数
     * @return 左向偏移像素个数
     */
    public int getLeftDistance() {
        return leftDistance;
    }

    /**
     * 设置浮动元素的左向偏移像素个数
     * @param leftDistance 左向偏移像素个数
     */
    public void setLeftDistance(int leftDistance) {
        this.leftDistance = leftDistance;
    }

    /**
     * 获取浮动元素上向偏移像素个数
     * @return 上向偏移像素个数
     */
    public int getTopDistance() {
        return this.topDistance;
    }

    /**
     * 设置浮动元素上向偏移数
     * @param topDistance 上向偏移数
     */
    public void setTopDistance(int topDistance) {
        this.topDistance = topDistance;
    }

    /**
     * 获取浮动元素的大小
     * @return 浮动元素的大小
     */
    public Dimension getSize(){
        return this.size;
    }

    /**
     * 设置浮动元素的大小
     * @param size 浮动元素的大小
     */
    public void setSize(Dimension size){
        this.size = size;
    }

    /**
     * 获取元素表达式值
     * @return 元素表达式值
     */
    public Object getValue() {
        return value;
    }

    /**
     * 设置元素表达式值
     * @param value 元素表达式值
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * 返回元素的样式.
     * @return 元素的样式.
     */
    public Style getStyle() {
        // Lazily fills a null style with the shared default, so this getter never returns null and
        // a setStyle(null) reads back as the default style.
        if(this.style == null){
            this.style = Style.DEFAULT_STYLE;
        }
        return this.style;
    }

    /**
     * 设置元素的样式
     * @param style 元素的样式
     */
    public void setStyle(Style style) {
        this.style = style;
    }

    /**
     * 获取此浮动元素对应的超链和javascript.
     * @return 超链和javascript.
     */
    public NameJavaScriptGroup getNameHyperlinkGroup() {
        return this.nameHyperlinkGroup;
    }
    /**
     * 设置此浮动元素对应的超链和javascript.
     * @param nameHyperlinkGroup 超链和javascript.
     */
    public void setNameHyperlinkGroup(NameJavaScriptGroup nameHyperlinkGroup) {
        this.nameHyperlinkGroup = nameHyperlinkGroup;
    }

    /**
     * 生成浮动元素的web标签: 图表放在表格里, 其他内容画成图片.
     * @return 浮动元素对应的标签
     */
    public Tag toTag(Repository respository) {
        // Dimension reports doubles, so the casts truncate fractional sizes, e.g. a width of 120.9
        // becomes 120 pixels.
        int width = (int)this.getSize().getWidth();
        int height = (int)this.getSize().getHeight();
        Tag t = null;
        // A chart value draws itself into the single td of an x-chart-table table, given the size,
        // the style and this element; the table is the returned tag.
        if(getValue() instanceof ChartPainter) {
            Tag td = new Tag("td");
            t = new Tag("table").cls("x-chart-table").sub(
                    new Tag("tr").sub(td)
            );
            ((ChartPainter)getValue()).paintTag(respository, width, height, style, td, this);
        } else {
            // Any other value is rasterized: PaintUtils paints into an ABGR image of the full size
            // using width - 1 and height - 1, so a 100 x 100 element is painted over a 99 x 99
            // extent inside a 100 x 100 image, and the Repository supplies the tag for it.
            BufferedImage img = GraphHelper.createBufferedImage(width , height, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D gh = img.createGraphics();
            gh.setPaint(Color.white);
            PaintUtils.paintFloatElement(gh, this, width - 1, height - 1);
            img.flush();
            gh.dispose();
            t = respository.checkoutImageTag(img, width, height);
        }
        return t;
    }

    /**
     * 读取XML
     * @param reader XML读取流
     */
    public void readXML(XMLableReader reader) {
        // Called once per child tag of the element's XML node; each known tag name sets one part
        // of the element and leaves the rest as they are.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if("Location".equals(tagName)){
                String tmp = null;
                if ((tmp = reader.getAttr("column")) != null) {
                    setColumn(Integer.parseInt(tmp));
                }
                if ((tmp = reader.getAttr("row")) != null) {
                    setRow(Integer.parseInt(tmp));
                }
                if ((tmp = reader.getAttr("leftDistance")) != null) {
                    // Offsets and size are parsed as doubles and truncated, because writeXML emits
                    // the size as Dimension doubles such as 100.0, which Integer.parseInt would
                    // reject; column and row are written as ints and parsed strictly.
                    setLeftDistance((int)Double.parseDouble(tmp));
                }
                if ((tmp = reader.getAttr("topDistance")) != null) {
                    setTopDistance((int)Double.parseDouble(tmp));
                }

                // A missing width or height attribute gives 0 for that side, not the 100 x 100
                // default.
                int width = 0;
                int height = 0;
                if ((tmp = reader.getAttr("width")) != null) {
                    width = (int)Double.parseDouble(tmp);
                }
                if ((tmp = reader.getAttr("height")) != null) {
                    height = (int)Double.parseDouble(tmp);
                }
                setSize(new Dimension(width, height));
            } else if (tagName.equals("Style")) {
                String indexStyle = null;
                // Only the index and this element are put into the SynchronizedStyleList bound to
                // the current thread; this method itself leaves the style field unchanged.
                if ((indexStyle = reader.getAttr("index")) != null){
                    SynchronizedStyleList list = SynchronizedStyleList.getSynchronizedStyleList(Thread.currentThread());
                    list.put(Integer.parseInt(indexStyle),this);
                }
            } else if("NameJavaScriptGroup".equals(tagName) || "NameJavaScriptGroup".equals(tagName)
        			|| "NameHyperlinks".equals(tagName) || "HyperlinkMap".equals(tagName)){
				// All these tag names are read as a NameJavaScriptGroup, and whichever appears
				// replaces any group set earlier.
				NameJavaScriptGroup njg = new NameJavaScriptGroup();
				reader.readXMLObject(njg);
				setNameHyperlinkGroup(njg);
            } else if ("O".equals(tagName) || "Object".equals(tagName)) { //浮动元素的值
            	this.setValue(ReportXMLUtils.readObject(reader, true, null));
            } else if ("Hyperlink".equals(tagName)) { //超链对应的js脚本
            	// A Hyperlink tag holds one script, which is wrapped in a new group of its own.
            	this.setNameHyperlinkGroup(new NameJavaScriptGroup(
            			ReportXMLUtils.readJavaScript(reader)));
            }
        }
    }

    /**
     * Counterpart of readXML. For example, a default element at column 1, row 2 starts with
     * <Location column="1" row="2" leftDistance="0" topDistance="0" width="100.0" height="100.0"
     * />, followed by the value, the style index when the style is set and not the default, and
     * the hyperlink group if any.
     */
    public void writeXML(PrintWriter writer) {
        writer.println(new StringBuffer().append("<Location column=\"").append(getColumn()).append("\"").append(
                " row=\"").append(getRow()).append("\"").append(
                        " leftDistance=\"").append(getLeftDistance()).append("\"").append(
                                " topDistance=\"").append(getTopDistance()).append("\"").append(
                                        " width=\"").append(getSize().getWidth()).append("\"").append(
                                                " height=\"").append(getSize().getHeight()).append("\" />").toString());
        ReportXMLUtils.writeObject(writer, getValue());
        if(this.style != null && !ComparatorUtils.equals(this.style, Style.DEFAULT_STYLE)){
            ReportXMLUtils.writeIndexStyle(writer,this.style);
        }
        if(this.getNameHyperlinkGroup() != null){
        	this.getNameHyperlinkGroup().writeXML(writer);
        }
    }

    private void readObject(ObjectInputStream stream)
    throws ClassNotFoundException, IOException {
        // Non-transient fields come first, in the same order writeObject wrote them, and the value
        // is read last; a null object leaves value null.
        stream.defaultReadObject();
        Object obj = stream.readObject();
        if(obj != null) {
            // Images arrive wrapped in ImageSerializable and are unwrapped so value holds the
            // Image again.
            if(obj instanceof ImageSerializable) {
                this.value = ((ImageSerializable)obj).getImage();
            } else {
                this.value = obj;
            }
        }
    }

    private void writeObject(ObjectOutputStream stream)
    throws IOException{
        stream.defaultWriteObject();
        // Image values are wrapped; any other value is written as is and must itself be
        // serializable or writing fails with NotSerializableException.
        if(this.value != null && this.value instanceof Image) {
            stream.writeObject(new ImageSerializable((Image)value));
        } else {
            stream.writeObject(this.value);
        }
    }

    /**
     * 克隆
     * @return 克隆体
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so each mutable part the copy should not share is
        // replaced below, and the copy takes a new name from the counter.
        FloatElement fe = (FloatElement)super.clone();
        fe.name = new StringBuffer().append("Float").append(nextIndex()).toString();
        // Only Formula and Painter values are deep-copied; any other value, such as an Image or a
        // string, stays shared with the original.
        if(this.getValue() != null) {
            if(this.getValue() instanceof Formula){
                fe.setValue(((Formula)this.getValue()).clone());
            } else if (this.getValue() instanceof Painter) {
                Painter painter = (Painter) this.getValue();
                fe.setValue(painter.clone());
            }
        }
        if(this.getSize() != null) {
            fe.setSize((Dimension)this.getSize().clone());
        }
        if(this.getNameHyperlinkGroup() != null) {
            fe.setNameHyperlinkGroup((NameJavaScriptGroup)this.getNameHyperlinkGroup().clone());
        }
        // Cloned from the field, so a null style stays null in the copy until getStyle fills it
        // with the default.
        if(this.style != null){
            fe.setStyle((Style)this.style.clone());
        }
        return fe;
    }

    /**
     * This and every later cell-only member of Elem throw UnsupportedOperationException, so code
     * holding an Elem must check for a FloatElement before calling them.
     */
    public Iterator attributeKeyIterator() {
        throw new UnsupportedOperationException();
    }

    public Object getAttribute(Object key) {
        throw new UnsupportedOperationException();
    }

    public CellExpandAttr getCellExpandAttr() {
        throw new UnsupportedOperationException();
    }

    public CellGUIAttr getCellGUIAttr() {
        throw new UnsupportedOperationException();
    }

    public CellPageAttr getCellPageAttr() {
        throw new UnsupportedOperationException();
    }

    public CellInsertPolicyAttr getCellInsertPolicyAttr() {
       throw new UnsupportedOperationException();
    }

    public Widget getWidget() {
        throw new UnsupportedOperationException();
    }

    public HighlightGroup getHighlightGroup() {
        throw new UnsupportedOperationException();
    }

    public Present getPresent() {
        throw new UnsupportedOperationException();
    }

    public String getScript(){
        throw new UnsupportedOperationException();
    }

    public Object removeAttribute(Object key) {
        throw new UnsupportedOperationException();
    }

    public void setAttribute(Object key, Object v) {
        throw new UnsupportedOperationException();
    }

    public void setCellExpandAttr(CellExpandAttr cea) {
        throw new UnsupportedOperationException();
    }

    public void setCellGUIAttr(CellGUIAttr cea) {
        throw new UnsupportedOperationException();
    }

    public void setCellPageAttr(CellPageAttr cellPage) {
        throw new UnsupportedOperationException();
    }

    public void setCellInsertPolicyAttr(CellInsertPolicyAttr cea) {
        throw new UnsupportedOperationException();
    }

    public void setWidget(Widget widget) {
        throw new UnsupportedOperationException();
    }

    public void setHighlightGroup(HighlightGroup highlightGroup) {
        throw new UnsupportedOperationException();
    }

    public void setPresent(Present present) {
        throw new UnsupportedOperationException();
    }

    public void setScript(String script){
        throw new UnsupportedOperationException();
    }
}
