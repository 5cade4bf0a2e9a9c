/*
 * Serializes file nodes, database connections, table data, parameters, schema names and table
 * procedures to XML on an OutputStream, and reads them back from an InputStream. Each public write
 * method wraps its value in a private XMLWriter and hands it to BaseXMLUtils.writeXMLFile. Each
 * read method passes a private XMLFileReader to BaseXMLUtils.readXMLFile and then type-checks the
 * object that comes back. The readers match the root tag by name, and each errorHandler returns a
 * fallback of the matching type. The tag names a writer emits must stay in step with the names its
 * reader expects, such as NODES and Node for file nodes.
 */
package com.fr.base.dav;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLFileReader;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.core.db.TableProcedure;
import com.fr.data.impl.Connection;
import com.fr.data.impl.DatabaseConnection;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Web method return value's xml format tool
 */
public class DavXMLUtils {

        private DavXMLUtils(){}

        /**
         * FileNode.writeXML writes each element as a self-closing Node tag inside NODES, which is
         * the layout FileNodeArrayReader reads back.
         */
        public static void writeXMLFileNodes(FileNode [] nodes,OutputStream outputStream){
            BaseXMLUtils.writeXMLFile(outputStream,new FileNodeArrayWriter(nodes));
        }

        /**
         * Any result that is not a FileNode array, including null, becomes an empty array, so this
         * method never returns null.
         */
        public static FileNode [] readXMLFileNodes(InputStream inputStream) throws Exception{
            Object o = BaseXMLUtils.readXMLFile(inputStream,new FileNodeArrayReader());
            return ((o instanceof FileNode[])
                ? (FileNode[])o
                : (new FileNode[0]));
        }

        public static void writeXMLFileDatabaseConnection
        (DatabaseConnection databaseConnection,OutputStream outputStream){
         	BaseXMLUtils.writeXMLFile(outputStream,new DatabaseConnectionWriter(databaseConnection));
        }

        /**
         * Returns null when the root tag is not Connection or when the parsed connection is not a
         * DatabaseConnection.
         */
        public static DatabaseConnection readXMLDatabaseConnection(InputStream inputStream) throws Exception{
            Object o = BaseXMLUtils.readXMLFile(inputStream,new DatabaseConnectionReader());
            return ((o instanceof DatabaseConnection)
                ? (DatabaseConnection)o
                : null);
        }

        /**
         * Works like readXMLDatabaseConnection but expects a ConnectionMap root tag and parses it
         * with DataXMLUtils.readXMLConnectionMap.
         */
        public static DatabaseConnection readXMLDatabaseMapConnection(InputStream inputStream) throws Exception{
            Object o = BaseXMLUtils.readXMLFile(inputStream,new DatabaseMapConnectionReader());
            return ((o instanceof DatabaseConnection)
                ? (DatabaseConnection)o
                : null);
        }

        public static void writeXMLFileTableData
        (TableData tableData,OutputStream outputStream){
         	BaseXMLUtils.writeXMLFile(outputStream,new TableDataWriter(tableData));
        }

        /**
         * Returns null unless the root tag is TableData and the parsed object is a TableData.
         */
        public static TableData readXMLTableData(InputStream inputStream) throws Exception{
            Object o = BaseXMLUtils.readXMLFile(inputStream,new TableDataReader());
            return ((o instanceof TableData)
                ? (TableData)o
                : null);
        }

        public static void writeXMLFileParameters(Parameter [] parameters,OutputStream outputStream){
         	BaseXMLUtils.writeXMLFile(outputStream,new ParameterArrayWriter(parameters));
        }

        /**
         * ParameterArrayReader returns null for any root tag other than Parameters. That null, or
         * any value that is not a Parameter array, is turned into an empty array here.
         */
        public static Parameter [] readXMLParameters(InputStream inputStream) throws Exception{
            Object o = BaseXMLUtils.readXMLFile(inputStream,new ParameterArrayReader());
            return ((o instanceof Parameter[])
                ? (Parameter[])o
                : (new Parameter[0]));
        }

        public static void writeXMLFileSchema(String [] schemaName, OutputStream outputStream){
       		BaseXMLUtils.writeXMLFile(outputStream,new SchemaWriter(schemaName));
        }

