package com.fr.chart;

import com.fr.base.FRFont;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.TextAttr;
import com.fr.chart.core.glyph.TextGlyph;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.util.Utils;

import java.io.PrintWriter;

/**
 * A Title represent the chart title showed in the chart.
 */
public class Title extends ChartModule implements XMLable
{
	private static final long serialVersionUID = 1L;

	public static final String XML_TAG = "Title";

	private Object text = "";
	private TextAttr textAttr = new TextAttr();
	private boolean isTitleVisble = true;

	/**
	 * Constructor.
	 */
	public Title()
	{
		// bold italic
		FRFont font = FRFont.getInstance().applyStyle(3);
		this.textAttr.setFRFont(font);
	}

	/**
	 * Constructor.
	 */
	public Title(Object text)
	{
		this.setTextObject(text);
	}

	/**
	 * Return all glyph of this title.
	 * @return all glyph of this title
	 */
	@Override
	public TextGlyph createGlyph()
	{
		// A hidden title yields no glyph, so callers must accept null.
		if(!isTitleVisble()) return null;
		Object title = getTextObject();
		String textValue = null;
		// A formula is shown as its raw content text, not as an evaluated result.
		if(title instanceof Formula){
			textValue = ((Formula)title).getContent(); 
		}
		else{
			textValue = Utils.objectToString(this.text);
		}
		String myText = textValue.toString();
		TextGlyph glyph = new TextGlyph(myText, this.textAttr);
		glyph.setInfo(this.getInfo());
		return glyph;
	}

	/**
	 * Return the text string of the title.
	 *  
	 *  @return the text string of the title.
	 */
	public Object getTextObject()
	{
		return text;
	}

	/**
	 * Set the text string of the title.
	 *  
	 *  @param text the specified text string.
	 */
	public void setTextObject(Object text)
	{
		this.text = text;
	}

	/**
	 * Set the text attribute of the title.
	 *  
	 *  @param textAttr TextAttr.
	 */
	public void setTextAttr(TextAttr textAttr)
	{
		this.textAttr = textAttr;
	}

	/**
	 * Return the text attribute of the title at present.
	 *  
	 *  @return the text attribute of the title at present.
	 */
	public TextAttr getTextAttr()
	{
		return this.textAttr;
	}

	/**
	 * Set the title visible or not.
	 *  
	 *  @param isTitleVisble whether the title is not visible.
	 */
	public void setTitleVisble(boolean isTitleVisble)
	{
		this.isTitleVisble = isTitleVisble;
	}

	/**
	 * Return the title visible or not at present.
	 *  
	 *  @return the title visible or not at present.
	 */
	public boolean isTitleVisble()
	{
		return isTitleVisble;
	}

	/**
	 * Create a clone.
	 *  
	 *  @return the clone object.
	 *  @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException
	{
		// textAttr is deep-copied, while the text object is shared with the original.
		Title title = (Title)super.clone();
		if(this.getTextAttr()!=null)
			title.setTextAttr((TextAttr)this.getTextAttr().clone());
		return title;
	}

	/**
	 * Read the xml stream and parse related attributes(which are not trivial).
	 *  
	 *  @param reader XMLableReader.
	 */
	@Override
	public void readXML(XMLableReader reader)
	{
		// The parent reads its own child tags first, then the tags below are checked.
		super.readXML(reader);

		if (reader.isChildNode())
		{
			String tagName = reader.getTagName();
			if ("O".equals(tagName))
			{
				text = ReportXMLUtils.readObject(reader);
			}
			else if ("TextAttr".equals(tagName))
			{
				// A TextAttr tag replaces the whole attribute, including the constructor's
				// bold-italic font.
				textAttr = new TextAttr();
				reader.readXMLObject(textAttr);
			}
			else if ("TitleVisible".equals(tagName)) {
				String titleVisible = reader.getAttr("value");
				if(titleVisible != null){
					// Any value other than "true" in any case reads as false; a missing value
					// keeps the current setting.
					setTitleVisble(Boolean.valueOf(titleVisible).booleanValue()); 
				}
			}
		}
	}
	
	/**
	 * Output object to Stream, this is a utility method to write XML conveniently.
	 *  
	 *  @param writer PrintWriter.
	 */
	public void writeXML(PrintWriter writer)
	{
		// The write order is parent content, text, TextAttr, TitleVisible. A null text writes no O
		// element, so reading it back leaves text as "".
		writer.println("<Title>");

		super.writeXML(writer);
		if (this.text != null) {
			ReportXMLUtils.writeObject(writer, this.text);
		}
		if (textAttr != null) {
			textAttr.writeXML(writer);
		}
		writer.println("<TitleVisible value=\"" + isTitleVisble() + "\" />");
	
		writer.println("</Title>");
	}
}
