/*
 * Paints text split on '|' into wedge-shaped zones of a cell, separated by straight lines drawn
 * from one corner: top-left, or bottom-left when isBackSlash is set. setText splits the text into
 * textList and seeds one angle per separator; paint then finds where each line meets the cell
 * border with generateLineEndList, overrides the angles for two or three texts with setAngle,
 * builds a BiasZone per text and draws the zones and then the lines. lineEndList and
 * isLargeDiagonal are rebuilt on every paint, and setAngle only works once generateLineEndList has
 * sized them.
 */
package com.fr.report.painter;

import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.list.IntList;
import com.fr.base.core.serializable.Point2DSerializable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class BiasTextPainter extends AbstractPainter {
	
	/**
	 * Raw text with '|' separators; it must be non-null when set, since splitting reads its
	 * length.
	 */
	private String text = null;	
    /**
     * Each angle is measured from the horizontal edge at the line origin; there is one fewer angle
     * than texts.
     */
    private List angleList = new ArrayList(); // In degrees.
    /**
     * End points relative to the origin corner, parallel to angleList; written through
     * Point2DSerializable wrappers by writeObject rather than by default serialization.
     */
    private transient List lineEndList = new ArrayList();
    //文本列表
    private List textList = new ArrayList();
    //对应文本列表的某个角度边经过的对角线 是较长的还是较短的 长(true) 短(false)
    private List isLargeDiagonal = new ArrayList();
    //判断中间文字需不需要旋转 默认是不需要旋转
    private boolean isCenter = false;
    //判断图形类型 true 为点 false 为垂
    private boolean isBackSlash = false;
    
    
    /**
     * Reads the count, then that many points. Null entries are dropped. The list is created here
     * when it is null, even for a count of 0.
     */
    private void readObject(ObjectInputStream in) throws ClassNotFoundException,IOException{
        in.defaultReadObject();
        int lineEndNum = in.readInt();
        if(lineEndNum >= 0){
            if(lineEndList == null){
                lineEndList = new ArrayList();
            }
            lineEndList.clear();
            for(int i = 0;i < lineEndNum;i++){
                Object tempObj = in.readObject();
                if(tempObj != null){
                    // Each stored wrapper is turned back into the Point2D that paint and setAngle
                    // read.
                    lineEndList.add(((Point2DSerializable) tempObj).getPoint2D());
                }
            }
        }
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException{
        out.defaultWriteObject();
        // Count first, then one wrapper per point, the order readObject expects.
        out.writeInt(lineEndList.size());
        for(int i = 0;i < lineEndList.size();i++){
            Point2D tempPoint2D = (Point2D) lineEndList.get(i);
            out.writeObject(new Point2DSerializable(tempPoint2D));
        }
    }
    
    // for reading from a template: readXML sets the flag and the text
    public BiasTextPainter(){
    }
    
    /**
     * Goes through setText, so textList and angleList are built at once, with isBackSlash still
     * false.
     */
    public BiasTextPainter(String text){
        setText(text);
    }
    
    //按分隔符'|'拆分文本 空文本用一个空格代替
    private void generateTextListAndAngleList(){
        // All four lists are cleared; lineEndList and isLargeDiagonal stay empty until
        // generateLineEndList fills them.
        angleList.clear();
        lineEndList.clear();
        textList.clear();
        isLargeDiagonal.clear();
        int maxLength = getText().length();
        //获得分隔符的位置  
        IntList seprateCharLocation = new IntList();
        // Holds the start index of each segment: 0, then the index just after every '|'.
        seprateCharLocation.add(0);
        for(int i = 0;i < maxLength;i++){
            if(getText().charAt(i) == '|'){
            	//得到上个文本分隔符的位置
                int preLocationIndex = seprateCharLocation.get(seprateCharLocation.size() - 1);
            	// preLocationIndex is where the current segment began, so i equal to it means this
            	// '|' directly follows the previous one. Example: "A||B" gives starts [0,2,3] and
            	// texts "A", " ", "B".
            	if(i != preLocationIndex){
            		seprateCharLocation.add(i + 1);
                    String currentText = getText().substring(preLocationIndex, i);
                    getTextList().add(currentText);
            	}else{
            		//如果上个分隔符和当前分隔符位置相等 说明为空的文本 加一个空格计算需要
            		seprateCharLocation.add(i + 1);
                    getTextList().add(" ");
            	}
            	
            }
        }
        int lastTextIndex = seprateCharLocation.get(seprateCharLocation.size() - 1);
        //判断最后一个字符是不是由分隔符的其实位置 如果不是 接上最后一段字符串
        if(lastTextIndex == maxLength){
        	getTextList().add(" ");
        }else{
        	getTextList().add(getText().substring(lastTextIndex, maxLength));
        }
        // One angle per separator, spread over 90 degrees with integer division by the segment
        // count: "A|B|C" has three segments, 90/3 = 30, giving 30 and 60, or 60 and 30 with
        // isBackSlash; four segments give 90/4 = 22, so 22, 44, 66.
        for(int i = 1;i < seprateCharLocation.size();i++){
        	if(isBackSlash){
        		getAngleList().add(new Double(90 / seprateCharLocation.size() * (seprateCharLocation.size() - i)));
        	}else{
        		getAngleList().add(new Double(90 / seprateCharLocation.size() * i));
        	}
            
        }
    }
    
    
    /**
     *设置角度
     *index 第X条线 从0开始
     *width 作用NC格长
     *height 作用NC格高 
     *
     */
    public void setAngle(int index, double angle, double width, double height) {
        // Overwrites entry index in angleList, isLargeDiagonal and lineEndList with set, so all
        // three must already hold at least index+1 entries, as they do after generateLineEndList.
        getAngleList().set(index, new Double(angle));
        double x, y;
        // The line leaves through the side edge when its slope is below height/width, otherwise
        // through the top or bottom edge. Example: width 100, height 50, angle 20 has tan 0.364 <
        // 0.5, so the end is (100, 36.4); angle 30 has tan 0.577, so the end is (86.6, 50).
        if (height / width > Math.tan(angle / 180 * Math.PI)) {
            getLargeDiagonal().set(index, Boolean.FALSE);
            // With isBackSlash the origin is the bottom-left corner, so y is negated to make the
            // line rise.
            if(isBackSlash){
            	x = width;
                y = -width * Math.tan(angle / 180 * Math.PI);
            }else{
            	x = width;
                y = width * Math.tan(angle / 180 * Math.PI);
            }
            
        } else {
            getLargeDiagonal().set(index, Boolean.TRUE);
            if(isBackSlash){
            	y = -height;
                x = height / Math.tan(angle / 180 * Math.PI);
            }else{
            	y = height;
                x = height / Math.tan(angle / 180 * Math.PI);
            }
            
        }
        getLineEndList().set(index, new Point2D.Double(x, y));
    }
    
    /**
     *生成各分割线终点坐标
     *width 作用NC格长
     *height 作用NC格高 
     *
     */
    public void generateLineEndList(double width, double height) {
        List tempLineEndList = getLineEndList();
        // A null list is replaced with a new one and stored back before filling.
        if (tempLineEndList == null) {
            tempLineEndList = new ArrayList();
            setLineEndList(tempLineEndList);
        }
        tempLineEndList.clear();
        getLargeDiagonal().clear();
        double x=0, y=0;
        // One end point and one diagonal flag per angle, using the same edge test as setAngle, so
        // afterwards the three lists have equal length.
        for (int i = 0; i < getAngleList().size(); i++) {
            // 角度转为弧度
            double arc = ((Double) getAngleList().get(i)).doubleValue() / 180 * Math.PI;
            if (height / width > Math.tan(arc)) {
                // 线终点落在右边框上
            	getLargeDiagonal().add(Boolean.FALSE);
            	if(isBackSlash){
            		x = width;
            		y = -width * Math.tan(arc);
            	}else{
            		x = width;
            		y = width * Math.tan(arc);
            	}
            	
            } else {
                // 线终点落在上/下边框上
            	getLargeDiagonal().add(Boolean.TRUE);
            	if(isBackSlash){
            		y = -height;
                    x = height / Math.tan(arc);
            	}else{
            		y = height;
            		x = height / Math.tan(arc);
            	}  
            }
            tempLineEndList.add(new Point2D.Double(x, y));
        }
    }
    
    /**
     *得到文本
     *
     */
    public String getText() {
        return text;
    }
    
    /**
     * 设置文本
     * 每次设置文本都重新生成文本列表
     */
    public void setText(String text) {
        this.text = text;
        // Rebuilding uses the current isBackSlash, so the flag must be set first for the seeded
        // angles to match it.
        generateTextListAndAngleList();
    }
    
    public List getAngleList() {
        return angleList;
    }
    
    public void setAngleList(List angableList) {
        this.angleList = angableList;
    }
    
    public List getLineEndList() {
        return lineEndList;
    }
    
    public void setLineEndList(List lineEndList) {
        this.lineEndList = lineEndList;
    }


	public List getTextList() {
		return textList;
	}


	public void setTextList(List textList) {
		this.textList = textList;
	}


	public List getLargeDiagonal() {
		return isLargeDiagonal;
	}


	public void setLargeDiagonal(List largeDiagonal) {
		this.isLargeDiagonal = largeDiagonal;
	}

	/**
	 * Does not rebuild angleList; angles seeded by an earlier setText keep the old orientation,
	 * which shows with four or more texts, since paint overrides only the two- and three-text
	 * angles.
	 */
	public void setIsBackSlash(boolean isBackSlash){
		this.isBackSlash = isBackSlash;
	}
	
	public boolean getIsBackSlash(){
		return this.isBackSlash;
	}
    
    /**
     *画出斜线分隔的文字
     *
     */
    public void paint(Graphics g, int width, int height, Style style) {
        // The same rectangle serves as cell area and clip, anchored at 0,0 of the given Graphics.
        paintBiasString((Graphics2D) g, new Rectangle2D.Double(0, 0, width, height), new Rectangle2D.Double(0,
                0, width, height), text, style);

    }
    
    private void paintBiasString(Graphics2D g2d, Rectangle2D rect, Rectangle2D clip, String text,
            Style style) {
        // Text without '|' paints nothing; with one, splitting yields at least two texts, so the
        // branches below cover every count from two up.
        if (text == null || text.indexOf("|")==-1) {
            return;
        }
        // Draws on a copy of the Graphics, disposed at the end, so translation, font and colour
        // changes do not reach the caller's Graphics.
        Graphics2D g2 = (Graphics2D) g2d.create();
        if(isBackSlash){
        	g2.translate(rect.getX(), rect.getY() + rect.getHeight());
        }else{
        	  g2.translate(rect.getX(), rect.getY());
        }
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Stroke oldStroke = g2.getStroke();
        g2.setStroke(oldStroke);
        if (text.length() > 0) {
            // A null style falls back to Style.DEFAULT_STYLE, whose font also supplies the colour
            // of text and lines.
            if (style == null) {
                style = Style.DEFAULT_STYLE;
            }
            FRFont newFRFont = style.getFRFont();
            if (!ComparatorUtils.equals(newFRFont, g2.getFont())) {
                g2.setFont(newFRFont);
            }
            Color currentColor = newFRFont.getForeground();
            if (!ComparatorUtils.equals(currentColor, g2.getPaint())) {
                g2.setPaint(currentColor);
            }
            //初始化线结点终点的坐标
            generateLineEndList(rect.getWidth(),rect.getHeight());
            //文字的个数
            int wordCount = textList.size();
            //文本区域
            BiasZone[] biasZone = new BiasZone[wordCount];
            //两个文本的特殊情况 特殊处理
            if(wordCount==2){
            	// With two texts the single line becomes the cell diagonal: for 100 by 50,
            	// atan2(50, 100) is about 26.57 degrees, ending at the far corner.
            	double tempAngle=0;
            	boolean isBias = false;
            	tempAngle = Math.atan2(rect.getHeight(), rect.getWidth()) * 180 / Math.PI;
            	setAngle(0, tempAngle, rect.getWidth(), rect.getHeight());     
            	if(isBackSlash){
            		biasZone[0] = new BiasZone(rect, 90, (Double) getAngleList().get(0), (String) getTextList().get(0),
                            style, 1, isBias, isBackSlash);
                    biasZone[1] = new BiasZone(rect, (Double) getAngleList().get(0), 0, (String) getTextList().get(1),
                            style, 2, isBias, isBackSlash);
            	}else{
            		biasZone[0] = new BiasZone(rect, 0, (Double) getAngleList().get(0), (String) getTextList().get(0),
                            style, 1, isBias, isBackSlash);
                    biasZone[1] = new BiasZone(rect, (Double) getAngleList().get(0), 90, (String) getTextList().get(1),
                            style, 2, isBias, isBackSlash);
            	}            	
            }else if (wordCount == 3) {
            	// With three texts the two lines end two thirds along the far edges, whatever was
            	// seeded. Example for a 90 by 90 cell in normal orientation: atan(2/3) is about
            	// 33.7 degrees, ending at (90, 60), and 90 minus that is about 56.3 degrees,
            	// ending at (60, 90).
            	double tempAngleOne = 0;
                double tempAngleTwo = 0;
                boolean isBias = false;
                if(isBackSlash){
                	tempAngleOne = 180 * Math.atan(2 * rect.getHeight() / 3 / rect.getWidth()) / Math.PI;
                	//斜率取6的左右
                	tempAngleTwo = 180 * (Math.PI / 2 - Math.atan(2 * rect.getWidth() / 3 / rect.getHeight())) / Math.PI;
                	// Under isBackSlash the zones run from 90 down to 0, so the steeper angle is
                	// stored first.
                	setAngle(0, tempAngleTwo, rect.getWidth(), rect.getHeight());
                    setAngle(1, tempAngleOne, rect.getWidth(), rect.getHeight());
                    
                    biasZone[0] = new BiasZone(rect, 90, (Double) getAngleList().get(0), (String) getTextList().get(0),
                            style, 1, isBias, isBackSlash);
                    biasZone[1] = new BiasZone(rect, (Double) getAngleList().get(0), (Double) getAngleList().get(1), (String) getTextList().get(1),
                            style, 3, isCenter, isBackSlash);
                    biasZone[2] = new BiasZone(rect, (Double) getAngleList().get(1), 0, (String) getTextList().get(2),
                            style, 2, isBias, isBackSlash);
                }else{
                	tempAngleOne = 180 * Math.atan(2 * rect.getHeight() / 3 / rect.getWidth()) / Math.PI;
                	//斜率取6的左右
                	tempAngleTwo = 180 * (Math.PI / 2 - Math.atan(2 * rect.getWidth() / 3 / rect.getHeight())) / Math.PI;
                	setAngle(0, tempAngleOne, rect.getWidth(), rect.getHeight());
                    setAngle(1, tempAngleTwo, rect.getWidth(), rect.getHeight());
                    
                    biasZone[0] = new BiasZone(rect, 0, (Double) getAngleList().get(0), (String) getTextList().get(0),
                            style, 1, isBias, isBackSlash);
                    biasZone[1] = new BiasZone(rect, (Double) getAngleList().get(0), (Double) getAngleList().get(1), (String) getTextList().get(1),
                            style, 3, isCenter, isBackSlash);
                    biasZone[2] = new BiasZone(rect, (Double) getAngleList().get(1), 90, (String) getTextList().get(2),
                            style, 2, isBias, isBackSlash);
                }
               
            }else{
            	 // four or more texts
            	if(isBackSlash){
            		 // Four or more texts keep the angles seeded by setText; each zone lies
            		 // between consecutive angles, with 90 and 0 closing the outer zones.
            		 biasZone[0] = new BiasZone(rect, 90, (Double) getAngleList().get(0), (String) getTextList().get(0),
                             style, 3, isCenter, isBackSlash);
                     biasZone[wordCount - 1] = new BiasZone(rect, (Double) getAngleList().get(getAngleList().size() - 1),
                             0, (String) getTextList().get(getTextList().size() - 1), style, 3, isCenter, isBackSlash);
                     for (int i = 1; i < wordCount - 1; i++) {
                         biasZone[i] = new BiasZone(rect, (Double) getAngleList().get(i - 1), (Double) getAngleList().get(i),
                                 (String) getTextList().get(i), style, 3, isCenter, isBackSlash);
                     }
            	}else{
            		 biasZone[0] = new BiasZone(rect, 0, (Double) getAngleList().get(0), (String) getTextList().get(0),
                             style, 3, isCenter, isBackSlash);
                     biasZone[wordCount - 1] = new BiasZone(rect, (Double) getAngleList().get(getAngleList().size() - 1),
                             90, (String) getTextList().get(getTextList().size() - 1), style, 3, isCenter, isBackSlash);
                     for (int i = 1; i < wordCount - 1; i++) {
                         biasZone[i] = new BiasZone(rect, (Double) getAngleList().get(i - 1), (Double) getAngleList().get(i),
                                 (String) getTextList().get(i), style, 3, isCenter, isBackSlash);
                     }
            	}               
            }
           
            // Zones are painted first and the lines after, so the lines lie over the text areas.
            for(int i = 0;i < wordCount; i++){
            	biasZone[i].paintZone(g2);
            }
            // Each line runs from the translated origin to its end point in lineEndList.
            for(int i = 0; i < getLineEndList().size(); i++){
            	Point2D point = (Point2D) getLineEndList().get(i);
            	//分割点连线
            	Line2D line = new Line2D.Double(0,0,point.getX(), point.getY());
            	g2.draw(line);
            }
        }
        g2.dispose();
    }
    
    /**
     *判断两个象形文字是否相等
     *
     */
    public boolean equals(Object obj) {
        // Compares only text and isBackSlash; the derived angle, end point and diagonal lists are
        // not compared.
        if(!(obj instanceof BiasTextPainter)){
            return false;
        }
        return ComparatorUtils.equals(this.getText(),((BiasTextPainter)obj).getText())
        		&& ComparatorUtils.equals(new Boolean(this.getIsBackSlash()), new Boolean(((BiasTextPainter)obj).isBackSlash));
    }
    
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
	    return "";
	}

    
    public void readXML(XMLableReader reader) {
    	String value;
    	super.readXML(reader);
    	// writeXML emits IsBackSlash before the text, so on reading the flag is in place before
    	// setText builds the angles.
    	if(reader.isChildNode()){
    		if (reader.getTagName().equals("IsBackSlash")) {
                // isBackSlash
                if ((value = reader.getAttr("value")) != null) {
                    this.setIsBackSlash(Boolean.valueOf(value));
                }
            }
    	}
    	if (reader.isCharacters()) {
    		// a text split over several CDATA sections comes in one piece at a time
    		this.setText(getText() == null ? reader.getContent() : getText() + reader.getContent());
    	}
    }
    
    public void writeXML(PrintWriter writer) {
    	super.writeXML(writer);
    	// Written as an empty element with a value attribute, the form readXML reads back.
    	writer.println(
    			new StringBuffer().append("<IsBackSlash value=\"").append(isBackSlash).append("\"")
    			.append("/>").toString());
    	// The text is written into CDATA, with any ']]>' split across two sections.
    	writer.println(BaseXMLUtils.CDATAWrapper(text));
    }
}
