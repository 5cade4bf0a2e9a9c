/*
 * Draws a category chart in which each series can use its own sub-plot type: bars, areas or lines.
 * plotMap maps an Integer series index to the Plot for that series, and defaultPlot covers every
 * index that has no entry. The default's stacked, percentage and bar settings are copied onto this
 * plot and onto the per-series plots. createAxisChildren must run before refreshAxisBounds and
 * createSeriesGlyph, because it builds the optional second value axis glyph that both of them
 * read. seriesStyle picks which series type is plotted against that second axis, and readXML and
 * writeXML share one Plot/PlotMap element layout.
 */
package com.fr.chart.plot;

import com.fr.base.FRContext;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.IntervalColorBackground;
import com.fr.base.background.Simulation3DBackground;
import com.fr.base.core.FRCoreContext;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.DataLabelInfo;
import com.fr.chart.axis.ValueAxis;
import com.fr.chart.core.FoldLine;
import com.fr.chart.core.glyph.CategoryAxisGlyph;
import com.fr.chart.core.glyph.PlotGlyph;
import com.fr.chart.core.glyph.ShapeGlyph;
import com.fr.chart.core.glyph.ValueAxisGlyph;
import com.fr.data.ChartData;

import java.awt.Color;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

/**
 * 混合图
 */
public class MixPlot extends CategoryPlot {
	
	private static final long serialVersionUID = 4202124515267193546L;
	/**
	 * Keys are Integer series indexes and values are Plot instances; writeXML casts both, so
	 * entries of other types fail there.
	 */
	private Map plotMap = new HashMap();
	/**
	 * Used for any series index missing from plotMap; createAxisChildren and createSeriesGlyph
	 * cast it to CategoryPlot.
	 */
	private Plot defaultPlot = new Bar2DPlot();
	/**
	 * Number of series drawn as bars, recounted at the start of each createSeriesGlyph and passed
	 * to every bar so the bars can share a category slot.
	 */
	int barNumber = 0;
	private ValueAxis secValueAxis = new ValueAxis();
	/**
	 * Built only in createAxisChildren when hasThirdAxis is true; while it is null, every series
	 * is plotted on the primary value axis.
	 */
	private ValueAxisGlyph secValueAxisGlyph = null;
	private boolean hasThirdAxis = false;
	/**
	 * With the second axis glyph present, 0 moves bar series, 1 line series and 2 area series onto
	 * it; the default of 2 moves area series.
	 */
	private int seriesStyle = 2;
	
	
	public MixPlot(){
		super();		
		secValueAxis.setPosition(4) ;
	}
	
	/**
	 * 设置第二坐标轴
	 */
	public void setSecValueAxis(ValueAxis valueAxis){
		this.secValueAxis = valueAxis;
	}
	
	/**
	 * 返回第二坐标轴
	 */
	public ValueAxis getSecValueAxis(){
		return this.secValueAxis;
	}
	
	public void setSeriesStyle(int seriesStyle){
		this.seriesStyle = seriesStyle;
	}
	
	public int getSeriesStyle(){
		return this.seriesStyle;
	}

	public void setHasThirdAxis(boolean hasThirdAxis) {
		this.hasThirdAxis = hasThirdAxis;
	}

	public boolean isHasThirdAxis() {
		return hasThirdAxis;
	}

	/**
	 * 子图集合, 键值为子图的索引, 值为子图样式
	 * @param plotMap Map
	 */
	public void setPlotMap(Map plotMap) {
		this.plotMap = plotMap;
	}

	public Map getPlotMap() {
		return plotMap;
	}

	/**
	 * 设置默认子图样式
	 * @param defaultPlot Plot
	 */
	public void setDefaultPlot(Plot defaultPlot) {
		this.defaultPlot = defaultPlot;
	}

	public Plot getDefaultPlot() {
		return defaultPlot;
	}
	
