/*
 * Holds per-series display attributes, each in its own map keyed by the Integer series index: fill
 * color, line color, marker, line style and data label. Every getter looks the index up first and
 * otherwise falls back to a default, so removing an entry restores the default. Line3DPlot, for
 * example, asks getColor(i) for each series and applies getDefaultAlpha to all of them. readXML
 * and writeXML share one layout: a Default element followed by one optional element per non-empty
 * map. clone gives the copy its own maps.
 */
package com.fr.chart.plot;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.core.ChartCoreConstants;
import com.fr.chart.core.ChartUtils;
import com.fr.chart.marker.Marker;
import com.fr.chart.marker.MarkerFactory;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 维护DataSeries到系列属性字典的映射
 * 1 line style
 * 2 line color
 * 3 marker
 * 4 color
 * 5 data label
 * 
 * 你可能只想抽取某种属性，某种属性不需要，你可以用某种默认取而代之
 *
 */
public class DataSeriesCollection implements XMLable {

    private static final long serialVersionUID = 1L;

    public static final String XML_TAG = "SeriesCollection";

    /**
     * Series index to Marker; it has no public setter or getter, so it is reached only through
     * putMarker, defaultMarkerOf, getMarker, the XML methods and clone.
     */
    private Map marker_map = new HashMap();

    /**
     * Series index to fill Color; unmapped indexes fall back to the chart palette in getColor.
     */
    private Map color_map = new HashMap();

    /**
     * Series index to an Integer line style code; unmapped indexes use defaultLineStyle.
     */
    private Map line_style_map = new HashMap();
    
    /**
     * Series index to line Color; unmapped indexes use defaultLineColor.
     */
    private Map line_Color_map = new HashMap();

    /**
     * Series index to DataLabelInfo; unmapped indexes get defaultDataLabelInfo, which may be null.
     */
    private Map data_label_info_map = new HashMap();

    /**
     * Stored as int but set through a byte parameter and parsed with Byte.parseByte in readXML, so
     * only values from -128 to 127 survive a read.
     */
    private int defaultLineStyle = 0;

    private Color defaultLineColor = Color.GRAY;

    /**
     * Null until set or read, and while null getDataLabelInfo returns null for every unmapped
     * index.
     */
    private DataLabelInfo defaultDataLabelInfo = null;
    
    /**
     * A single alpha shared by all series, written and read with the Default element.
     */
    private float defaultAlpha = 1;

    /**
     * Removing the key makes getColor return the palette color for that index again.
     */
    public void removeColor(int index){
        getColor_map().remove(new Integer(index));
    }
    
    public void removeLineColor(int index){
    	getLine_Color_map().remove(new Integer(index));
    }
    
    public void putColor(int index, Color color){
        getColor_map().put(new Integer(index), color);
    }
    
    public void putLineColor(int index, Color color){
    	getLine_Color_map().put(new Integer(index), color);
    }

    /**
     * containsKey is checked instead of testing get for null, so an index explicitly mapped to
     * null returns null, not the palette color.
     */
    public Color getColor(int index){
       if(getColor_map().containsKey(new Integer(index))){
            return (Color)getColor_map().get(new Integer(index));
        }
        
        // Fallback chosen by the index from ChartCoreConstants.CHART_COLOR_ARRAY through
        // ChartUtils.getObject, so an unmapped series still gets a color that depends on its
        // index.
        return (Color)ChartUtils.getObject(index, ChartCoreConstants.CHART_COLOR_ARRAY);
    }
    
    public Color getLineColor(int index){
        if(getLine_Color_map().containsKey(new Integer(index))){
             return (Color)getLine_Color_map().get(new Integer(index));
         }
         
         // Gray unless setDefaultLineColor changed it; this default is not written by writeXML, so
         // a read leaves it as it was.
         return defaultLineColor;
     }
    
    public void putMarker(int index, Marker marker){
        marker_map.put(new Integer(index), marker);
    }
    
