/*
 * Represents one documentation page: an optional title followed by paragraphs in insertion order.
 * readXML sorts pieces read from a frame element into the title or the paragraph list, and
 * writeXML writes them back. toHTML fills the frame.html template with the rendered title, the
 * paragraphs and the shared footer from DocAttributes.
 */
package com.fr.doc;

import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLableReader;
import com.fr.doc.piece.FooterPiece;
import com.fr.doc.piece.ParagraphPiece;
import com.fr.doc.piece.Piece;
import com.fr.doc.piece.PieceXMLUtils;
import com.fr.doc.piece.TitlePiece;
import com.fr.report.core.ReportUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Frame extends XMLFileManager {
  private TitlePiece titlePiece;
  private List paragraphPieceList = new ArrayList();
  
  public Frame(){}

  public TitlePiece getTitlePiece(){
    return titlePiece;
  }

  public void setTitlePiece(TitlePiece titlePiece){
    this.titlePiece = titlePiece;
  }

  public void addParagraphPiece(ParagraphPiece paragraphPiece){
    paragraphPieceList.add(paragraphPiece);
  }
  
  public int getParagraphCount(){
    return paragraphPieceList.size();
  }

  /**
   * Out-of-range indices give null instead of throwing.
   */
  public ParagraphPiece getParagraphPiece(int index){
    if(index < 0 || index >= getParagraphCount()) return null;
    return (ParagraphPiece)paragraphPieceList.get(index);
  }
  
  public void clearParagraphPiece(){
    paragraphPieceList.clear();
  }

  public void readXML(XMLableReader reader) {
    if(reader.isChildNode()){
      // A second title replaces the first, paragraphs are appended in file order, and other piece
      // types are dropped.
      Piece pp = PieceXMLUtils.readPieceXML(reader);
      if(pp instanceof TitlePiece){
        this.titlePiece = (TitlePiece)pp;
      } else if(pp instanceof ParagraphPiece){
        addParagraphPiece((ParagraphPiece)pp);
      }
    }
  }
  

  public void writeXML(PrintWriter writer){
    writer.println("<frame>");
    PieceXMLUtils.writePieceXML(writer, titlePiece);
    for (int i = 0; i < getParagraphCount(); i++) {
      PieceXMLUtils.writePieceXML(writer, getParagraphPiece(i));
    }
    writer.println("</frame>");
  }

  /**
   * The caller's map is modified in place, or a new one is made for null. 'relative_path' is '../'
   * for generated pages because genFrameFile puts them in files/, one level below the output root,
   * and '' in editor view. Closing the writer also closes out.
   */
  public void toHTML(OutputStream out, DocAttributes attr, Map paramMap) {
    PrintWriter writer = new PrintWriter(out);
    try {
      if(paramMap == null){
        paramMap = new HashMap();
      }
      if(attr.isEditorView()){
        paramMap.put("relative_path", "");
      } else {
        paramMap.put("relative_path", "../");
      }

      prepareHTMLMap(paramMap, attr);

      ReportUtils.dealWithTemplate("com/fr/doc/frame.html", writer, paramMap);
      writer.flush();
    } catch (IOException e){
      e.printStackTrace();
    } finally {
      writer.close();
    }
  }

  /**
   * Keys are added only when their source exists, so a page without a title has no 'title' or
   * 'title_text'. Paragraph HTML is concatenated in list order into one 'paragraph' value, and the
   * header from DocAttributes is not used here.
   */
  private void prepareHTMLMap(Map paramMap, DocAttributes docAttr) {
    if(titlePiece != null){
      paramMap.put("title_text", titlePiece.getText());
      paramMap.put("title", titlePiece.toHTML(docAttr).toHtml());
    }
    if(getParagraphCount() > 0){
      String paragraphs = "";
      ParagraphPiece paragraphPiece = null;
      for(int i=0; i<getParagraphCount(); i++){
        paragraphPiece = getParagraphPiece(i);
        paragraphs += paragraphPiece.toHTML(docAttr).toHtml();
      }
      paramMap.put("paragraph", paragraphs);
    }
    
    FooterPiece footerPiece = docAttr.getFooter();
    if(footerPiece != null){
      paramMap.put("footer", footerPiece.toHTML(docAttr).toHtml());
    }
  }

  public void toPDF() {
    
  }

  public void toWORD() {

  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
