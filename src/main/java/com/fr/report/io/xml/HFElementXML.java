/*
 * Converts page header and footer elements to and from XML. writeXML emits an HFElement tag naming
 * the element's short class name, then writes only the children its type carries: font and
 * formula, font and format, font and CDATA text, or an image. readXML reverses this by loading the
 * class named in the className attribute from the headerfooter package and filling it through an
 * anonymous reader chosen by type. A Parameter child makes readXML return a formula element in
 * place of the element it created.
 */
package com.fr.report.io.xml;

import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.headerfooter.DateHFElement;
import com.fr.report.core.headerfooter.FormulaHFElement;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.core.headerfooter.ImageHFElement;
import com.fr.report.core.headerfooter.ParameterHFElement;
import com.fr.report.core.headerfooter.TextHFElement;

import java.io.PrintWriter;

/**
 * 报表页眉页脚导出的XML生成者
 */
public class HFElementXML {

    /**
     * 写入XML
     *
     * @param w  writer
     * @param hf 页眉页脚具体内容
     */
    public static void writeXML(PrintWriter w, HFElement hf) {
        // The short class name is what readXML later prefixes with the headerfooter package to
        // load the class again.
        w.println("<HFElement className=\"" + BaseCoreUtils.getClassName(hf.getClass().getName()) + "\">");
        // Each child element is written only when its value is non-null, so readXML must tolerate
        // any of them being absent.
        if(hf instanceof FormulaHFElement){
            FormulaHFElement f = (FormulaHFElement)hf;
            if(f.getFRFont() != null){
                BaseXMLUtils.writeFRFont(w, f.getFRFont());
            }
            if(f.getFormulaContent() != null){
                w.println("<Formula content=\"" + BaseXMLUtils.xmlAttrEncode(f.getFormulaContent()) + "\" />");
            }
        }else if(hf instanceof DateHFElement){
            DateHFElement date = (DateHFElement)hf;
            if(date.getFRFont() != null){
                BaseXMLUtils.writeFRFont(w, date.getFRFont());
            }
            if(date.getFormat() != null){
                ReportXMLUtils.writeFormat(w, date.getFormat());
            }
        }else if(hf instanceof TextHFElement){
            TextHFElement text = (TextHFElement)hf;
            if(text.getFRFont() != null){
                BaseXMLUtils.writeFRFont(w, text.getFRFont());
            }
            if(text.getText() != null){
                w.println(BaseXMLUtils.CDATAWrapper(text.getText()));
            }
        }else if(hf instanceof ImageHFElement){
            ImageHFElement image = (ImageHFElement)hf;
            if(image.getImage() != null){
                BaseXMLUtils.writeImage(w, image.getImage());
            }
        }
        w.println("</HFElement>");
    }

    /**
     * 读取XML
     *
     * @param r  reader
     * @return 页眉页脚具体内容
     */
    public static HFElement readXML(XMLableReader r) {
        // The one-element arrays let the anonymous readers below reach the element through a final
        // local.
        final DateHFElement[] dateHFElement = new DateHFElement[1];
        final TextHFElement[] textHFElement = new TextHFElement[1];
        final ImageHFElement[] imageHFElement = new ImageHFElement[1];
        HFElement hf = null;
        String className;
        if ((className = r.getAttr("className")) != null) {
            // Any failure to load or instantiate the named class leaves hf null, and the method
            // then returns null without reading the children.
            try {
                Class<?> classXML = FRCoreContext.classForName("com.fr.report.core.headerfooter." + className);
                hf = (HFElement)classXML.newInstance();
            } catch (Exception e) {
                // 无法实例化时返回null
            }
        }
        if(hf == null){
            return hf;
        }else if(hf instanceof DateHFElement){
            dateHFElement[0] = (DateHFElement)hf;
            r.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader r) {
                    if (r.isChildNode()) {
                        String tagName = r.getTagName();
                        if(BaseXMLUtils.isFRFontTagName(tagName)){
                            dateHFElement[0].setFRFont(BaseXMLUtils.readFRFont(r));
                        }else if(tagName.equals("Format")){
                            dateHFElement[0].setFormat(ReportXMLUtils.readFormat(r));
                        }
                    }
                }
            });
        }else if(hf instanceof TextHFElement){
            textHFElement[0] = (TextHFElement)hf;
            // The XMLObject starts with no object; it is used as a holder so the inner reader can
            // supply a replacement element through obj.
            final XMLObject xmlObject = new XMLObject(null) {
                public void readXML(XMLableReader r) {
                    if (r.isCharacters()) {
                        // a text split over several CDATA sections comes in one piece at a time
                        textHFElement[0].setText(textHFElement[0].getText() + r.getContent());
                    }else if (r.isChildNode()) {
                        String tagName = r.getTagName();
                        if(BaseXMLUtils.isFRFontTagName(tagName)){
                            textHFElement[0].setFRFont(BaseXMLUtils.readFRFont(r));
                        }else if("Formula".equals(tagName)){
                            String fcontent;
                            if((fcontent = r.getAttr("content")) != null){
                            	((FormulaHFElement)textHFElement[0]).setFormulaContent(fcontent);
                            }
                        }else if ("Parameter".equals(tagName)) {
                            ((ParameterHFElement)textHFElement[0]).setParameter(ReportXMLUtils.readParameter(r));
                            // 参数元素转换为公式元素
                            obj = new FormulaHFElement("=$" + ReportXMLUtils.readParameter(r).getName());
                            ((TextHFElement)obj).setText(textHFElement[0].getText());
                            ((TextHFElement)obj).setFRFont(textHFElement[0].getFRFont());
                        }
                    }
                }
            };
            r.readXMLObject(xmlObject);
            // When a Parameter child was read, the holder contains a new FormulaHFElement built
            // from the parameter name, so a parameter named year comes back as a formula element
            // with content "=$year" and the same text and font.
            if(xmlObject.getObject() != null){
                hf = (HFElement)xmlObject.getObject();
            }
        }else if(hf instanceof ImageHFElement){
            imageHFElement[0] = (ImageHFElement)hf;
            r.readXMLObject(new XMLReadable() {
                public void readXML(XMLableReader r) {
                    // The tag name is checked on every callback, so an Image tag at any depth sets
                    // the image.
                    if (r.getTagName().equals("Image")) {
                        imageHFElement[0].setImage(BaseXMLUtils.readImage(r));
                    }
                }
            });
        }
        return hf;
    }
}