    /**
     * Removes the stored marker so getMarker goes back to the index-based marker.
     */
    public void defaultMarkerOf(int index){
        marker_map.remove(new Integer(index));
    }

    public Marker getMarker(int index){
        if(marker_map.containsKey(new Integer(index))){
            return (Marker)marker_map.get(new Integer(index));
        }
        
        // Fallback marker produced by MarkerFactory from the series index.
        return MarkerFactory.createIndexMarker(index);
    }
    
    /**
     * putLineStyle stores boxed Integers, which getLineStyle and writeXML cast back to int.
     */
    public void putLineStyle(int index, int stroke){
        getLine_style_map().put(new Integer(index), new Integer(stroke));
    }
    
    public void defaultLineStyleOf(int index){
        getLine_style_map().remove(new Integer(index));
    }

    public int getLineStyle(int index){
        if(getLine_style_map().containsKey(new Integer(index))){
            return ((Integer)getLine_style_map().get(new Integer(index))).intValue();
        }
        
        return defaultLineStyle;
    }
    
    /**
     * Widened from byte to int; the byte parameter limits the default to -128 to 127, the same
     * range readXML accepts.
     */
    public void setDefaultLineStyle(byte defaultLineStyle) {
        this.defaultLineStyle = defaultLineStyle;
    }
    
    public int getDefaultLineStyle() {
        return this.defaultLineStyle;
    }
    
    public void setDefaultLineColor(Color defaultLineColor) {
        this.defaultLineColor = defaultLineColor;
    }

    public Color getDefaultLineColor() {
        return this.defaultLineColor;
    }
 
    public void setDefaultAlpha(float defaultAlpha) {
        this.defaultAlpha = defaultAlpha;
    }
    
    public float getDefaultAlpha() {
        return this.defaultAlpha;
    }
    
    public void putDataLabelInfo(int index, DataLabelInfo info){
        getData_label_info_map().put(new Integer(index), info);
    }

    public void defaultDataLabelOf(int index){
        data_label_info_map.remove(new Integer(index));
    }

    /**
     * Returns null when the index is unmapped and no default has been set, so callers have to
     * handle null.
     */
    public DataLabelInfo getDataLabelInfo(int index){
        if(getData_label_info_map().containsKey(new Integer(index))){
            return (DataLabelInfo)getData_label_info_map().get(new Integer(index));
        }
        
        return getDefaultDataLabelInfo();
    }
    
    public void setDefaultDataLabelInfo(DataLabelInfo defaultDataLabelInfo) {
        this.defaultDataLabelInfo = defaultDataLabelInfo;
    }
    
    public DataLabelInfo getDefaultDataLabelInfo() {
        return this.defaultDataLabelInfo;
    }

    /**
     * Replaces the map itself rather than copying it; clone uses these setters to give the copy
     * fresh maps.
     */
    public void setData_label_info_map(Map data_label_info_map) {
        this.data_label_info_map = data_label_info_map;
    }

    /**
     * Returns the live map, so edits made by callers change this collection directly.
     */
    public Map getData_label_info_map() {
        return data_label_info_map;
    }

    public void setColor_map(Map color_map) {
        this.color_map = color_map;
    }

    public Map getColor_map() {
        return color_map;
    }

    public void setLine_Color_map(Map line_Color_map) {
		this.line_Color_map = line_Color_map;
	}

	public Map getLine_Color_map() {
		return line_Color_map;
	}

	public void setLine_style_map(Map line_style_map) {
        this.line_style_map = line_style_map;
    }

    public Map getLine_style_map() {
        return line_style_map;
    }

