/*
 * Pairs a toolbar widget set with its Location and builds default toolbars for the view, form and
 * write modes. It converts the pair to XML, reads it back from XML, and turns it into a JSON
 * config for the web page. readXML accepts two layouts: attribute flags that assemble a fixed
 * button list, and ToolBar and Location child elements that replace the toolbar and location
 * outright. toJSONConfig turns the location into a position entry and adds the toolbar's own
 * config under toolbarConf.
 */
package com.fr.report.web;

import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.Mapper;
import com.fr.base.core.json.JSONException;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.web.ui.Button;
import com.fr.report.web.ui.ToolBar;
import com.fr.report.web.ui.Widget;
import com.fr.report.web.ui.impl.Email;
import com.fr.report.web.ui.impl.Excel;
import com.fr.report.web.ui.impl.Export;
import com.fr.report.web.ui.impl.FlashPrint;
import com.fr.report.web.ui.impl.PDF;
import com.fr.report.web.ui.impl.PDFPrint;
import com.fr.report.web.ui.impl.PageSetup;
import com.fr.report.web.ui.impl.Print;
import com.fr.report.web.ui.impl.ServerPrint;
import com.fr.report.web.ui.impl.page.First;
import com.fr.report.web.ui.impl.page.Last;
import com.fr.report.web.ui.impl.page.Next;
import com.fr.report.web.ui.impl.page.PageNavi;
import com.fr.report.web.ui.impl.page.Previous;
import com.fr.report.web.ui.impl.write.ShowCellValue;
import com.fr.report.web.ui.impl.write.Submit;
import com.fr.report.web.ui.impl.write.Verify;
import com.fr.web.Repository;

