/*
 * Builds the node tree of the report platform: each node holds one optional NodeDef and an ordered
 * list of child nodes. readXML builds the tree recursively from nested FaceNode elements and picks
 * the NodeDef type from its class attribute, and writeXML writes the same shape back. toJSONConfig
 * walks the tree depth first and drops any node the vote rejects, together with its subtree.
 */
package com.fr.web.face;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.json.JSONArray;
import com.fr.base.core.json.JSONObject;
import com.fr.base.file.FaceManager;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.vote.VoteManager;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;

/**
 *  功能节点。
 *
 */
public class FaceNode implements XMLable {
	/** 功能节点定义*/
	private NodeDef nodeDef;
	/** 功能节点子节点。*/
	private List faceNodeList = new ArrayList();
	
	/**
	 * JSON格式，构造报表平台树所使用的JSON格式。
	 * @param authentication 权限验证。
	 * @param faceManager 面板配置管理器。
	 * @return JSONObject。
	 * @param parentId  父亲id
	 * @param index 当前id
	 * @throws Exception 异常。
	 */
	public JSONObject toJSONConfig(HttpServletRequest request, Authentication authentication, FaceManager faceManager, String parentId, int index) throws Exception {
		// 没有权限时不输出该节点
		if(!VoteManager.vote(authentication, this.getNodeDef())){
			// A rejected node returns null, so its whole subtree is left out; the parent's loop
			// skips null children.
			return null;
		}
		
		JSONObject jo = new JSONObject();
		// The id is the parent id, "_" and the 1-based index. For example, parent "_1_2" and
		// index 3 give "_1_2_3".
		jo.put("id", new StringBuffer().append(parentId).append('_').append(index).toString());
    	jo.put("parentId", parentId);
		// Without a NodeDef the node still gets an id, but it has no name or url, only the value
		// "undefined".
		if (this.getNodeDef() != null) {
			jo.put("name", this.getNodeDef().getName());
			jo.put("value", this.getNodeDef().getName());
			String uri = this.getNodeDef().createURI(request);
			// An empty URI, such as the one a FolderDef returns, adds no url key, so the entry is
			// not a link.
			if (!StringUtils.isEmpty(uri)) {
				jo.put("url", new StringBuffer().append("javascript:link('").append(uri).append("')").toString());				
			}
		} else {
        	jo.put("value", "undefined");
		}
		
		if (this.getChildCount() > 0) {
			JSONArray jaChild = new JSONArray();
        	jo.put("children", jaChild);
        	
        	// Children are numbered from 1, with this node's id as their parentId; a rejected
        	// child keeps its number, so sibling ids can skip, e.g. _1_1 and _1_3.
        	for (int i = 0; i < this.getChildCount(); i++) {
        		JSONObject joChild = this.getChild(i).toJSONConfig(request, authentication, faceManager,
        				new StringBuffer().append(parentId).append('_').append(index).toString(), i + 1);
        		if (joChild != null) {
        			jaChild.put(joChild);        			
        		}
        	}
		} else {
        	// Only nodes with no children at all are marked as leaves; a node whose children were
        	// all rejected gets an empty children array instead.
        	jo.put("leaf", true);
		}
		
		return jo;
    	
	}
	
	/**
	 * 获取当前配置里面的节点定义。
	 * @return 报表平台功能节点。
	 */
	public NodeDef getNodeDef() {
		return this.nodeDef;
	}
	
	/**
	 * 设置功能节点。
	 * @param nodeDef 功能节点。
	 */
	public void setNodeDef(NodeDef nodeDef) {
		this.nodeDef = nodeDef;
	}
	
	/**
	 * 添加子节点。
	 * @param fn 功能子节点。
	 */
	public void addChild(FaceNode fn) {
		this.faceNodeList.add(fn);
	}
	
	/**
	 * 返回子节点的数量，主要用于统计报表平台左边树的节点数。
	 * @return 子节点的数量。
	 */
	public int getChildCount() {
		return this.faceNodeList.size();
	}
	
	/**
	 * 返回子节点。
	 * @param index 第几个子节点。
	 * @return FaceNode 子节点。
	 */
	public FaceNode getChild(int index) {
		return (FaceNode)this.faceNodeList.get(index);
	}
	
	/**
	 * 清空所有子节点。
	 */
	public void clearChildren() {
		this.faceNodeList.clear();
	}
	
	/**
	 * 读取XML。
	 * @param reader XML阅读器。
	 */
	public void readXML(XMLableReader reader) {
		// Existing children are cleared at the attribute stage, so reading into a used node
		// replaces its children rather than appending to them.
		if (reader.isAttr()) {
			this.clearChildren();
		}
		
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("FaceNode".equals(tagName)) {
				FaceNode fn = new FaceNode();
				// The child is added before it is read, and readXMLObject then reads the child's
				// nested elements through this same method.
				this.addChild(fn);
				reader.readXMLObject(fn);
			} else if ("NodeDef".equals(tagName)){
				String clsName;
				if ((clsName = reader.getAttr("class")) != null) {
                    NodeDef nodeDef = null;
                    // Names are matched by suffix, so the listed types are created whatever their
                    // package, and a ReportletDef name also yields a ViewReportletDef. Other names
                    // are loaded reflectively; a failure is only logged, and the NodeDef stays
                    // unset.
                    if (clsName.endsWith(".ReportletDef")) {
                        nodeDef = new ViewReportletDef();
                    } else if (clsName.endsWith(".ViewReportletDef")) {
                        nodeDef = new ViewReportletDef();
                    } else if (clsName.endsWith(".WriteReportletDef")) {
                        nodeDef = new WriteReportletDef();
                    } else if (clsName.endsWith(".WebURLDef")) {
                        nodeDef = new WebURLDef();
                    } else if (clsName.endsWith(".FolderDef")) {
                        nodeDef = new FolderDef();
                    } else {
                        try {
                            nodeDef = (NodeDef) FRCoreContext.classForName(clsName).newInstance();
                        } catch (Exception exc) {
                            FRContext.getLogger().log(Level.WARNING, exc.getMessage(), exc);
                        }
                    }
                    if (nodeDef != null) {
                        reader.readXMLObject(nodeDef);
                        this.setNodeDef(nodeDef);
                    }
				}
			}
		}
	}
	
	/**
	 * 输出XML。
	 * @param  writer XML输出流。
	 */
	public void writeXML(PrintWriter writer) {
		writer.println("<FaceNode>");
		
		if (this.nodeDef != null) {
			// The runtime class name is written so that readXML can create the same type again.
			writer.println("<NodeDef class=\"" + this.nodeDef.getClass().getName()+ "\">");
			this.nodeDef.writeXML(writer);
			writer.println("</NodeDef>");
		}
		
		for (int i = 0, count = this.getChildCount(); i < count; i++) {
			this.getChild(i).writeXML(writer);
		}
		
		writer.println("</FaceNode>");
	}
	
	/**
	 * 返回Clone对象。
     *
	 * @return 创建的clone对象。
	 * @throws CloneNotSupportedException 不支持Clone异常。
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies fields shallowly, so the NodeDef and the child list are replaced with
		// clones, and the copied tree shares no nodes.
		FaceNode cloned = (FaceNode) super.clone();
		if (this.nodeDef != null) {
			cloned.nodeDef = (NodeDef) this.nodeDef.clone();
		}
		cloned.faceNodeList = new ArrayList();
		for (int i = 0, count = this.getChildCount(); i < count; i++) {
			cloned.faceNodeList.add(this.getChild(i).clone());
		}
		return cloned;
	}
}
