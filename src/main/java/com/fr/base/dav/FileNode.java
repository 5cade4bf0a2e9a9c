/*
 * Represents one entry in an environment's file tree: a path, a directory flag, and the name of
 * the user holding a lock, which is null when the entry is unlocked. getName and getParent split
 * envPath at its last slash. equals and hashCode use all three fields. readXML and writeXML map
 * the fields to the isDir, envPath and lock attributes of a Node element, which DavXMLUtils groups
 * under NODES.
 */
package com.fr.base.dav;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.PrintWriter;
import java.io.Serializable;

/**
 * 文件节点
 */
public class FileNode implements XMLReadable, Serializable, Cloneable {

	protected boolean isDirectory; // 是否为文件夹
	protected String envPath; // 路径
	protected String lock; // 锁定用户,null表示未锁定

	public FileNode() {
	}

	public FileNode(String envPath, boolean isDirectory) {
		this.envPath = envPath;
		this.isDirectory = isDirectory;
	}

	/**
	 * 返回文件简单名
	 *
	 * @return 文件简单名
	 */
	public String getName() {
		if (envPath == null)
			return null;
		// Example: "reports/a/b.cpt" gives "b.cpt". A path with no slash is returned whole.
		int index = envPath.lastIndexOf("/");
		if (index < 0) {
			return envPath;
		}
		return envPath.substring(index + 1);
	}

	public boolean isDirectory() {
		return isDirectory;
	}

	public void setDirectory(boolean isDirectory) {
		this.isDirectory = isDirectory;
	}

	public String getEnvPath() {
		return envPath;
	}

	public void setEnvPath(String envPath) {
		this.envPath = envPath;
	}

	/**
	 * 返回锁定用户
	 *
	 * @return 用户
	 */
	public String getLock() {
		return this.lock;
	}

	/**
	 * 设置锁定用户
	 *
	 * @param userName
	 *            用户
	 */
	public void setLock(String userName) {
		this.lock = userName;
	}

	/**
	 * 返回文件父路径
	 *
	 * @return 父文件
	 */
	public String getParent() {
		// Example: "reports/a/b.cpt" gives "reports/a". Unlike getName, there is no null or
		// no-slash handling. A path without a slash makes index -1 and substring throws, and a
		// null envPath throws as well.
		int index = envPath.lastIndexOf("/");
		return envPath.substring(0, index);
	}

	/**
	 * 判断两个FileNode是否相等
	 *
	 * @param obj
	 *            待比较对象
	 * @return 相等返回true,否则返回false
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof FileNode))
			return false;
		return ((FileNode) obj).isDirectory == isDirectory
				&& ComparatorUtils.equals(((FileNode) obj).envPath, envPath)
				&& ComparatorUtils.equals(((FileNode) obj).lock, lock);
	}

	public int hashCode() {
		// Combines the same three fields that equals compares, so equal nodes share a hash code.
		int result = isDirectory ? 1 : 0;
		result = 31 * result + (envPath == null ? 0 : envPath.hashCode());
		result = 31 * result + (lock == null ? 0 : lock.hashCode());
		return result;
	}

	public void readXML(XMLableReader reader) {
		// Only attribute events are handled. A missing attribute leaves its field unchanged, so a
		// fresh node keeps isDirectory false and a null path and lock. Boolean.valueOf treats any
		// value other than "true" (ignoring case) as false.
		if (reader.isAttr()) {
			String isDir;
			if ((isDir = reader.getAttr("isDir")) != null) {
				this.setDirectory(Boolean.valueOf(isDir).booleanValue());
			}

			String envPah;
			if ((envPah = reader.getAttr("envPath")) != null) {
				this.setEnvPath(envPah);
			}

			String l;
			if ((l = reader.getAttr("lock")) != null) {
				this.setLock(l);
			}

		}
	}

	public void writeXML(PrintWriter writer) {
		writer.print("<Node");

		writer.print(" isDir=\"" + this.isDirectory() + "\"");
		writer.print(" envPath=\"" + BaseXMLUtils.xmlAttrEncode(this.getEnvPath()) + "\"");

		// The lock attribute is written only when it is set, which matches readXML leaving lock
		// null when the attribute is absent.
		if (this.getLock() != null) {
			writer.print(" lock=\"" + BaseXMLUtils.xmlAttrEncode(this.getLock()) + "\"");
		}
		writer.println(" />");
	}

	public String toString(){
		String text = getName();
		// Example: a node named "b.cpt" whose lock is "u" shows as "b.cpt(locked by u)".
		if(lock != null){
			text = text + "(locked by " + lock + ")";
		}
		return text;
	}
}
