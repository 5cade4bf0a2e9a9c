/*
 * Named icon stored either as a file path or as an in-memory image. It is written as an Icon
 * element with a NAME child followed by a PATH or an ICONIMAGE child, and it is read back one
 * child at a time. The path takes priority when writing, and an icon without a name is saved as an
 * empty element.
 */
package com.fr.report.web.ui;

import com.fr.base.XMLable;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLableReader;

import java.awt.Image;
import java.io.PrintWriter;

/**
 * 图标，按路径或图片保存
 */
public class Icon implements XMLable {
	/**
	 * Tag name of the outer element that writeXML opens and closes.
	 */
	public static String XML_TAG = "Icon";
    private  String name;
    private  String path;
    private Image image;

	/**
	 * @return 图片
	 */
	public Image getImage() {
		return image;
	}

	/**
	 * 设置Image
	 * @param img 图片
	 */
	public void setImage(Image img) {
		this.image = img;
	}

    public Icon() {
    }

	/**
	 * 构造函数
	 * @param name 名字
	 * @param path 路径
	 */
    public Icon(String name, String path){
        this.name = name;
        this.path = path;
    }
    //图标保存在内存中时使用的构造函数
    public Icon(String name, Image image){
        this.name = name;
        this.image = image;
    }

	/**
	 * @return 字符串
	 */
	public String getName() {
		return this.name;
	}
	/**
     * @param name 名字
     */
    public void setName(String name){
        this.name = name;
    }
	/**
	 * @return 路径
	 */
	public String getPath() {
		return this.path;
	}
	/**
     * @param path 路径
     */
    private void setPath(String path){
        // Private, so a path comes only from the constructor or from a PATH element in readXML.
        this.path = path;
    }

	/**
	 * 读入XML文件
	 * @param reader XMLableReader
	 */
	public void readXML(XMLableReader reader) {
	    String value  = null;
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
			// An element with no value leaves the current name or path unchanged.
			if("NAME".equals(tagName)){
				if ((value = reader.getElementValue()) != null) {
					setName(value);
				}
			}else if("PATH".equals(tagName)){
				if ((value = reader.getElementValue()) != null) {
					setPath(value);
				}
			}else if ("ICONIMAGE".equals(tagName)) {
	            // A nested reader captures the image from an Image child of ICONIMAGE, and the
	            // icon's image is then set to whatever object that reader holds.
	            XMLObject xmlObj = new XMLObject(null){
	                public void readXML(XMLableReader reader) {
	                    if (reader.isChildNode() && reader.getTagName().equals("Image")) {
	                        this.obj = BaseXMLUtils.readImage(reader);
	                    }
	                }
	            };
	            reader.readXMLObject(xmlObj);
	            setImage((Image)xmlObj.getObject());
	        }
        }
	}

	/**
	* @param writer PrintWriter
	*/
	public void writeXML(PrintWriter writer) {
        writer.print("<" + XML_TAG +">");
		//没有名字的icon不写内容
		if(this.getName()==null){
			writer.print("</" + XML_TAG + ">");
			return;
		}
		writer.print("<NAME>" + BaseXMLUtils.CDATAWrapper(this.getName()) + "</NAME>");
        if (this.getPath() != null) {
            writer.print("<PATH>" + BaseXMLUtils.CDATAWrapper(this.getPath()) + "</PATH>");
        }else if (image != null) {
            writer.print("<ICONIMAGE>");
            BaseXMLUtils.writeImage(writer, image);
            writer.print("</ICONIMAGE>");
        }
        writer.print("</" + XML_TAG + ">");
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
