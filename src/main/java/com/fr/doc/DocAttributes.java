/*
 * Holds the settings for turning a documentation project into static HTML, and does the file
 * writing for it. genDocTree loads the tree from tree.xml in the project directory. DocTree.toHTML
 * then opens index.html through createDocTreeWriter and, through each node's toJSONConfig, calls
 * genFrameFile, which writes one page under files/ along with its breadcrumb and previous/next
 * links. copyImage2OutDir copies images into images/. The project directory and the image counter
 * are static and so shared by every instance, while readXML and writeXML persist the other
 * settings.
 */
package com.fr.doc;

import com.fr.base.StringUtils;
import com.fr.base.XMLFileManager;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.html.Tag;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.doc.piece.FooterPiece;
import com.fr.doc.piece.HeaderPiece;
import com.fr.doc.piece.Piece;
import com.fr.doc.piece.PieceXMLUtils;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocAttributes extends XMLFileManager {
  
  /**
   * Shared counter that names copied images 1, 2, 3 and so on across all instances; nothing in
   * this class resets it.
   */
  private static int imageNameIndex = 1;
  
  private static DocAttributes docAttributes = null;
  
  private HeaderPiece header = null;
  private FooterPiece footer = new FooterPiece();
  private boolean showNavi = true;

  private String webAppName = "WebReport";
  private String servletName = "ReportServer";
  private String reportletHome = "%FR_HOME%\\WebReport\\WEB-INF\\reportlets\\";
  private String outDir = "D:\\FineReport\\develop\\release\\package\\6.5\\doc_html";
  
  private String imagesDir = "images";
  private String filesDir = "files";
  private String resources = "resources";
  
  
  /**
   * Static, so it is shared by every instance; the private constructor overwrites it, and
   * genDocTree, getProjectDir and TreeNodeFrag.genFrame read it.
   */
  private static String projectDir = "C:\\DOCProject";
  
  //是否是编写阶段的预览
  //默认为false
  private boolean editorView = false;
  
  public DocAttributes() {}
  
  /**
   * Only a non-null argument replaces the shared project directory; with null the previous value
   * stays.
   */
  private DocAttributes(String projectDir) throws Exception {
    if(projectDir != null){
      DocAttributes.projectDir = projectDir;
    }
  }
  
  /**
   * Rebuilds the cached instance on first use or whenever the argument differs from the stored
   * directory, so settings held by the old instance such as outDir or header are dropped; with the
   * same directory the existing object is returned.
   */
  public static DocAttributes getDocAttributesInstance(String projectDir) throws Exception {
    if(null == docAttributes || !DocAttributes.projectDir.equals(projectDir)){
      docAttributes = new DocAttributes(projectDir);
    }
    return docAttributes;
  }
  
  public boolean isEditorView() {
    return editorView;
  }
  
  public void setEditorView(boolean editorView) {
    this.editorView = editorView;
  }
  
  public HeaderPiece getHeader() {
    return header;
  }
  
  public void setHeader(HeaderPiece header) {
    this.header = header;
  }
  
  public FooterPiece getFooter() {
    return footer;
  }
  
  public void setFooter(FooterPiece footer) {
    this.footer = footer;
  }

  public boolean isShowNavi() {
    return showNavi;
  }
  
  public void setShowNavi(boolean showNavi){
    this.showNavi = showNavi;
  }
  
  public String getProjectDir(){
    return projectDir;
  }
  
  public String getOutDir(){
    return this.outDir;
  }
  
  public void setOutDir(String outDir){
    this.outDir = outDir;
  }

  public String getWebAppName(){
    return webAppName;
  }

  public void setWebAppName(String webAppName){
    this.webAppName = webAppName;
  }
  
  public String getServletName(){
    return servletName;
  }
  
  public String getReportletHome() {
    return reportletHome;
  }

  public void setReportletHome(String reportletHome) {
    this.reportletHome = reportletHome;
  }

  /**
   * Any failure, including a missing tree.xml, is only printed, and an empty tree with no root is
   * returned, which DocTree.toHTML then skips.
   */
  public DocTree genDocTree() throws Exception {
    DocTree docTree = new DocTree();
    try {
      FileInputStream ins = new FileInputStream(new File(projectDir + File.separator +"tree.xml"));
      docTree.readInputStreamXML(ins);
    } catch (Throwable e){
      e.printStackTrace();
    }
    return docTree;
  }

  /**
   * Creates outDir/index.html if needed and opens it for overwriting; the caller owns the writer
   * and must close it, as DocTree.toHTML does.
   */
  public PrintWriter createDocTreeWriter() throws Exception {
    File docTreeFile = new File(BaseCoreUtils.pathJoin(new String[]{getOutDir(), "index.html"}));
    if(!docTreeFile.exists()){
      Utils.mkfile(docTreeFile);
    }      
    return new PrintWriter(new FileOutputStream(docTreeFile));
  }

  /**
   * Returns the relative path 'files/<id>.html' that the tree links to. The frame is built lazily
   * here; if the node still has none (blank path, not editable, or no source file and no
   * children), '' is returned and no page is written. Write errors are only printed, so the path
   * is returned either way.
   */
  public String genFrameFile(TreeNodeFrag node) throws Exception {
    if(node.getFrame() == null){
      node.genFrame(this);
    }
    Frame frame = node.getFrame();
    if(frame == null) return "";
    Map paramMap = new HashMap();
    String parents = genParentsDiv(node);
    if(StringUtils.isNotEmpty(parents)){
      paramMap.put("parents", parents);
    }
    if(isShowNavi()){
      paramMap.put("navigator", genNavigator(node));
    }

    // Pages are named by the numeric id alone, so two nodes with the same id write the same file
    // and the later one wins.
    String fileName = node.getId() + ".html";
    try {
      File frameFile = new File(BaseCoreUtils.pathJoin(new String[]{getOutDir(), this.filesDir, fileName}));
      if(!frameFile.exists()){
        Utils.mkfile(frameFile);
      }
      frame.toHTML(new FileOutputStream(frameFile), this, paramMap);
    } catch (Exception e){
      e.printStackTrace();
    }
    return filesDir + "/" + fileName;
  }

  /**
   * Builds a breadcrumb from the topmost non-root ancestor down to this node, each entry linking
   * to its '<id>.html'; the root, having no parent, never appears. Example: root > A(id 3) > B(id
   * 7) called on B gives '<div>A >> B</div>' linking 3.html and 7.html, while on the root it gives
   * ''.
   */
  private String genParentsDiv(TreeNodeFrag node) {
    String html = "";
    TreeNodeFrag tmp = node;
    List list = new ArrayList();
    while(tmp.getParent() != null){
      list.add("<a class=\"alink\" href='" + tmp.getId() + ".html" + "'>" + tmp.getName() + "</a>");
      tmp = tmp.getParent();
    }
    // Entries were collected from this node upward, so they are emitted in reverse to put the
    // outermost ancestor first.
    if(list.size() > 0){
      html += "<div>";
      for(int i = (list.size() - 1); i >= 0; i--){
        html += list.get(i);
        if(i != 0){
          html += " >> ";
        }
      }
      html += "</div>";
    }
    return html;
  }
  
  /**
   * Ids under 10 give ''. Otherwise the first two digits are summed into one entry and each later
   * digit is emitted plus one. Example: 45 gives '9'; 123 gives '3' then '4', so '34'; 209 gives
   * '2' then '10', so '210'.
   */
  private String getNodeId(int nodeId){
    if(nodeId < 10){
      return "";
    }
    String str = String.valueOf(nodeId);
    String nodeIdStr = "";
    StringBuffer nodeBuffer = new StringBuffer();
    int length = str.length();
    for(int i = 1; i < length; i++){
      if(i < 2){
        nodeBuffer.append(String.valueOf(Integer.valueOf(String.valueOf(str.charAt(0))).intValue() + 
            Integer.valueOf(String.valueOf(str.charAt(1))).intValue()));
      }else{
        nodeBuffer.append(String.valueOf(Integer.valueOf(String.valueOf(str.charAt(i))).intValue() + 1));
      }
    }
    nodeIdStr = nodeBuffer.toString();
    return nodeIdStr;
  }

  /**
   * Builds a one-row table with a left '[上一页]' cell for node.previous() and a right '[下一页]' cell
   * for node.next(); a null neighbour omits its cell. Each link passes 'files/<id>.html' and the
   * getNodeId string to a JavaScript link call.
   */
  private String genNavigator(TreeNodeFrag node) {
    String prev = "", next = "", prevNodeId = "", nextNodeId = "";
    TreeNodeFrag root = null;
    
    TreeNodeFrag prevNode = node.previous();
    if(prevNode != null){
      prev += (prevNode.getId() + ".html");
      prevNodeId = (prevNode != null) ? getNodeId(prevNode.getId()) : "";
    }
    TreeNodeFrag nextNode = node.next();
    if(nextNode != null){
      next += (nextNode.getId() + ".html");
      nextNodeId = (nextNode != null) ? getNodeId(nextNode.getId()) : "";
    }
    Tag tr = new Tag("tr");
    if(StringUtils.isNotEmpty(prev)){
      tr.sub(new Tag("td").attr("align", "left").sub(new Tag("span").sub("<a href=\"javascript:link('files/" + prev + "','" + prevNodeId + "')\">[上一页]</a>")));
    }
    if(StringUtils.isNotEmpty(next)){
      tr.sub(new Tag("td").attr("align", "right").sub(new Tag("span").sub("<a href=\"javascript:link('files/" + next + "','" + nextNodeId + "')\">[下一页]</a>")));
    }
    Tag comp = new Tag();
    comp.sub(new Tag("table").sub(new Tag("tbody").sub(tr)));
    return comp.toHtml();
  }

  /**
   * In editor view the source path is returned and nothing is copied. Otherwise the file goes to
   * outDir/images under the next counter value plus its original extension, and a path relative to
   * a page in files/ is returned, e.g. the third image 'pic.png' becomes images/3.png and
   * '../images/3.png'.
   */
  public String copyImage2OutDir(String resource) {
    if(editorView){
      return resource;
    }
    try {
      File img = new File(resource);
      String newName = (imageNameIndex++) + resource.substring(resource.lastIndexOf("."));
      File outImg = new File(BaseCoreUtils.pathJoin(new String[]{getOutDir(), this.imagesDir, newName}));
      if(!outImg.exists()){
        Utils.mkfile(outImg);
      }
      Utils.copyBinaryTo(new FileInputStream(img), new FileOutputStream(outImg));
      return "../" + imagesDir + "/" + newName;
    } catch (Exception e){
      System.out.println(resource);
      return "../" + this.imagesDir + "/error.png";
    }
  }
  
  public void setServletName(String servletName){
    this.servletName = servletName;
  }

  /**
   * Attributes that are present override the field defaults, and absent ones keep them. A child
   * 'P' element is parsed as a piece and replaces the header or the footer by its type; any other
   * piece type is ignored.
   */
  public void readXML(XMLableReader reader){
    if(reader.isAttr()){
      String showNavi = reader.getAttr("showNavi");
      if(showNavi != null){
        setShowNavi(Boolean.valueOf(showNavi).booleanValue());
      }
      String webapp = reader.getAttr("webapp");
      if(webapp != null){
        setWebAppName(webapp);
      }
      String servletName = reader.getAttr("servlet");
      if(servletName != null){
        setServletName(servletName);
      }
      String outDir = reader.getAttr("outdir");
      if(outDir != null){
        setOutDir(outDir);
      }
    }
    if(reader.isChildNode()){
      if("P".equals(reader.getTagName())){
        Piece pp = PieceXMLUtils.readPieceXML(reader);
        if(pp instanceof HeaderPiece){
          this.header = (HeaderPiece)pp;
        } else if (pp instanceof FooterPiece){
          this.footer = (FooterPiece)pp;
        }
      }
    }
  }

  /**
   * Writes showNavi, webapp and servlet only when they differ from their field defaults, which
   * readXML falls back to when they are absent; outdir is written whenever non-empty, and header
   * and footer are nested inside when set.
   */
  public void writeXML(PrintWriter writer){
    writer.print("<DocAttr");
    if(showNavi != true){
      writer.print(" showNavi=\""+ isShowNavi() +"\"");
    }
    if(!"WebReport".equals(this.webAppName)){
      writer.print(" webapp=\""+ BaseXMLUtils.xmlAttrEncode(this.webAppName) +"\"");
    }
    if(!"ReportServer".equals(this.servletName)){
      writer.print(" servlet=\""+ BaseXMLUtils.xmlAttrEncode(this.servletName) +"\"");
    }
    if(!StringUtils.isEmpty(outDir)){
      writer.print(" outdir=\""+ BaseXMLUtils.xmlAttrEncode(outDir) +"\"");
    }
    writer.println(">");
    if(this.header != null){
      this.header.writeXML(writer);
    }
    if(this.footer != null){
      this.footer.writeXML(writer);
    }
    writer.println("</DocAttr>");
  }
}