import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class ToolBarManager implements Serializable, Cloneable, XMLReadable {
	public static final String XML_TAG = "ToolBarManager";

	/**
	 * Holds five page-navigation widgets followed by PageSetup, FlashPrint, Print, Export and
	 * Email. No location is set, so toJSONConfig falls back to the top.
	 */
	public static ToolBarManager createDefaultToolBar() {
		ToolBarManager manager = new ToolBarManager();
		Widget[] widgets = new Widget[] {
			new First(),
			new Previous(),
			new PageNavi(),
			new Next(),
			new Last(),
			new PageSetup(),
			new FlashPrint(),
			new Print(),
			new Export(),
			new Email()
		};
		manager.setToolBar(new ToolBar(widgets));
		
		return manager;
	}
	
	/**
	 * Drops the page-navigation and PageSetup widgets and keeps the print, export and email ones.
	 */
	public static ToolBarManager createDefaultFormToolBar() {
		ToolBarManager manager = new ToolBarManager();
		Widget[] widgets = new Widget[] {
			new FlashPrint(),
			new Print(),
			new Export(),
			new Email(),
		};
		manager.setToolBar(new ToolBar(widgets));	

		return manager;
	}
	
	/**
	 * Puts Submit and Verify first and ends with ShowCellValue.
	 */
	public static ToolBarManager createDefaultWriteToolBar() {
		ToolBarManager manager = new ToolBarManager();
		Widget[] widgets = new Widget[] {
			new Submit(),
			new Verify(),
			new FlashPrint(),
			new Print(),
			new Export(),
			new Email(),
			new ShowCellValue(),
		};
		manager.setToolBar(new ToolBar(widgets));
		
		return manager;
	}

	/**
	 * Either field may be null. A null location is written as nothing and is sent to the client as
	 * a top embed.
	 */
	private Location toolBarLocation;
	private ToolBar toolBar;
	

	public ToolBarManager() {

	}

	public Location getToolBarLocation() {
		return toolBarLocation;
	}

	public void setToolBarLocation(Location toolBarLocation) {
		this.toolBarLocation = toolBarLocation;
	}

	public ToolBar getToolBar() {
		return toolBar;
	}

	public void setToolBar(ToolBar toolBar) {
		this.toolBar = toolBar;
	}


	public void writeXML(PrintWriter writer) {
		// The Location is written before the ToolBar. print is used here, so the opening and
		// closing tags add no line breaks of their own.
		writer.print("<" + XML_TAG + ">");

		Location.writeXML(toolBarLocation, writer);

		if (toolBar != null) {
			toolBar.writeXML(writer);
		}

		writer.print("</" + XML_TAG + ">");
	}

	public void readXML(XMLableReader reader) {
		// In the attribute form, toolbarPosition becomes an Embed location. The isShow* flags
		// choose which optional buttons follow the five navigation widgets, always in the order
		// written below, whatever order the attributes appear in.
		if (reader.isAttr()) {
			String value;
			if ((value = reader.getAttr("toolbarPosition")) != null) {
				setToolBarLocation(Location.createEmbedLocation(Integer.parseInt(value)));
			}

			List widgetList = new ArrayList();
			widgetList.add(new First());
			widgetList.add(new Previous());
			widgetList.add(new PageNavi());
			widgetList.add(new Next());
			widgetList.add(new Last());
			
			boolean isIconVisible = true;
			boolean isTextVisible = true;
			
			
            if ((value = reader.getAttr("isIconVisible")) != null) {
                isIconVisible = Boolean.valueOf(value).booleanValue();
            }
            if ((value = reader.getAttr("isTextVisible")) != null) {
                isTextVisible = Boolean.valueOf(value).booleanValue();
            }
       	
          
            if ((value = reader.getAttr("isShowPageSetup")) != null) {
                // Each flag adds its widget only when the attribute is present and parses as true.
                // An absent attribute or any other text leaves the widget out; Boolean.valueOf
                // accepts "true" in any letter case.
                if(Boolean.valueOf(value).booleanValue() == true)             
                	 widgetList.add(new PageSetup());
            }
            if ((value = reader.getAttr("isShowFlashPrint")) != null) {
                if(Boolean.valueOf(value).booleanValue() == true)             
                	 widgetList.add(new FlashPrint());
            }
            if ((value = reader.getAttr("isShowPDFPrint")) != null) {
                if(Boolean.valueOf(value).booleanValue() == true)             
                	 widgetList.add(new PDFPrint());
            }
            if ((value = reader.getAttr("isShowPDF")) != null) {
                if(Boolean.valueOf(value).booleanValue() == true)             
                	 widgetList.add(new PDF());
            }
            if ((value = reader.getAttr("isShowExcel")) != null) {
                if(Boolean.valueOf(value).booleanValue() == true)             
                	 widgetList.add(new Excel());
            }
            // isShowPrint adds a ServerPrint widget, not Print.
            if ((value = reader.getAttr("isShowPrint")) != null) {
                if(Boolean.valueOf(value).booleanValue() == true)             
                	 widgetList.add(new ServerPrint());
            }
            if ((value = reader.getAttr("isShowExport")) != null) {
                if(Boolean.valueOf(value).booleanValue() == true)             
                	 widgetList.add(new Export());
            }
            if ((value = reader.getAttr("isShowEmail")) != null) {
                if(Boolean.valueOf(value).booleanValue() == true)             
                	 widgetList.add(new Email());
            }
	
			// Clears each widget's icon name in place. The mapper returns the same object, so the
			// list keeps the same widgets. Every widget here is cast to Button.
			if(!isIconVisible){
				 BaseCoreUtils.map(widgetList, new Mapper(){
					public Object map(int index, Object obj, List list) {
						Button button= (Button)obj;
						button.setIconName(null);
						return obj;
					}
				});	 
			}
			
			if(!isTextVisible){
				BaseCoreUtils.map(widgetList, new Mapper(){
					public Object map(int index, Object obj, List list) {
						Button button= (Button)obj;
						button.setText(null);
						return obj;
					}
				});	 	
			}
			
			// The list always holds at least the five navigation widgets, so this pass always sets
			// a new ToolBar.
			if(widgetList.size() > 0)
				this.setToolBar(new ToolBar((Widget [])widgetList.toArray(new Widget[widgetList.size()])));
            
		}
		if (reader.isChildNode()) {
			String tag = reader.getTagName();
			// A ToolBar child replaces any toolbar the attribute pass built, and a Location child
			// likewise replaces the toolbarPosition result.
			if ("ToolBar".equals(tag)) {
				this.toolBar = new ToolBar();
				reader.readXMLObject(this.toolBar);
			} else if ("Location".equals(tag)) {
				this.toolBarLocation = Location.readXML(reader);
			} 

		}
	}
	
	public JSONObject toJSONConfig(Repository repository) {
		JSONObject jo = new JSONObject();
		
		Location location = this.getToolBarLocation();
		// Falls back to a top Embed, so a missing location is reported as north.
		if (location == null) {
			location = Location.createTopEmbedLocation();
		}
		if (location instanceof Location.Embed) {
			try {
				// Position 1 maps to north, and any other value, such as 3, maps to south.
				jo.put("position", ((Location.Embed)location).getPosition() == 1 ? "north" : "south");
			} catch (JSONException e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
		} else if (this.getToolBarLocation() instanceof Location.Float) {
			int top = ((Location.Float)location).getTop();
			int bottom = ((Location.Float)location).getBottom();
			int left = ((Location.Float)location).getLeft();
			int right = ((Location.Float)location).getRight();
			
			try {
				JSONObject float_position = new JSONObject();
				
				// Negative offsets are omitted, including the -1 used for sides absent from the
				// XML. For example, top 5, bottom -1, left 10, right -1 gives {"top":5,"left":10}.
				if (top >= 0) {
					float_position.put("top", top);
				}
				
				if (bottom >= 0) {
					float_position.put("bottom", bottom);
				}
				
				if (left >= 0) {
					float_position.put("left", left);
				}
				
				if (right >= 0) {
					float_position.put("right", right);
				}
				
				jo.put("position", float_position);
			} catch (JSONException e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
		}
		
		// Each put is wrapped separately, so a logged JSONException drops only its own key and the
		// rest of the object is still returned.
		try {
			jo.put("toolbarConf", this.getToolBar().createJSONConfig(repository));
		} catch (JSONException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		
		return jo;
	}

	public Object clone() throws CloneNotSupportedException {
		// The toolbar is cloned, but toolBarLocation is copied by reference, so the clone and the
		// original share one Location.
		ToolBarManager manager = (ToolBarManager) super.clone();
		if (this.toolBar != null) {
			manager.toolBar = (ToolBar) this.toolBar.clone();
		}

		return manager;
	}

}