    /**
     * The reader calls this once for the element's attributes and once per child element. The
     * attribute pass clears all five maps, so a read replaces earlier entries instead of merging
     * with them. The default values are not reset there and keep what they held unless the Default
     * element supplies new ones.
     */
    public void readXML(final XMLableReader reader) {
        if(reader.isAttr()){
            getColor_map().clear();
            getLine_Color_map().clear();
            getLine_style_map().clear();
            data_label_info_map.clear();
            marker_map.clear();
        } else if(reader.isChildNode()) {
            String tagName = reader.getTagName();
            if("Default".equals(tagName)) {
                // Default element: the lineStyle and alpha attributes overwrite the defaults only
                // when present, and a DataLabel child becomes defaultDataLabelInfo.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if(reader.isAttr()) {
                            String att = null;                               
                            if((att = reader.getAttr("lineStyle")) != null){
                                defaultLineStyle = Byte.parseByte(att);
                            }
                            if((att = reader.getAttr("alpha")) != null){
                                defaultAlpha = Float.parseFloat(att);
                            }
                        }else if(reader.isChildNode()){
                            String tagName = reader.getTagName();
                            if("DataLabel".equals(tagName)){
                                defaultDataLabelInfo = (DataLabelInfo)reader.readXMLObject(new DataLabelInfo());
                            }
                        }
                    }                        
                });
            } else if("ColorMap".equals(tagName)){
                reader.readXMLObject(new XMLReadable(){
                    public void readXML(XMLableReader reader) {
                        if(reader.isChildNode()){
                            String tagName = reader.getTagName();
                            if("Entry".equals(tagName)){
                                String att = null;
                                
                                // -1 marks a missing index attribute. An entry without index or
                                // color is ignored, so an entry written with index -1 is skipped
                                // as well.
                                int index = -1;
                                if((att = reader.getAttr("index")) != null){
                                    index = Integer.parseInt(att);
                                }
                                
                                Color c = null;
                                if((att = reader.getAttr("color")) != null){
                                    // The attribute holds the signed ARGB int written by
                                    // Color.getRGB, and passing true keeps its alpha byte; opaque
                                    // red, for example, is written as -65536 and read back with
                                    // alpha 255 and red 255.
                                    c = new Color(Integer.parseInt(att), true);
                                    if(index != -1 && c != null){
                                        putColor(index, c);
                                    }
                                }
                            }
                        }
                    }
                });
            } else if("LineColorMap".equals(tagName)){
                reader.readXMLObject(new XMLReadable(){
                    public void readXML(XMLableReader reader) {
                        if(reader.isChildNode()){
                            String tagName = reader.getTagName();
                            if("Entry".equals(tagName)){
                                String att = null;
                                
                                int index = -1;
                                if((att = reader.getAttr("index")) != null){
                                    index = Integer.parseInt(att);
                                }
                                
                                Color c = null;
                                if((att = reader.getAttr("color")) != null){
                                    // Same ARGB decoding as for ColorMap, filling the line color
                                    // map through putLineColor.
                                    c = new Color(Integer.parseInt(att), true);
                                    if(index != -1 && c != null){
                                        putLineColor(index, c);
                                    }
                                }
                            }
                        }
                    }
                });
            } else if("MarkerMap".equals(tagName)){
                reader.readXMLObject(new XMLReadable(){
                    public void readXML(XMLableReader reader) {
                        if(reader.isChildNode()){
                            String tagName = reader.getTagName();
                            if("Entry".equals(tagName)){
                                String att = null;
                                
                                int index = -1;
                                if((att = reader.getAttr("index")) != null){
                                    index = Integer.parseInt(att);
                                }
                                
                                // wrap成XMLObject，循环复用
                                if(index != -1){
                                    // The index is wrapped in an XMLObject so the nested reader
                                    // can use it as obj, the Integer key under which the Marker
                                    // child is stored.
                                    reader.readXMLObject(new XMLObject(new Integer(index)) {
                                        public void readXML(XMLableReader reader) {
                                            if(reader.isChildNode()) {
                                                String child = reader.getTagName();
                                                if("Marker".equals(child)) {                     
                                                    // Reads the Marker element's content with
                                                    // ReportXMLUtils.readXMLable, the counterpart of the
                                                    // writeXMLable call with tag Marker in writeXML.
                                                    Marker marker = (Marker)ReportXMLUtils.readXMLable(reader);
                                                    marker_map.put(obj, marker);
                                                }
                                            }
                                        }                        
                                    });
                                }
                            }
                        }
                    }
                });
            } else if("LineStyleMap".equals(tagName)){
                reader.readXMLObject(new XMLReadable(){
                    public void readXML(XMLableReader reader) {
                        if(reader.isChildNode()){
                            String tagName = reader.getTagName();
                            if("Entry".equals(tagName)){
                                String att = null;
                                
                                int index = -1;
                                if((att = reader.getAttr("index")) != null){
                                    index = Integer.parseInt(att);
                                }
                                
                                // An entry is stored only when both index and lineStyle are
                                // present.
                                int lineStyle = -1;
                                if((att = reader.getAttr("lineStyle")) != null){
                                    lineStyle = Integer.parseInt(att);
                                    if(index != -1){
                                        putLineStyle(index, lineStyle);
                                    }
                                }
                            }
                        }
                    }                        
                });
            } else if("DataLabelMap".equals(tagName)){
                reader.readXMLObject(new XMLReadable(){
                    public void readXML(XMLableReader reader) {
                        String tagName = reader.getTagName();
                        if("Entry".equals(tagName)){
                            String att = null;
                            
                            int index = -1;
                            if((att = reader.getAttr("index")) != null){
                                index = Integer.parseInt(att);
                            }
                            
                            // wrap成XMLObject，循环复用
                            if(index != -1){
                                // Same wrapping as for MarkerMap: the Integer in obj is the key
                                // for the DataLabelInfo read from the DataLabel child.
                                reader.readXMLObject(new XMLObject(new Integer(index)) {
                                    public void readXML(XMLableReader reader) {
                                        if(reader.isChildNode()) {
                                            String child = reader.getTagName();
                                            if("DataLabel".equals(child)) {                                          
                                                DataLabelInfo info = (DataLabelInfo)reader.readXMLObject(new DataLabelInfo());
                                                data_label_info_map.put(obj, info);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }                        
                });
            }
        }
    }

    /**
     * Writes the Default element unconditionally, then each map only when it has entries, so an
     * empty map produces no element and a read leaves it cleared. Entries come out in HashMap
     * iteration order, which readXML does not depend on.
     */
    public void writeXML(PrintWriter writer) {
        writer.print("<"+XML_TAG + ">");
        
        // Only line style, alpha and the default data label are written here; alpha uses Float's
        // string form, which Float.parseFloat reads back.
        writer.print("<Default lineStyle=\"" + defaultLineStyle + "\" alpha=\"" + defaultAlpha + "\">");
        if(defaultDataLabelInfo != null){
            defaultDataLabelInfo.writeXML(writer);
        }
        writer.print("</Default>");
        
        if(getColor_map() != null && getColor_map().size() > 0){
            writer.print("<ColorMap>");
            Iterator iterator = getColor_map().entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry entry = (Entry)iterator.next();
                
                int index = ((Integer)entry.getKey()).intValue();
                Color color = (Color)entry.getValue();
                writer.print("<Entry index=\"" + index + "\"");
                // A null color writes an entry without a color attribute, which readXML skips, so
                // that mapping is lost on a round trip.
                if(color != null){
                    writer.print(" color=\"" + color.getRGB() + "\"");
                }
                writer.print("/>");
            }
            writer.print("</ColorMap>");
        }
        
        if(getLine_Color_map() != null && getLine_Color_map().size() > 0){
            writer.print("<LineColorMap>");
            Iterator iterator = getLine_Color_map().entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry entry = (Entry)iterator.next();
                
                int index = ((Integer)entry.getKey()).intValue();
                Color color = (Color)entry.getValue();
                writer.print("<Entry index=\"" + index + "\"");
                if(color != null){
                    writer.print(" color=\"" + color.getRGB() + "\"");
                }
                writer.print("/>");
            }
            writer.print("</LineColorMap>");
        }
        
        if(marker_map != null && marker_map.size() > 0){
            writer.print("<MarkerMap>");
            Iterator iterator = marker_map.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry entry = (Entry)iterator.next();
                
                int index = ((Integer)entry.getKey()).intValue();
                Marker marker = (Marker)entry.getValue();
                writer.print("<Entry index=\"" + index + "\">");
                // The Marker tag here matches the child name that readXML looks for.
                ReportXMLUtils.writeXMLable(writer, marker, "Marker");
                writer.print("</Entry>");
            }
            writer.print("</MarkerMap>");
        }
        
        if(getLine_style_map() != null && getLine_style_map().size() > 0){
            writer.print("<LineStyleMap>");
            Iterator iterator = getLine_style_map().entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry entry = (Entry)iterator.next();
                
                int index = ((Integer)entry.getKey()).intValue();
                int lineStyle = ((Integer)entry.getValue()).intValue();
                // Both attributes are always present, since the values come from unboxed Integers.
                writer.print("<Entry index=\"" + index + "\" lineStyle=\"" + lineStyle + "\"/>");
            }
            writer.print("</LineStyleMap>");
        }
        
        if(data_label_info_map != null && data_label_info_map.size() > 0){
            writer.print("<DataLabelMap>");
            Iterator iterator = data_label_info_map.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry entry = (Entry)iterator.next();
                
                int index = ((Integer)entry.getKey()).intValue();
                DataLabelInfo dataLabInf = (DataLabelInfo)entry.getValue();
                writer.print("<Entry index=\"" + index + "\">");
                // Each stored DataLabelInfo has to be non-null, because writeXML is called on it
                // directly.
                dataLabInf.writeXML(writer);
                writer.print("</Entry>");
            }
            writer.print("</DataLabelMap>");
        }
        writer.print("</" + XML_TAG + ">");
    }
    
    /**
     * super.clone copies field references, so each non-null map is replaced with a new HashMap
     * holding the same entries. Adding or removing entries on the copy leaves the original alone,
     * while Marker, Color and DataLabelInfo values remain shared objects. Only
     * defaultDataLabelInfo is cloned itself.
     */
    public Object clone() throws CloneNotSupportedException {
        DataSeriesCollection arrp = (DataSeriesCollection)super.clone();

        if(getColor_map() != null){
            Iterator iterator = null;
            arrp.setColor_map(new HashMap());
            iterator = getColor_map().entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry entry = (Entry)iterator.next();
                arrp.getColor_map().put(entry.getKey(), entry.getValue());
            }
        }
        
        if(getLine_Color_map() != null){
            Iterator iterator = null;
            arrp.setLine_Color_map(new HashMap());
            iterator = getLine_Color_map().entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry entry = (Entry)iterator.next();
                arrp.getLine_Color_map().put(entry.getKey(), entry.getValue());
            }
        }
        
        if(marker_map != null){
            Iterator iterator = null;
            arrp.marker_map = new HashMap();
            iterator = marker_map.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry entry = (Entry)iterator.next();
                arrp.marker_map.put(entry.getKey(), entry.getValue());
            }
        }
        
        if(getLine_style_map() != null){
            Iterator iterator = null;
            arrp.setLine_style_map(new HashMap());
            iterator = getLine_style_map().entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry entry = (Entry)iterator.next();
                arrp.getLine_style_map().put(entry.getKey(), entry.getValue());
            }
        }
        
        if(getData_label_info_map() != null){
            Iterator iterator = null;
            arrp.setData_label_info_map(new HashMap());
            iterator = getData_label_info_map().entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry entry = (Entry)iterator.next();
                arrp.getData_label_info_map().put(entry.getKey(), entry.getValue());
            }
        }
        
        if(defaultDataLabelInfo != null){
            arrp.defaultDataLabelInfo = (DataLabelInfo)defaultDataLabelInfo.clone();
        }

        return arrp;
    }
}
