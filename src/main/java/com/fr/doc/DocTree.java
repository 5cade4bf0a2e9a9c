/*
 * Holds the root of the documentation tree, loads and saves it as a DocTree element, and renders
 * the whole site: toHTML fills the doc.html template into index.html and, while building the
 * navigation JSON, writes every page below the root.
 */
package com.fr.doc;

import com.fr.base.XMLFileManager;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.ReportUtils;

import java.io.PrintWriter;
import java.util.HashMap;

public class DocTree extends XMLFileManager {
  private TreeNodeFrag rootTreeNodePiece;

  public DocTree(){}
  
  public TreeNodeFrag getRootTreeNodePiece() {
    return rootTreeNodePiece;
  }

  public void setRootTreeNodePiece(TreeNodeFrag rootTreeNodePiece){
    this.rootTreeNodePiece = rootTreeNodePiece;
  }

  /**
   * The root itself gets no page or entry; top-level children are numbered from 1, giving ids
   * '_1', '_2' and so on, and a null config is skipped. Errors are printed, and the writer is
   * closed in any case.
   */
  public void toHTML(DocAttributes docAttr){
    if(rootTreeNodePiece == null){
      return;
    }
    PrintWriter writer = null;
    try {
      writer = docAttr.createDocTreeWriter();
      JSONArray trees = new JSONArray();
      if(rootTreeNodePiece.getChildCount() > 0){
        TreeNodeFrag childNode = null;
        for(int i = 0; i < rootTreeNodePiece.getChildCount(); i++){
          childNode = rootTreeNodePiece.getChild(i);
          JSONObject treeConfig = childNode.toJSONConfig(docAttr, "", i + 1);
          if(treeConfig != null){
            trees.put(treeConfig);
          }
        }
      }

      HashMap paramMap = new HashMap();
      paramMap.put("trees", trees.toString());
      ReportUtils.dealWithTemplate("com/fr/doc/doc.html", writer, paramMap);
      writer.flush();
    } catch (Exception e){
      e.printStackTrace();
    } finally {
      if(writer != null){
        writer.close();
      }
    }
  }

  public void readXML(XMLableReader reader) {
    if (reader.isChildNode()){
      // A later TNF element replaces an earlier root rather than adding to it.
      if(TreeNodeFrag.XML_TAG.equals(reader.getTagName())){
        TreeNodeFrag treeNodeFrag = (TreeNodeFrag)reader.readXMLObject(new TreeNodeFrag());
        setRootTreeNodePiece(treeNodeFrag);
      }
    }
  }



  public void writeXML(PrintWriter writer) {
    writer.print("<DocTree>");
    if(rootTreeNodePiece != null){
      rootTreeNodePiece.writeXML(writer);
    }
    writer.print("</DocTree>");
  }
}