	/**
	 * 根据数据创建坐标轴图元
	 * @param chartdata 数据
	 * @param glyph 图表图元
	 */
	public void createAxisChildren(ChartData chartdata , PlotGlyph glyph) {
		// The flags are copied from the default sub-plot before the inherited call, so they are
		// already set when the inherited axis setup runs.
		CategoryPlot p = (CategoryPlot)getDefaultPlot();
		setStacked(p.isStacked());
		setPercentage(p.isPercentage());		
	    super.createAxisChildren(chartdata , glyph);
	    
	    if (isHasThirdAxis()){
	    	secValueAxisGlyph = new ValueAxisGlyph(getSecValueAxis());
	    	glyph.addGlyph(secValueAxisGlyph);
	        // In percentage mode the second axis is fixed to 0..1 instead of following the data
	        // range.
	        if (isPercentage()){
	            secValueAxisGlyph.initMinMaxValue(0.0 , 1.0);
	        } else {
	        	secValueAxisGlyph.initMinMaxValue(getMinValueFromData(chartdata) , 
	        		getMaxValueFromData(chartdata));
	        }
	        // The label width is applied only when positive, so a zero measurement leaves the
	        // glyph's own width in place.
	        double dwidth = secValueAxisGlyph.getMaxLabelWidth(secValueAxisGlyph);
	    	if (dwidth > 0)
	    		secValueAxisGlyph.setAxisLabelWidth(dwidth);
	    }
	}

	/**
	 * 刷新坐标轴边界
	 * @param chartdata 数据
	 * @param glyph 图表图元
	 */
	public void refreshAxisBounds(ChartData chartdata , PlotGlyph glyph) {    	    	      	    		
		super.refreshAxisBounds(chartdata , glyph);
		
		if (isHasThirdAxis()){
			// Needs secValueAxisGlyph from createAxisChildren; if hasThirdAxis is true and that
			// call has not run, the glyph is null here. The range is set again after the bounds
			// change, matching createAxisChildren.
			secValueAxisGlyph.init(glyph.getBounds());
			refreshBounds(secValueAxisGlyph , secValueAxisGlyph.getAxisLabelWidth() , glyph);

			if (isPercentage() ){
				secValueAxisGlyph.initMinMaxValue(0.0, 1.0);
			} else {
				secValueAxisGlyph.initMinMaxValue(getMinValueFromData(chartdata), getMaxValueFromData(chartdata));
			}   			
		}
		
		// A staggered background takes its bands from the primary value axis unit and unit length,
		// never from the second axis.
		if (getbgStagger()){
    		IntervalColorBackground bg = new IntervalColorBackground();
 			bg.setColor(getBgColor());
 			bg.setPosition(valueAxis.getPosition());
 			bg.setUnit(valueAxisGlyph.getUnit());
 			bg.setUnitLen(valueAxisGlyph.getUnitLen());
 			getInfo().setBackground(bg);  
    	}
	}
	
