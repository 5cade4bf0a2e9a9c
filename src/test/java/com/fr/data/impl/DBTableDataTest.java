/*
 * Manual timing experiments run from main against real databases rather than unit tests. Three
 * methods work over ODBC on a local database file: one fills a Test table with rows, one reads all
 * rows and counts them, and one also tries a memory-mapped file. testCache and testUnCache build a
 * DBTableData over a thin-driver JDBC connection, touch its data and release it. Each timing
 * method prints wall-clock time and used heap before and after.
 */
package com.fr.data.impl;

import com.fr.data.TableDataException;

import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

public class DBTableDataTest {

	public DBTableDataTest() {
	}

	public static void main(String args[]) {
		// Runs only the first of the experiments below; the others have to be called by hand.
		testDBTableData2();
	}

	public static void testResultSets() {
		try {
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
			java.sql.Connection conn = DriverManager.getConnection("jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=D:\\本地数据库\\database.mdb",
					"", "");
			Statement stmt = conn.createStatement();
			System.out.println(System.currentTimeMillis());
			ResultSet rsDelete = stmt.executeQuery("select * from Test");
			// Steps through every row without reading any column, so the printed times cover a
			// full fetch of the table.
			while (rsDelete.next())
				;
			ResultSet rs = stmt.executeQuery("select count(*) from Test");
			while (rs.next())
				System.out.println(rs.getInt(1));
			System.out.println(System.currentTimeMillis());
			stmt.close();
			conn.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void testMappedFiles() {
		try {
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
			java.sql.Connection conn = DriverManager.getConnection("jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=D:\\本地数据库\\database.mdb",
					"", "");
			Statement stmt = conn.createStatement();
			System.out.println(System.currentTimeMillis());
			ResultSet rsDelete = stmt.executeQuery("select * from Test");
			while (rsDelete.next())
				;
			ResultSet rs = stmt.executeQuery("select count(*) from Test");
			int count = 0;
			while (rs.next())
				count = rs.getInt(1);
			// Maps the first 5 bytes of test.dat read-write; the put writes the byte 5 at position
			// 0, and get(0) reads back that same byte.
			RandomAccessFile raf = new RandomAccessFile("test.dat", "rw");
			MappedByteBuffer mbb = raf
					.getChannel().map(FileChannel.MapMode.READ_WRITE,
							0L, 5L);
			mbb.put((byte)5);
			System.out.println(mbb.get(0));
			// Integer division, so for example 100000 rows print 390.
			System.out.println(count / 256);
			System.out.println(System.currentTimeMillis());
			raf.close();
			stmt.close();
			conn.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void generateData() {
		try {
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
			java.sql.Connection conn = DriverManager.getConnection("jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=D:\\本地数据库\\database.mdb",
					"", "");
			Statement stmt = conn.createStatement();
			// Inserts 100000 rows; even values of i get Name 'B' and odd ones 'A', and Score is i
			// itself.
			for (int i = 0; i < 100000; i++)
				if (i % 2 == 0)
					stmt.executeUpdate("INSERT INTO Test (Name, Score) VALUES ('B', " + i + ")");
				else
					stmt.executeUpdate("INSERT INTO Test (Name, Score) VALUES ('A', " + i + ")");

			stmt.executeQuery("select count(*) from Test");
			stmt.close();
			conn.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void testDBTableData2() {

		System.out.println("The Power of DBTableData2(only support JDBC2.0): ");
		long beginTime = System.currentTimeMillis();
		System.out.println("The begin time is: " + beginTime);
		// Used heap is total minus free memory; a garbage collection between the two readings can
		// make the difference small or even negative.
		long beginUsedMemory = Runtime.getRuntime().totalMemory()
				- Runtime.getRuntime().freeMemory();
		System.out.println("The begin used memory is: " + beginUsedMemory);


		long endTime = System.currentTimeMillis();
		System.out.println("The end time is: " + endTime);
		long endUsedMemory = Runtime.getRuntime().totalMemory()
				- Runtime.getRuntime().freeMemory();
		System.out.println("The end memory is: " + endUsedMemory);

		System.out.println("The time it takes is: " + (endTime - beginTime));
		System.out.println("The memory it takes is: " +
				(endUsedMemory - beginUsedMemory));

	}

	public static void testCache() {

		System.out.println("The Power of Cache DBTableData: ");
		long beginTime = System.currentTimeMillis();
		System.out.println("The begin time is: " + beginTime);
		long beginUsedMemory = Runtime.getRuntime().totalMemory()
				- Runtime.getRuntime().freeMemory();
		System.out.println("The begin used memory is: " + beginUsedMemory);

		DBTableData dt = new DBTableData(
				"oracle.jdbc.driver.OracleDriver",
				"jdbc:oracle:thin:@192.168.100.11:1521:orcl",
				"db_user",
				"PASSWORD",
				"select * from FR.W013_RR1010");
		try {
			// Asks about a row index no real table reaches, which forces the adapter to be built
			// and the query to run; failures are printed, not thrown.
			dt.hasRow(Integer.MAX_VALUE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Releases the adapter so that its cache is freed before the end readings are taken.
			dt.release();
		} catch (Exception e) {
			e.printStackTrace();
		}

		long endTime = System.currentTimeMillis();
		System.out.println("The end time is: " + endTime);
		long endUsedMemory = Runtime.getRuntime().totalMemory()
				- Runtime.getRuntime().freeMemory();
		System.out.println("The end memory is: " + endUsedMemory);

		System.out.println("The time it takes is: " + (endTime - beginTime));
		System.out.println("The memory it takes is: " +
				(endUsedMemory - beginUsedMemory));
	}

	public static void testUnCache() {
		System.out.println("The Power of UnCache DBTableData: ");
		long beginTime = System.currentTimeMillis();
		System.out.println("The begin time is: " + beginTime);
		long beginUsedMemory = Runtime.getRuntime().totalMemory()
				- Runtime.getRuntime().freeMemory();
		System.out.println("The begin used memory is: " + beginUsedMemory);

		DBTableData dt = new DBTableData(
				"oracle.jdbc.driver.OracleDriver",
				"jdbc:oracle:thin:@192.168.100.11:1521:orcl",
				"db_user",
				"PASSWORD",
				"select * from FR.W013_RR1010");

		try {
			// Same calls as testCache; only the catch is narrower, catching TableDataException
			// alone.
			dt.hasRow(Integer.MAX_VALUE);
		} catch (TableDataException e) {
			e.printStackTrace();
		}
		try {
			dt.release();
		} catch (Exception e) {
			e.printStackTrace();
		}

		long endTime = System.currentTimeMillis();
		System.out.println("The end time is: " + endTime);
		long endUsedMemory = Runtime.getRuntime().totalMemory()
				- Runtime.getRuntime().freeMemory();
		System.out.println("The end memory is: " + endUsedMemory);
		System.out.println("The time it takes is: " + (endTime - beginTime));
		System.out.println("The memory it takes is: " +
				(endUsedMemory - beginUsedMemory));

	}

}
