/*
 * Keeps a registry of named icons, filled at class load with the built-in ones and later through
 * addIcon, readXML and removeIcon, and turns it into one vertical sprite image with one CSS class
 * per icon for web pages. getCssInfo builds the sprite through init4Image when the flag is stale
 * and, given a web root, the stylesheet text through init4Css. getCssFile, getAllInOneImage and
 * getIconImage4Web then serve the built CSS, the sprite as PNG, or one icon's image. Every lookup
 * lower-cases the name, so icon names are case-insensitive. The map is static and shared by every
 * manager, while the rebuild flag belongs to each instance.
 */
package com.fr.report.web.ui;

import com.fr.base.BaseUtils;
import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.util.ListMap;
import com.fr.base.xml.XMLableReader;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class IconManager implements XMLable{
	public static final String XML_TAG = "IM";		//	IconManager
	
	/**
	 * ListMap is read by index in init4Image and writeXML, so insertion order fixes each icon's
	 * row in the sprite and the order in which icons are written.
	 */
	private static ListMap iconMap = new ListMap();
	/**
	 * Only getDefaultIcon adds to this list, so it holds the built-in names; removeIcon does not
	 * take names out of it.
	 */
	private static List systemIconList = new ArrayList();
	
	//	初始化默认的图标
	public static final Icon SUBMIT = getDefaultIcon("submit", "/com/fr/web/images/save.png");
	/**
	 * These constants call getDefaultIcon during class initialization, which works because iconMap
	 * and systemIconList are declared and set above them; moved below, they would still be null
	 * here.
	 */
	public static final Icon SUBMITFORCILY = getDefaultIcon("submitforcily", "/com/fr/web/images/save2.png");
	public static final Icon FIRST = getDefaultIcon("first", "/com/fr/web/images/first.png");
	public static final Icon PREVIOUS = getDefaultIcon("previous", "/com/fr/web/images/previous.png");
	public static final Icon NEXT = getDefaultIcon("next", "/com/fr/web/images/next.png");
	public static final Icon LAST = getDefaultIcon("last", "/com/fr/web/images/last.png");
	public static final Icon RELOAD = getDefaultIcon("reload", "/com/fr/web/images/reload.png");
	public static final Icon PAGESETUP = getDefaultIcon("pagesetup", "/com/fr/web/images/pageSetup.png");
	public static final Icon FLASHPRINT = getDefaultIcon("flashprint", "/com/fr/web/images/flashPrint.png");
	public static final Icon PDFPRINT = getDefaultIcon("pdfprint", "/com/fr/web/images/pdfPrint.png");
	public static final Icon APPLETPRINT = getDefaultIcon("appletprint", "/com/fr/web/images/appletPrint.png");
	public static final Icon PDF = getDefaultIcon("pdf", "/com/fr/web/images/pdf.png");
	public static final Icon EXCEL = getDefaultIcon("excel", "/com/fr/web/images/excel.png");
	public static final Icon WORD = getDefaultIcon("word", "/com/fr/web/images/word.png");
	public static final Icon PRINT = getDefaultIcon("print", "/com/fr/web/images/print.png");
	public static final Icon EXPORT = getDefaultIcon("export", "/com/fr/web/images/export.png");
	public static final Icon EMAIL = getDefaultIcon("email", "/com/fr/web/images/email.png");
	public static final Icon FROZEN = getDefaultIcon("frozzen", "/com/fr/web/images/frozen.png");
	public static final Icon DEFAULT = getDefaultIcon("default", "/com/fr/web/images/default.png");

	public static final Icon DELETECOLUMN = getDefaultIcon("deletecolumn", "/com/fr/web/images/deleteColumn.png");
	public static final Icon DELETEROW = getDefaultIcon("deleterow", "/com/fr/web/images/deleteRow.png");
	public static final Icon APPENDCOLUMN = getDefaultIcon("appendcolumn", "/com/fr/web/images/appendColumn.png");
	public static final Icon APPENDROW = getDefaultIcon("appendrow", "/com/fr/web/images/appendRow.png");

	public static final Icon VERIFY = getDefaultIcon("verify", "/com/fr/web/images/verify.gif");
	public static final Icon ADD = getDefaultIcon("add", "/com/fr/web/images/add.png");
	public static final Icon DELETE = getDefaultIcon("delete", "/com/fr/web/images/delete.png");

	
	/**
	 * Lower-cases the name, then records it both in the map and in the built-in list; a repeated
	 * name replaces the map entry but adds a second list entry.
	 */
	private static Icon getDefaultIcon(String name, String path){
		name = name.toLowerCase();
		Icon ic = new Icon(name, path);
		iconMap.put(name, ic);
		systemIconList.add(name);
		return ic;
	}
	
	/**
	 * Pairs an icon image with the rectangle it occupies in the sprite; used only inside
	 * init4Image.
	 */
	private static class ImageInfo{
		private Image image;
		private Rectangle rectangle;
		
		public ImageInfo(Image image, Rectangle rectangle){
			this.setImage(image);
			this.setRectangle(rectangle);
		}
		
		
		public Image getImage() {
			return image;
		}
		public void setImage(Image image) {
			this.image = image;
		}
		public Rectangle getRectangle() {
			return rectangle;
		}
		public void setRectangle(Rectangle rectangle) {
			this.rectangle = rectangle;
		}
	}
	
	/**
	 * Per-icon result of init4Image, kept at the same index the icon has in iconMap: its name, its
	 * request key and its CSS background offset.
	 */
	private static class IconInfo{
		private String name;
		private String path;		//	the image key used in the web request
		private String css;
		
		public IconInfo(String name, String path, String css){
			this.setName(name);
			this.setPath(path);
			this.setCss(css);
		}
		
		
		public String getCss() {
			return css;
		}
		public void setCss(String css) {
			this.css = css;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getPath() {
			return path;
		}
		public void setPath(String path) {
			this.path = path;
		}
		
	}
	
	
	/**
	 * Null until the first build; slots stay null for icons with a blank name.
	 */
	private IconInfo[] iis = null;
	private Image allInOneImage = null;
	/**
	 * Two stylesheet variants, both refilled by init4Css; getCssFile picks one by user agent.
	 */
	private StringBuffer iconCss = new StringBuffer();
	private StringBuffer iconCss2 = new StringBuffer();
	private static final String ICONCLASSNAME = "x-emb-";
	/**
	 * 0 means the sprite and CSS are stale and getCssInfo must rebuild them; set to 1 only after a
	 * full build with a web root.
	 */
	private int mark4Init = 0;
	public static final int DEFAULT_ICONWIDTH = 16;
	public static final int DEFAULT_ICONHEIGHT = 16;
	/**
	 * Prefix of the per-icon request key; getIconImage4Web strips this many characters to get the
	 * icon name back.
	 */
	public static final String ICONRESOURCE = "icon_name_";

	
	/**
	 * Stacks every image at x = 0 with a 2px gap below each, and makes the sprite as wide as the
	 * widest image. Example: a 16x16 icon, then a 20x18 one: the first rect is (0,0,16,16) and
	 * height becomes 18; the second is (0,18,20,18), height becomes 38 and width 20.
	 */
	private void init4Image(){
		int width = 0;
		int height = 0;		
		int w = 0;
		int h = 0;
		
		int spacing = 2;
		iis = new IconInfo[iconMap.size()];
		ImageInfo[] ifs = new ImageInfo[iconMap.size()];
		for(int i = 0; i < iconMap.size(); i++){
			Icon ic = (Icon)iconMap.getByIndex(i);
			String p = ic.getPath();
			String n = ic.getName();
			
			// A blank name leaves both iis[i] and ifs[i] null, so the later loops skip this index.
			if(StringUtils.isBlank(n))
				continue;
			
			Image image = null;
			
			// Icons with a built-in name and a path are read again from that path on every build.
			// Other icons use the image they already hold.
			if(isSystemIcon(n) && !StringUtils.isBlank(p)){
				//	路径须以分隔符开头
				if(!p.startsWith("/") && !p.startsWith("\\"))
					p = File.separator + p;
				image = BaseUtils.readImage(p);
				ic.setImage(image);
			} else {
				image = ic.getImage();
				if(image != null) p = ICONRESOURCE + n;
			}

			// The key is always prefix plus name, even when no image was found.
			iis[i] = new IconInfo(n, ICONRESOURCE + n, null);
			
			if(image != null){
				// Image.getWidth returns -1 while the width is not yet known; the 16px default
				// then stands in for it, and the same goes for the height.
				w = image.getWidth(null);
				w = (w > -1 ? w : DEFAULT_ICONWIDTH);
				h = image.getHeight(null);
				h = (h > -1 ? h : DEFAULT_ICONHEIGHT);

				Rectangle r = new Rectangle(0,height,w,h);
				width = (width > w ? width : w);
				height += (h + spacing);


				ifs[i] = new ImageInfo(image, r);
			}else{
				ifs[i] = null;
			}
		}
		
		//	all in one
		BufferedImage bi = GraphHelper.createBufferedImage(width, height);
		Graphics2D g2d = bi.createGraphics();
		for(int i = 0; i < iis.length; i++){
			if(ifs[i] == null)
				continue;
			
			Rectangle r = ifs[i].getRectangle();
			Image image = ifs[i].getImage();
			// The clip limits the drawing to this icon's rectangle; restoring the previous clip
			// afterwards keeps the next icon from being cut by it.
			Shape s = g2d.getClip();
			g2d.clip(r);
			g2d.drawImage(image, r.x, r.y, null);
			g2d.setClip(s);
		}
		bi.flush();
		g2d.dispose();

		allInOneImage = bi;
		
		for(int i = 0; i< iis.length; i++){
			if(ifs[i] == null || iis[i] == null)
				continue;

			//	image css info
			Rectangle r = ifs[i].getRectangle();
			// Background position is x, then the negated y, shifting the sprite up so this icon's
			// row shows; the rect at y = 18 gives "0px -18px".
			iis[i].setCss(r.x + "px " + "-" + r.y + "px");
		}
	}
	
	/**
	 * Clears both buffers, then writes one rule per icon into each: the first places the shared
	 * sprite URL at the icon's offset, the second points the filter at the icon's own image URL.
	 */
	private void init4Css(String webRoot){
		//	css
		iconCss.setLength(0);
		iconCss2.setLength(0);
		for(int i = 0; i < iis.length; i++){
			// Icons without an image never received a CSS offset, so they get no rule.
			if(iis[i] == null || iis[i].getCss()==null)
				continue;
			
			iconCss.append(".").append(ICONCLASSNAME).append(iis[i].getName()).append("{")
			.append("background:").append("url(").append(getAllInOneImageUrl(webRoot)).append(") ")
			.append("no-repeat ").append(iis[i].getCss()).append(";").append("}\n");
			
			iconCss2.append(".").append(ICONCLASSNAME).append(iis[i].getName()).append("{\n")
			.append("filter: progid:DXImageTransform.Microsoft.AlphaImageLoader(src='")
			.append(getAllInOneImagePath(webRoot, iis[i].getPath())).append("');\n")
			.append("}\n");
		}
	}
	
	
	/**
	 * Matches by name only and returns the CSS class name prefixed with "css:", or null when no
	 * built entry has that name.
	 */
	public String getCssInfo(String name, String webRoot){
		if(name == null)
			return null;
		name = name.toLowerCase();
		
		// The flag belongs to this manager. addIcon and removeIcon reset it to 0, which forces a
		// rebuild on the next call.
		if(mark4Init <= 0){
			// With a null web root only the sprite is built and "" is returned; the flag stays 0,
			// so the next call builds again.
			init4Image();
			//	java call, not web call: only the image is built
			if(webRoot == null)
				return "";
			init4Css(webRoot);
			mark4Init = 1;
		}
		
		if(iis != null){
			for(int i = 0; i < iis.length; i++){
				if(iis[i] == null)
					continue;
				
				if(iis[i].getName() == null) 
					continue;
				
				if(iis[i].getName().equals(name))
					return "css:" + ICONCLASSNAME + iis[i].getName();
			}
		}
		
		return null;
	}
	
	/**
	 * Returns whatever init4Css last built, so the result is empty until getCssInfo has run with a
	 * web root. User agents containing "MSIE 6.0" get the filter variant.
	 */
	public byte[] getCssFile(String webRoot, String userAgent){
		//	IE6 gets the AlphaImageLoader filter css
		if(userAgent.indexOf("MSIE 6.0") == -1)
			return iconCss.toString().getBytes();
		else
			return iconCss2.toString().getBytes();
	}

	/**
	 * Empty array before the first build.
	 */
	public byte[] getAllInOneImage(){
		if(allInOneImage != null){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			BaseUtils.writeImage(allInOneImage, "png", baos);
			return baos.toByteArray();
		}
		return new byte[0];
	}
	
	/**
	 * The key must start with the prefix; the first ICONRESOURCE.length() characters are dropped
	 * unchecked, e.g. "icon_name_Print" gives "Print", then "print".
	 */
	public byte[] getIconImage4Web(String key){
		//	key start icon_name_
		key = key.substring(ICONRESOURCE.length());
		if(key == null)
			return new byte[0];
		
		Image image = getIconImage(key.toLowerCase());
		if(image != null){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			BaseUtils.writeImage(image,	"png", baos);
			return baos.toByteArray();
		}
		return new byte[0];
	}
	
	public String getAllInOneImageUrl(String webRoot){
		return webRoot + "?op=attach_image&id=toolbar-image.png";
	}
	
	private String getAllInOneImagePath(String webRoot, String key){
		return webRoot + "?op=attach_image&id=" + key;
	}
	
	public boolean contains(String name){
		if(name == null)
			return false;
		
		name = name.toLowerCase();
		return iconMap.containsKey(name);
	}
	
	/**
	 * Rejects a null icon, a blank name or a missing image. The name is lower-cased on the
	 * caller's Icon itself. A taken name is kept unless replace is true. Because the map is
	 * static, the icon appears in every manager, but only this manager's flag is reset.
	 */
	public boolean addIcon(Icon ic, boolean replace){
		if(ic == null || StringUtils.isBlank(ic.getName()) || ic.getImage() == null)
			return false;
		
		String name =  ic.getName().toLowerCase();
		ic.setName(name);

		if(iconMap.containsKey(name) && !replace)
			return false;

		iconMap.put(name, ic);
		mark4Init = 0;
		
		return true;
	}
	
	/**
	 * Built-in names can be removed from the map as well.
	 */
	public boolean removeIcon(String name){
		if(StringUtils.isBlank(name))
			return false;
		
		name = name.toLowerCase();
		
		if(iconMap.remove(name) != null) {
			mark4Init = 0;
			return true;
		}
		
		return false;
	}
	
	public int getIconCount(){
		return iconMap.size();
	}
	
	public boolean isSystemIcon(String name){
		if(name == null)
			return false;
		name = name.toLowerCase();
		return systemIconList.contains(name);
	}
	
	/**
	 * Uses the registry's own instance, so an image read from its path is cached on that shared
	 * icon for later calls. A path without a leading slash or backslash gets the platform
	 * separator in front, e.g. "images/a.png" becomes "/images/a.png" on Unix.
	 */
	public Image getIconImage(String name){
		if(name == null)
			return null;
		
		name = name.toLowerCase();
		
		Icon ic = getIcon4Self(name);
		if(ic == null)
			return null;
		
		Image image = null;
		if(ic.getImage() != null){
			image = ic.getImage();
		}else{
			String path = ic.getPath();
			if(StringUtils.isBlank(path)){
				return null;
			}
			
			if(!path.startsWith("/") && !path.startsWith("\\"))
				path = File.separator + path;
			image = BaseUtils.readImage(path);
			ic.setImage(image);
		}
		return image;
	}
	
	/**
	 * Returns a clone, so callers can change it without touching the registry; a non-String name
	 * gives null.
	 */
	public Icon getIcon(Object name) throws CloneNotSupportedException{
		if(name == null || (name instanceof String) == false)
			return null;
		
		name = ((String)name).toLowerCase();
		Icon ic = (Icon)iconMap.get(name);
		if(ic == null)
			return null;
		
		return (Icon)ic.clone();
	}
	
	private Icon getIcon4Self(Object name){
		if(name == null || (name instanceof String) == false)
			return null;
		
		name = ((String)name).toLowerCase();
		Icon ic = (Icon)iconMap.get(name);
		
		return ic;
	}
	
	public Object[] getIconNames(){
		return iconMap.keySet().toArray();
	}
	
	/**
	 * Each child tag becomes an Icon passed to addIcon with replace false, so names already
	 * present, built-ins included, are kept and icons that read no image are dropped.
	 */
	public void readXML(XMLableReader reader){
		if(reader.isChildNode()){
			String tag = reader.getTagName();
			Icon ic = new Icon();
			if(Icon.XML_TAG.equals(tag))
				reader.readXMLObject(ic);
			addIcon(ic, false);
		}
	}
    
	public void writeXML(PrintWriter writer){
		writer.print("<" + XML_TAG + ">");
		
		if(iconMap == null || iconMap.size() <= 0){
			//	nothing
		}else{
			for(int i = 0; i < iconMap.size(); i++){
				Icon ic = (Icon)iconMap.getByIndex(i);
				// Built-in names are skipped, including one whose map entry was replaced through
				// addIcon.
				if(isSystemIcon(ic.getName()))
					continue;
				ic.writeXML(writer);
			}
		}
		
		writer.print("</" + XML_TAG + ">");
	}

	
	public Object clone() throws CloneNotSupportedException{
		// Object.clone copies fields only, so the copy shares iis, the sprite image and both
		// StringBuffers with this manager.
		IconManager ic = (IconManager)super.clone();
		return ic;
	}
	
}