        /**
         * Unlike the other read methods, this one catches read exceptions itself, prints the stack
         * trace and returns an empty array instead of throwing.
         */
        public static String [] readXMLFileSchema(InputStream inputStream){
        	Object object = null;
        	try{
        		object = BaseXMLUtils.readXMLFile(inputStream, new SchemaReader());
        	}catch(Exception e){
        		e.printStackTrace();
        	}

            return ((object instanceof String[])
                ? (String[])object
                : (new String[0]));
        }

        public static void writeXMLFileSQLTable(TableProcedure [] tbs, OutputStream outputStream){
        	BaseXMLUtils.writeXMLFile(outputStream, new SQLTableArrayWriter(tbs));
        }

        /**
         * Any result that is not a TableProcedure array becomes an empty array, never null.
         */
        public static TableProcedure [] readXMLSQLTables(InputStream inputStream) throws Exception{
        	Object object = BaseXMLUtils.readXMLFile(inputStream, new SQLTableArrayReader());

        	return ((object instanceof TableProcedure[])
        		? (TableProcedure[])object
        		: (new TableProcedure[0]));
        }

        private static class SQLTableArrayReader implements XMLFileReader {
            public SQLTableArrayReader(){
            }

            /**
             * Collects each TableProcedure child of a SQLTables root in document order. Any other
             * root tag yields an empty array rather than null.
             */
            public Object readFileContent(XMLableReader r){
            	String tagName = r.getTagName();
            	final List nodes = new ArrayList();

            	if ("SQLTables".equals(tagName)) {
                    r.readXMLObject(new XMLReadable() {
                        public void readXML(XMLableReader r) {
                        	// Children with other tag names are skipped rather than rejected. Each
                        	// matching child is read into a fresh TableProcedure.
                        	if( r.isChildNode() && "TableProcedure".equals(r.getTagName()) ){
                        		TableProcedure tp = new TableProcedure();
                        		r.readXMLObject(tp);

                        		nodes.add(tp);
                        	}
                        }
                    });
                }

                return (TableProcedure[])nodes.toArray(new TableProcedure[nodes.size()]);
            }

            public Object errorHandler(){
                return new TableProcedure[0];
            }
        }

         private static class SQLTableArrayWriter implements XMLWriter{
         	private TableProcedure[] sqlTables;

        	SQLTableArrayWriter(TableProcedure[] sqlTables){
            	this.sqlTables = sqlTables;
        	}

        	public void writeXML(PrintWriter printWriter){
        		printWriter.println("<SQLTables>");

        		// A null array is treated as size 0, so the output is an empty SQLTables element.
        		for( int i=0, size=sqlTables==null?0:sqlTables.length; i<size; i++ ){
        			sqlTables[i].writeXML(printWriter);
        		}

        		printWriter.println("</SQLTables>");
        	}
        }

        private static class SchemaReader implements XMLFileReader {
            public SchemaReader(){

            }

            /**
             * Collects the text of each Schema child of a SchemaName root, in document order. Any
             * other root tag gives an empty array.
             */
            public Object readFileContent(XMLableReader r){
            	String name = r.getTagName();
            	final List schemaList = new ArrayList();

            	if( name.equals("SchemaName") ){
            		r.readXMLObject(new XMLReadable(){
            			public void readXML(XMLableReader r) {
            				if( r.isChildNode() && r.getTagName().equals("Schema") ){
            					String schema = r.getElementValue();
            					schemaList.add(schema);
            				}
            			}
            		});
            	}

            	// The list is untyped, so each element is cast into the String array one at a
            	// time.
            	String [] schemaNames = new String[schemaList.size()];
            	for( int i=0; i< schemaList.size(); i++ ){
            		schemaNames[i] = (String)schemaList.get(i);
            	}

                return schemaNames;
            }

            public Object errorHandler(){
                return new String[0];
            }

        }

         private static class SchemaWriter implements XMLWriter {
            private String [] schema;

            public SchemaWriter(String [] schema){
                this.schema = schema;
            }

            public void writeXML(PrintWriter printWriter){
            	printWriter.println("<SchemaName>");

            	// A null array writes an empty SchemaName element. The names are printed one after
            	// another with no separators, because the reader relies only on the Schema tags.
            	for( int i=0, size=schema==null?0:schema.length; i<size; i++ ){
            		printWriter.print("<Schema>");
            		printWriter.print(schema[i]);
            		printWriter.print("</Schema>");
            	}

            	printWriter.println("</SchemaName>");
            }
        }

        private static class ParameterArrayReader implements XMLFileReader {
        	public Object readFileContent(XMLableReader r) {
                String tagName = r.getTagName();

                if ("Parameters".equals(tagName)) {  //参数
                    return ReportXMLUtils.readParameters(r);
                }

                return null;
            }