	protected void createSeriesGlyph(PlotGlyph glyph , ChartData chartdata ,
			CategoryAxisGlyph categoryAxisGlyph , ValueAxisGlyph valueAxisGlyph){
		// Counts bar series over all chartdata series: those with an explicit Bar2DPlot entry, or
		// with no entry while the default is a Bar2DPlot. For example, with three series, a
		// Bar2DPlot default and plotMap {1: LinePlot}, barNumber is 2.
		barNumber = 0;
		for (int i = 0; i < chartdata.getSeriesCount(); i++) {
			Object obj = getPlotMap().get(new Integer(i));
			if (obj instanceof Bar2DPlot || (obj == null && defaultPlot instanceof Bar2DPlot))
				barNumber++;
		}
		// index is the current series' position among bar series only, so non-bar series leave no
		// gap; in the example above, series 0 gets 0 and series 2 gets 1.
		int index = 0 ;
		for (int i = 0; i < glyph.getSeriesSize(); i++) {					
			DataSeries series = glyph.getSeries(i);
			CategoryPlot cp = (CategoryPlot)getDefaultPlot() ;
					
			Object obj = getPlotMap().get(new Integer(i)); 
			// The type checks below are not chained with else, so they run in the order bar, area,
			// line against the chosen plot.
			if(obj == null) obj = cp ;
			
			if (obj instanceof Bar2DPlot){
				Bar2DPlot bp = (Bar2DPlot) obj;
				// Changes the plot held in plotMap or defaultPlot: bars are always vertical here.
				// When the default is a bar plot, its 3D, interval and overlap settings are copied
				// onto this one.
				bp.setHorizontal(false);
				if (cp instanceof Bar2DPlot){
					Bar2DPlot dcp = (Bar2DPlot) cp;
					bp.set3DSimulation(dcp.is3DSimulation());
					bp.setCategoryIntervalPercent(dcp.getCategoryIntervalPercent());
					bp.setSeriesOverlapPercent(dcp.getSeriesOverlapPercent()) ;
				}
				for(int j = 0;j < series.getDataPointCount();j ++) {
					DataPoint dp = series.getDataPoint(j);
					ShapeGlyph drawImpl ;
					if(seriesStyle == 0 && secValueAxisGlyph != null)
						drawImpl = new ShapeGlyph(
							bp.getDataPointShape2MixPlot(i , j , categoryAxisGlyph,
								secValueAxisGlyph, glyph, barNumber, index));
					else
						drawImpl = new ShapeGlyph(
							bp.getDataPointShape2MixPlot(i , j , categoryAxisGlyph,
								valueAxisGlyph, glyph, barNumber, index));			
					
					dp.setDrawImpl(drawImpl);				
					// Colour, line style and label come from this plot's series collection by
					// series index, while alpha comes from the default plot.
					Color color = getDataSeriesCollection().getColor(i);

					if (bp.is3DSimulation()){
						Simulation3DBackground bgColor = new Simulation3DBackground(color, true, bp.isHorizontal());
						drawImpl.setBackground(bgColor);
						bgColor.setAlpha(cp.getDataSeriesCollection().getDefaultAlpha());
					} else {
						drawImpl.setBackground(ColorBackground.getInstance(color));
					}					
					drawImpl.setBorderStyle(getDataSeriesCollection().getLineStyle(i));
					drawImpl.setAlpha(cp.getDataSeriesCollection().getDefaultAlpha());
					
					DataLabelInfo info;
					if ((info = getDataSeriesCollection().getDataLabelInfo(i)) != null) {
						dp.setDataLabel(info.createDataLabel(dp));
					}
				}			
				index++;
			}
			
			if (obj instanceof AreaPlot){				
				AreaPlot sp = (AreaPlot) obj;
				
				// The area outline runs left to right along the series top, then right to left
				// along its baseline, closing a band.
				GeneralPath path = new GeneralPath(GeneralPath.WIND_NON_ZERO );				
				ShapeGlyph drawImpl = new ShapeGlyph(path);
				series.setDrawImpl(drawImpl);
				
                drawImpl.setBackground(ColorBackground.getInstance(getDataSeriesCollection().getColor(i)));        
                drawImpl.setAlpha(cp.getDataSeriesCollection().getDefaultAlpha());
				
				// points holds the baseline y for each category: the cross value plus the stacked
				// sum of earlier series, which is the top of the band below.
				double[] points = new double[chartdata.getCategoryLabelCount()];
				float xx = (float) categoryAxisGlyph.getPoint2D(0.0).getX();
				float yy = 0;
				if(seriesStyle == 2 && secValueAxisGlyph != null)
					yy = (float) secValueAxisGlyph.getPoint2D(secValueAxisGlyph.getCrossValue()).getY(); 
				else
					yy = (float) valueAxisGlyph.getPoint2D(valueAxisGlyph.getCrossValue()).getY(); 
				
				path.moveTo(xx,yy);
				for(int j = 0;j < series.getDataPointCount();j ++) {
					DataPoint dp = series.getDataPoint(j);
					double va = dp.getValue();             
					// The last point sits at its category x plus a full unit length, middle points
					// at x plus half a unit, and the first at its own x. For example, with
					// getPoint2D(2).x = 100 and unitLen 50, the last of three points lies at 150.
					if (j == series.getDataPointCount() - 1){
						xx = (float) (categoryAxisGlyph.getPoint2D(j).getX() + categoryAxisGlyph.getUnitLen());
					} else if (j > 0){
						xx = (float) (categoryAxisGlyph.getPoint2D(j).getX() + categoryAxisGlyph.getUnitLen() / 2);
					} else if (j == 0){
						xx = (float) categoryAxisGlyph.getPoint2D(j).getX();
					}   
					double temp = 0;
					if(seriesStyle == 2 && secValueAxisGlyph != null)
						temp = secValueAxisGlyph.getCrossValue();
					else
						temp = valueAxisGlyph.getCrossValue();
					// Stacking adds the values at category j of every earlier series in glyph onto
					// the cross value, whatever their sub-plot type.
					if (sp.isStacked){
						for(int s = i - 1;s >= 0;s --) {
							temp += glyph.getSeries(s).getDataPoint(j).getValue();
						}
						if(seriesStyle == 2 && secValueAxisGlyph != null)
							yy = (float) (secValueAxisGlyph.getBounds().getY() +
								(float) secValueAxisGlyph.getPoint2D(temp + va).getY()) ;
						else
							yy = (float) (valueAxisGlyph.getBounds().getY() +
								(float) valueAxisGlyph.getPoint2D(temp + va).getY()) ;							
					}
					else{
						if(seriesStyle == 2 && secValueAxisGlyph != null)
							yy = (float) (secValueAxisGlyph.getBounds().getY() +
								(float) secValueAxisGlyph.getPoint2D(va).getY()) ;
						else
							yy = (float) (valueAxisGlyph.getBounds().getY() +
								(float) valueAxisGlyph.getPoint2D(va).getY()) ;							
					}
					if(seriesStyle == 2 && secValueAxisGlyph != null)
						points[j] = secValueAxisGlyph.getBounds().getY() +
							(float) secValueAxisGlyph.getPoint2D(temp).getY();
					else
						points[j] = valueAxisGlyph.getBounds().getY() +
							(float) valueAxisGlyph.getPoint2D(temp).getY();					
							
					path.lineTo(xx, yy);
					
					// A 6x6 full-circle pie centred on the vertex becomes the data point's shape.
					dp.setShape(new Arc2D.Double(xx - 3, yy - 3, 6, 6, 0, 360, Arc2D.PIE));					
					DataLabelInfo info;
					if ((info = getDataSeriesCollection().getDataLabelInfo(i)) != null) {
						dp.setDataLabel(info.createDataLabel(dp));
					}
				}                

				// Walks the stored baseline from the last category back to the first, using the
				// same x rule as the top edge.
				for(int j = points.length - 1;j >= 0;j--) {
					if (j == points.length - 1){
						xx = (float) (categoryAxisGlyph.getPoint2D(j).getX() + categoryAxisGlyph.getUnitLen());
						yy = (float) points[j] ;
					} else if (j > 0){
						xx = (float) (categoryAxisGlyph.getPoint2D(j).getX() + categoryAxisGlyph.getUnitLen() / 2);
						yy = (float) points[j] ;
					} else if (j == 0){
						xx = (float) categoryAxisGlyph.getPoint2D(j).getX() ;
						yy = (float) points[j] ;
					}
					path.lineTo(xx, yy);
				}
			}
			
			if (obj instanceof LinePlot){
				LinePlot lp = (LinePlot) obj;
				if (cp instanceof LinePlot){
					// Only showLine is copied from a line default; stacking and markers come from
					// this plot.
					lp.setShowLine(((LinePlot) cp).isShowLine());
				}
				float x1 = 0, y1 = 0, oldx = 0, oldy = 0;				
				
				GeneralPath line = new GeneralPath(GeneralPath.WIND_NON_ZERO);
				for(int j = 0;j < series.getDataPointCount();j ++) {
					DataPoint dp = series.getDataPoint(j);
					double va = dp.getValue();

					// Line vertices add getLabelOffset to the category index, unlike bars and
					// areas.
					oldx = (float)categoryAxisGlyph.getPoint2D(j + categoryAxisGlyph.getLabelOffset()).getX() ;
					oldy = 0 ;

					if (lp.isStacked){
						double temp = 0;
						for(int s = i - 1;s >= 0;s --)
							temp += glyph.getSeries(s).getDataPoint(j).getValue();
						if (seriesStyle == 1 && secValueAxisGlyph != null)
							oldy = (float) secValueAxisGlyph.getBounds().getY() +
								(float) secValueAxisGlyph.getPoint2D(temp + va).getY();
						else
							oldy = (float) valueAxisGlyph.getBounds().getY() +
								(float) valueAxisGlyph.getPoint2D(temp + va).getY() ;
					}
					else {
						if (seriesStyle == 1 && secValueAxisGlyph != null)
							oldy = (float) secValueAxisGlyph.getBounds().getY() +
								(float) secValueAxisGlyph.getPoint2D(va).getY();
						else
							oldy = (float) valueAxisGlyph.getBounds().getY() +
								(float) valueAxisGlyph.getPoint2D(va).getY() ;
					}
					x1 = oldx ; y1 = oldy ;
					// The first point starts the path and each later point extends it, giving one
					// polyline per series.
					if (j == 0){
						line.moveTo(x1 ,y1);
					}
					else
						line.lineTo(x1 ,y1);
					
					// marker产生的GVG
					if (lp.isShowMarker()){
						// The 5 pixel offsets centre the 10x10 marker box on the vertex; without
						// markers, a 10x10 square centred the same way is set as the shape
						// instead.
						MarkerGlyph mc = new MarkerGlyph(
							lp.getDataSeriesCollection().getMarker(i) , 
							lp.getDataSeriesCollection().getColor(i) , 
							(int) x1 - 5 , (int) y1 - 5, 10.0, 10.0);
						dp.setDrawImpl(mc);
						mc.setAlpha(cp.getDataSeriesCollection().getDefaultAlpha());
					}	
					else {
						dp.setShape(new Rectangle2D.Double(x1 - 5.0F, 
							y1 - 5.0F, 10.0, 10.0));
					}
					
					DataLabelInfo info = getDataSeriesCollection().getDataLabelInfo(i);
					if (info != null) {
						dp.setDataLabel(info.createDataLabel(dp));
					}
				}
				
				// The polyline is attached to the series only when showLine is set; the point
				// shapes are set either way.
				if (lp.isShowLine()){
					FoldLine lc = new FoldLine(line, getDataSeriesCollection().getColor(i), 
						lp.getDefaultLineStyle());
					series.setDrawImpl(lc);
					lc.setAlpha(cp.getDataSeriesCollection().getDefaultAlpha());
				}
			}
		}
	}		
	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isAttr()) {
			// The attribute phase clears plotMap, so earlier entries don't mix with those read
			// from XML.
			plotMap.clear();
		} else if (reader.isChildNode()) {
			String tagname = reader.getTagName();
			if("Plot".equals(tagname)) {
				String cls;
				if((cls = reader.getAttr("class")) != null) {
					try {
						// Any failure, including a class that is not a CategoryPlot, falls back to
						// a new Bar2DPlot with a warning, and the element's contents are still
						// read into it.
						defaultPlot = (CategoryPlot) FRCoreContext.classForName(cls).newInstance();
					} catch (Exception e) {
						defaultPlot = new Bar2DPlot(); 
						FRContext.getLogger().log(Level.WARNING , 
								e.getMessage() ,e);
					}
					reader.readXMLObject(defaultPlot);
				}
			}
			else if("PlotMap".equals(tagname)) {
				reader.readXMLObject(new XMLReadable() {
					
					public void readXML(XMLableReader reader) {
						if(reader.isChildNode()) {
							int index = -1;
							
							String indexStr;
							if("Entry".equals(reader.getTagName()) && 
									(indexStr = reader.getAttr("index")) != null) {
								// Only Entry elements with an index attribute are read; any other
								// element leaves index at -1 and is skipped.
								index = Integer.parseInt(indexStr);
							}
							if(index != -1) {
								final int i = index;
								reader.readXMLObject(new XMLObject(new Integer(i)) {
									
									public void readXML(XMLableReader reader) {
										String cls;      
										if(reader.isChildNode() && "Plot".equals(reader.getTagName())
												&& (cls = reader.getAttr("class")) != null ) {
											Plot plot;
											try {
												// Uses the same fallback as the default plot: a
												// class that can't be loaded becomes a Bar2DPlot,
												// and the result is stored in plotMap for this
												// entry.
												plot = (Plot)FRCoreContext.classForName(cls).newInstance();
											} catch (Exception e) {
												plot = new Bar2DPlot(); 
												FRContext.getLogger().log(Level.WARNING , 
														e.getMessage() ,e);
											}
											reader.readXMLObject(plot);
											MixPlot.this.plotMap.put( obj, plot);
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

	public void writeXML(PrintWriter writer) {
		super.writeXML(writer);
		// Writes the class name as an attribute so readXML can create the same type before reading
		// its contents.
		if(defaultPlot != null) {
			writer.print("<Plot class=\"");
			writer.print(defaultPlot.getClass().getName());
			writer.println("\">");
			defaultPlot.writeXML(writer);
			writer.println("</Plot>");
		}
		// A null or empty map writes no PlotMap element; readXML then leaves plotMap cleared.
		if(plotMap != null && plotMap.size() > 0) {
			writer.print("<PlotMap>");
			for (Iterator iter = getPlotMap().entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				int index = ((Integer) entry.getKey()).intValue();
				Plot plot = (Plot)entry.getValue();
				writer.print("<Entry index=" + "\"" + index + "\"" + ">");
				writer.print("<Plot class=\"");
				writer.print(plot.getClass().getName());
				writer.println("\">");
				plot.writeXML(writer);
				writer.println("</Plot>");
				writer.println("</Entry>");
			}
			writer.print("</PlotMap>");
		}
	}
	
}
