/*
 * Column settings are added through addColumnConfig, and generateDML builds DML objects for a
 * given JDBC connection; implementations must also clone, serialize and read XML.
 */
package com.fr.report.write.config;

import com.fr.base.XMLable;
import com.fr.data.core.db.dml.DML;

import java.io.Serializable;
import java.sql.Connection;

/**
 * insert, update, delete的操作配置
 */
public interface DMLConfig extends XMLable, Serializable {

	public DML[] generateDML(Connection conn);

	public void addColumnConfig(ColumnConfig columnConfig);

	public Object clone() throws CloneNotSupportedException;
}