            /**
             * This reader's fallback is an empty array, while readFileContent returns null for a
             * wrong root tag. readXMLParameters maps both to an empty array.
             */
            public Object errorHandler() {
                return new Parameter[0];
            }
        }

        private static class ParameterArrayWriter implements XMLWriter{
        	private Parameter[] parameters;

        	ParameterArrayWriter(Parameter[] parameters){
            	this.parameters = parameters;
        	}

        	public void writeXML(PrintWriter printWriter){
        		ReportXMLUtils.writeParameters(printWriter, parameters);
        	}
        }

        private static class TableDataReader implements XMLFileReader {
        	public Object readFileContent(XMLableReader r) {
                String tagName = r.getTagName();

                if ("TableData".equals(tagName)) {
                    return DataXMLUtils.readXMLTableData(r);
                }

                return null;
            }

            /**
             * Both this fallback and a wrong root tag give null, which readXMLTableData passes on
             * to its caller.
             */
            public Object errorHandler() {
                return null;
            }
        }

        private static class TableDataWriter implements XMLWriter{
        	private TableData data;

        	TableDataWriter(TableData data){
            	this.data = data;
        	}

        	public void writeXML(PrintWriter printWriter){
        		DataXMLUtils.writeXMLTableData(printWriter, data);
        	}
        }

        private static class DatabaseConnectionReader implements XMLFileReader {
        	public Object readFileContent(XMLableReader r) {
                String tagName = r.getTagName();

                if ("Connection".equals(tagName)) {
                	Connection connection = DataXMLUtils.readXMLConnection(r);
                    // A Connection that is not a DatabaseConnection falls through to return null.
                    // Callers therefore get null both for a wrong tag and for another connection
                    // type.
                    if( connection instanceof DatabaseConnection )
                        return connection;
                }

                return null;
            }

            public Object errorHandler() {
                return null;
            }
        }

        private static class DatabaseMapConnectionReader implements XMLFileReader {
        	public Object readFileContent(XMLableReader r) {
                String tagName = r.getTagName();

                if ("ConnectionMap".equals(tagName)) {
                	// Same rule as DatabaseConnectionReader: only a DatabaseConnection is
                	// returned, and anything else ends as null.
                	Connection connection = DataXMLUtils.readXMLConnectionMap(r);
                    if( connection instanceof DatabaseConnection )
                        return connection;
                }

                return null;
            }

            public Object errorHandler() {
                return null;
            }
        }

        private static class DatabaseConnectionWriter implements XMLWriter{
        	private DatabaseConnection database;

        	DatabaseConnectionWriter(DatabaseConnection database){
            	this.database = database;
        	}

        	public void writeXML(PrintWriter printWriter){
        		DataXMLUtils.writeXMLConnection(printWriter, database);
        	}
        }

        private static class FileNodeArrayReader implements XMLFileReader {
            public FileNodeArrayReader(){
            }

            public Object readFileContent(XMLableReader r){
                String tagName = r.getTagName();
                final List nodes = new ArrayList();
                // Any root tag other than NODES gives an empty array.
                if ("NODES".equals(tagName)) {
                    r.readXMLObject(new XMLReadable() {
                        public void readXML(XMLableReader r) {
                            // Each Node child gets a fresh FileNode, which reads its isDir,
                            // envPath and lock attributes through FileNode.readXML.
                            if (r.isChildNode() && "Node".equals(r.getTagName())) {
                            	FileNode node = new FileNode();
                            	r.readXMLObject(node);

                            	nodes.add(node);
                            }
                        }
                    });
                }

                return (FileNode[])nodes.toArray(new FileNode[nodes.size()]);
            }

            public Object errorHandler(){
                return new FileNode[0];
            }
        }

        private static class FileNodeArrayWriter implements XMLWriter{
            private FileNode[] fileNodes;

            FileNodeArrayWriter(FileNode[] fileNodes){
                this.fileNodes = fileNodes;
            }

            public void writeXML(PrintWriter printWriter){
            	printWriter.println("<NODES>");

            	// A null array is treated as size 0, so the output is an empty NODES element.
            	for( int i=0, size=fileNodes==null?0:fileNodes.length; i<size; i++ ){
            		fileNodes[i].writeXML(printWriter);
            	}

            	printWriter.println("</NODES>");
            }
        }
}
