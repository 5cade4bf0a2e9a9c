/*
 * A node of the documentation tree, carrying a numeric id that names its generated page, a display
 * name, a path to its source XML, and ordered children with back-links to the parent. The tree is
 * read and written as nested TNF elements, and readXML rebuilds parent links through addChild
 * because the parent is not written. genFrame builds the node's page content, and previous and
 * next supply neighbours for page navigation. toJSONConfig walks the subtree to produce the
 * navigation JSON, writing each page through DocAttributes.genFrameFile.
 */
package com.fr.doc;

import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLableReader;
import com.fr.doc.piece.ContentPiece;
import com.fr.doc.piece.HyperlinkPiece;
import com.fr.doc.piece.ParagraphPiece;
import com.fr.doc.piece.PlainTextPiece;
import com.fr.doc.piece.SubTitlePiece;
import com.fr.doc.piece.TitlePiece;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class TreeNodeFrag implements XMLable {
  public final static String XML_TAG = "TNF";
  private int id;
  private String name = "";
  private String path = "";
  /**
   * Back-link kept in step by addChild, insertChild, removeChild and clearChildren; it is null for
   * the root and for detached nodes.
   */
  private transient TreeNodeFrag parent = null;
  private List childTreeNodeList = new ArrayList();
  private Frame frame;
  /**
   * When false, genFrame builds nothing, so the node gets no page and no url in the tree.
   */
  private boolean editable = true;

  public TreeNodeFrag() {
  }
  
  public boolean getEditable(){
    return editable;
  }
  
  public void setEditable(boolean editable){
    this.editable = editable;
  }

  public int getId(){
    return id;
  }

  public void setId(int id){
    this.id = id;
  }
  
  public Frame getFrame(){
    return frame;
  }
  
  public void setFrame(Frame frame){
    this.frame = frame;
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

  public void setParent(TreeNodeFrag parent) {
    this.parent = parent;
  }

  public TreeNodeFrag getParent() {
    return parent;
  }

  /**
   * Returns the previous sibling, or the parent when this node is the first child, and null for
   * the root; it does not descend into the previous sibling's children. Example: under P with
   * children [A, B], B.previous() is A and A.previous() is P.
   */
  public TreeNodeFrag previous(){
    if(parent != null){
      TreeNodeFrag node = null;
      for(int i=0;i<parent.getChildCount(); i++){
        if(parent.getChild(i) == this){
          if(i == 0){
            return parent;
          }
          node = parent.getChild(i-1);
          return node;
        }
      }
    }
    return null;
  }

  /**
   * Returns the first child if there is one, else the next sibling. A last child gets null because
   * the search does not climb to the parent's next sibling, so its page has no next link.
   */
  public TreeNodeFrag next(){
    if(getChildCount() > 0){
      return getChild(0);
    }
    if(parent != null){
      TreeNodeFrag node = null;
      for(int i=0;i<parent.getChildCount(); i++){
        // Siblings are matched by identity, not by equals.
        if(parent.getChild(i) == this && i < (parent.getChildCount() -1)){
          node = parent.getChild(i+1);
          return node;
        }
      }
    }
    return null;
  }

  public void addChild(TreeNodeFrag child) {
    if(child == null){
      throw new NullPointerException();
    }
    childTreeNodeList.add(child);
    child.setParent(this);
  }

  public int getChildCount() {
    return childTreeNodeList.size();
  }

  public TreeNodeFrag getChild(int index) {
    if(index < 0 || index >= getChildCount()) return null;
    return (TreeNodeFrag)childTreeNodeList.get(index);
  }

  /**
   * The parent link is cleared so navigation and breadcrumbs no longer reach the detached node.
   */
  public void removeChild(TreeNodeFrag child){
    for(int i=0;i<childTreeNodeList.size();i++){
      if(childTreeNodeList.get(i) == child){
        childTreeNodeList.remove(child);
        child.setParent(null);
      }
    }
  }
  
  /**
   * The index must lie in 0..getChildCount(), as List.add requires; later children shift one place
   * right.
   */
  public void insertChild(TreeNodeFrag treeNode, int index){
    childTreeNodeList.add(index, treeNode);
    treeNode.setParent(this);
  }

  /**
   * Each child is detached before the list is emptied so none keeps a stale parent link.
   */
  public void clearChildren() {
    TreeNodeFrag treeNode = null;
    for(int i=0;i<getChildCount(); i++){
      treeNode = getChild(i);
      treeNode.setParent(null);
    }
    childTreeNodeList.clear();
  }
  
  /**
   * Nothing is built, and frame keeps its previous value, when path is blank, when the node is not
   * editable, or when projectDir/<path>.xml is missing and there are no children. A missing file
   * with children yields a generated index page; an existing file is loaded and, with children,
   * gets a 'CONTENT' heading and the same child list appended.
   */
  public void genFrame(DocAttributes docAttrs) throws Exception {
    if(StringUtils.isBlank(path)) return;
    if(!editable) return;
    // A fresh Frame on each call means a repeated genFrame does not append a second child list.
    Frame frame = new Frame();
    File f = new File(BaseCoreUtils.pathJoin(new String[]{docAttrs.getProjectDir(), path + ".xml"}));
    if(!f.exists()){
      if(getChildCount() <= 0) return;
      //生成标题
      TitlePiece titlePiece = new TitlePiece();
      titlePiece.setText(getName());
      frame.setTitlePiece(titlePiece);
      //生成段落
      ParagraphPiece paragraphPiece = new ParagraphPiece();
      SubTitlePiece stp = new SubTitlePiece("内容:");
      paragraphPiece.addPiece(stp);
      frame.addParagraphPiece(paragraphPiece);
      paragraphPiece = new ParagraphPiece();
      frame.addParagraphPiece(paragraphPiece);
      // The ContentPiece sits in its own paragraph and holds one paragraph per child whose
      // hyperlink target '<id>.html' matches the file name genFrameFile writes for that child.
      ContentPiece cp = new ContentPiece();
      paragraphPiece.addPiece(cp);
      
      for(int k=0;k<getChildCount();k++){
        paragraphPiece = new ParagraphPiece();
        String text = getChild(k).getName();
        String nextFrameFile = getChild(k).getId() + ".html";
        HyperlinkPiece hp = new HyperlinkPiece(text, nextFrameFile);
        paragraphPiece.addPiece(hp);
        cp.addParagraphPiece(paragraphPiece);
      }
    } else {
      frame.readInputStreamXML(new FileInputStream(f));
      if(getChildCount() > 0){
        ParagraphPiece paragraphPiece = new ParagraphPiece();
        PlainTextPiece ptp = new PlainTextPiece("CONTENT");
        paragraphPiece.addPiece(ptp);
        frame.addParagraphPiece(paragraphPiece);
        paragraphPiece = new ParagraphPiece();
        frame.addParagraphPiece(paragraphPiece);
        ContentPiece cp = new ContentPiece();
        paragraphPiece.addPiece(cp);

        for(int k=0;k<getChildCount();k++){
          paragraphPiece = new ParagraphPiece();
          String text = getChild(k).getName();
          String nextFrameFile = getChild(k).getId() + ".html";
          HyperlinkPiece hp = new HyperlinkPiece(text, nextFrameFile);
          paragraphPiece.addPiece(hp);
          cp.addParagraphPiece(paragraphPiece);
        }
      }
    }
    this.frame = frame;
  }

  /**
   * Ids chain 1-based positions onto the parent's id with "_": the third child of the second
   * top-level node is "_2_3". Each call also writes this node's page, and "url" is set only when a
   * frame exists.
   */
  public JSONObject toJSONConfig(DocAttributes docAttr, String parentIDStr, int id) throws Exception {
    JSONObject treeConfig = new JSONObject();
    String thisIDStr = parentIDStr + "_" + id;
    treeConfig.put("id", thisIDStr);
    treeConfig.put("parentId", parentIDStr);
    treeConfig.put("name", name);
    treeConfig.put("value", name);
    
    // genFrameFile builds and writes this node's page as a side effect before the children are
    // visited.
    String url = docAttr.genFrameFile(this);
    if(!StringUtils.isEmpty(url)){
      treeConfig.put("url", "javascript:link('"+ url +"')");
    }
    if(getChildCount() > 0){
      TreeNodeFrag childNodeFrag = null;
      JSONArray children = new JSONArray();
      treeConfig.put("children", children);
      // Passing thisIDStr down makes each child's parentId equal this node's id.
      for(int i=0;i<getChildCount();i++){
        childNodeFrag = getChild(i);
        JSONObject childConfig = childNodeFrag.toJSONConfig(docAttr,thisIDStr,i+1);
        children.put(childConfig);
      }
    } else {
      // Childless nodes are marked leaf instead of getting an empty children array.
      treeConfig.put("leaf", true);
    }
    return treeConfig;
  }

  public void readXML(XMLableReader reader) {
    if(reader.isAttr()){
      String id = reader.getAttr("id");
      if(id != null){
        // A non-numeric id attribute makes Integer.parseInt throw NumberFormatException.
        setId(Integer.parseInt(id));
      }
      String name = reader.getAttr("name");
      if(name != null){
        setName(name);
      }
      String path = reader.getAttr("path");
      if(path != null){
        setPath(path);
      }
      String editable = reader.getAttr("editable");
      if(editable != null){
        setEditable(Boolean.valueOf(editable).booleanValue());
      }
    }
    // Nested TNF elements are read recursively and attached with addChild, which restores the
    // parent links not stored in XML.
    if(reader.isChildNode()){
      if(TreeNodeFrag.XML_TAG.equals(reader.getTagName())){
        TreeNodeFrag cacheFrag = (TreeNodeFrag)reader.readXMLObject(new TreeNodeFrag());
        addChild(cacheFrag);
      }
    }
  }

  public void writeXML(PrintWriter writer) {
    // All four attributes are always written, then the children recursively in order; neither
    // parent nor frame is saved here.
    writer.println("<"+ XML_TAG +" id=\""+ id +"\" name=\""+ BaseXMLUtils.xmlAttrEncode(name) +"\" path=\""+ BaseXMLUtils.xmlAttrEncode(path) +"\" editable=\""+ editable +"\">");
    for(int i=0;i<getChildCount();i++){
      getChild(i).writeXML(writer);
    }
    writer.println("</"+ XML_TAG +">");
  }
  

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
