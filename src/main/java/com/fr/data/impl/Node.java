/*
 * Describes one item of a tree or select list, linked to its parent through parentId, with an
 * optional name, value and URL and checked and disabled flags. Identity rests on id and parentId
 * alone. list2NodeString turns a list of nodes into a script array literal for the client side.
 */
package com.fr.data.impl;

import com.fr.base.CodeUtils;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;

import java.util.List;

/**
 * Node for Tree or select model.
 *
 * */
public class Node {
    /**
     * Together with parentId, the only fields equals compares.
     */
    private String id;
    private String parentId;
    private String nodeValue;
    private String nodeName;
    /**
     * Link target, read and written through getTreeNodeUrl and setTreeNodeUrl.
     */
    private String url;
    private boolean checked;
    private boolean disabled;

    public Node(String id, String parentId) {
        this(id, parentId, null, null);
    }

    /**
     * Leaves the URL null and both flags false.
     */
    public Node(String id, String parentId, String nodeValue, String nodeName) {
        this(id, parentId, nodeValue, nodeName, null, false, false);
    }

    public Node(String id, String parentId, String nodeValue, String nodeName, String url, boolean checked, boolean disable) {
        this.id = id;
        this.parentId =parentId;
        this.nodeValue = nodeValue;
        this.nodeName = nodeName;
        this.url = url;
        this.checked = checked;
        this.disabled = disable;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return this.parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getNodeValue() {
        return this.nodeValue;
    }

    public void setNodeValue(String nodeValue) {
        this.nodeValue = nodeValue;
    }

    public String getNodeName() {
        return this.nodeName;
    }

    /**
     * Sets the field returned by getNodeName.
     */
    public void setNodeText(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getTreeNodeUrl() {
        return url;
    }

    public void setTreeNodeUrl(String url) {
        this.url = url;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isDisable() {
        return disabled;
    }

    public void setDisable(boolean disable) {
        this.disabled = disable;
    }

    /**
     * Nodes with the same id and parentId are equal even when their names, values, URLs or flags
     * differ.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof Node)) {
            return false;
        }
        Node node = (Node)obj;
        return ComparatorUtils.equals(this.id, node.id) && ComparatorUtils.equals(parentId, node.parentId);
    }

    /**
     * Builds a JavaScript-style array with unquoted keys. Every value is wrapped in double quotes
     * and escaped for a script string literal. Example: one node with id "1", parent "0" and name
     * "A", as a leaf, gives [{id:"1",parentId:"0",name:"A",leaf:'true'}]. An empty list gives [].
     */
    public static String list2NodeString(List nodeList, boolean isLeafNode) {
        StringBuffer finalStr = new StringBuffer();
        finalStr.append("[");
        // The unchecked cast means a list element that is not a Node throws ClassCastException
        // here.
        for (Node node : (List<Node>)nodeList) {
            finalStr.append("{id:");
            // id and parentId are written for every node, whereas the other text fields appear
            // only when set.
            finalStr.append(new StringBuffer().append("\"").append(CodeUtils.javascriptEncode(node.getId())).append("\"").toString());

            finalStr.append(",parentId:");
            finalStr.append(new StringBuffer().append("\"").append(CodeUtils.javascriptEncode(node.getParentId())).append("\"").toString());

            // Name, value and URL are omitted when StringUtils.isEmpty reports them empty.
            if (!StringUtils.isEmpty(node.getNodeName())) {
                finalStr.append(",name:");
                finalStr.append(new StringBuffer().append("\"").append(CodeUtils.javascriptEncode(node.getNodeName())).append("\"").toString());
            }

            if (!StringUtils.isEmpty(node.getNodeValue())) {
                finalStr.append(",value:");
                finalStr.append(new StringBuffer().append("\"").append(CodeUtils.javascriptEncode(node.getNodeValue())).append("\"").toString());
            }

            if (!StringUtils.isEmpty(node.getTreeNodeUrl())) {
                finalStr.append(",url:");
                finalStr.append(new StringBuffer().append("\"").append(CodeUtils.javascriptEncode(node.getTreeNodeUrl())).append("\"").toString());
            }

            // A flag is written only when true, as the quoted string "true"; a false flag is
            // simply absent.
            if (node.isChecked()) {
                finalStr.append(",checked:");
                finalStr.append(new StringBuffer().append("\"").append(node.isChecked()).append("\"").toString());
            }

            if (node.isDisable()) {
                finalStr.append(",disabled:");
                finalStr.append(new StringBuffer().append("\"").append(node.isDisable()).append("\"").toString());
            }

            // The leaf marker, in single quotes, is added to every node in the list or to none.
            if (isLeafNode) {
                finalStr.append(",leaf:'true'");
            }

            // Each entry ends with a comma; the final replaceAll removes the one before the
            // closing bracket.
            finalStr.append("},");
        }
        if (finalStr.length() > 2) {
            finalStr.substring(0, finalStr.length() - 3);
        }
        finalStr.append("]");
        // drop the trailing comma before the closing bracket
        return finalStr.toString().replaceAll(",]","]");
    }
}
