/*
 * Reads a semicolon-separated sales.txt from a temporary directory as a data set whose header line
 * gives the column names. The second test reads before the file exists and writes the file
 * afterwards, checking that the same data set object reads it once it is there.
 */
package com.fr.data.impl;

import java.io.File;
import java.io.FileOutputStream;

import junit.framework.TestCase;

public class TextTableDataTest extends TestCase {

    private static File tempDir() throws Exception {
        // createTempFile reserves a unique name; that file is deleted and a directory is made at
        // the same path.
        File dir = File.createTempFile("texttd", "");
        dir.delete();
        dir.mkdirs();
        return dir;
    }

    /**
     * The data set of sales.txt in dir, split at ";", with a header row.
     */
    private static TextTableData salesData(File dir) {
        TextTableData td = new TextTableData();
        td.setDirectoryConnection(new DirectoryConnection(dir.getAbsolutePath()));
        td.setFilePath("sales.txt");
        td.setDelimiter(";");
        td.setNeedColumnName(true);
        return td;
    }

    public void testFileWithHeaderRow() throws Exception {
        File dir = tempDir();
        File file = new File(dir, "sales.txt");
        FileOutputStream out = new FileOutputStream(file);
        out.write("REGION;PRODUCT;AMOUNT\nEAST;Apple;120\nWEST;Plum;45\n".getBytes("UTF-8"));
        out.close();
        try {
            TextTableData td = salesData(dir);

            assertEquals(3, td.getColumnCount());
            assertEquals("PRODUCT", td.getColumnName(1));
            assertEquals(2, td.getRowCount());
            assertEquals("Plum", td.getValueAt(1, 1));
            // Values stay text: AMOUNT gives "45", not a number.
            assertEquals("45", td.getValueAt(1, 2));
        } finally {
            // The file goes first, since only an empty directory can be deleted.
            file.delete();
            dir.delete();
        }
    }

    public void testFileWrittenAfterAFailedReadWithBlankFirstLine() throws Exception {
        File dir = tempDir();
        File file = new File(dir, "sales.txt");
        try {
            TextTableData td = salesData(dir);

            // the file is not there yet
            assertEquals(0, td.getRowCount());

            FileOutputStream out = new FileOutputStream(file);
            // A blank line now comes before the header line.
            out.write("\nREGION;PRODUCT;AMOUNT\nEAST;Apple;120\nWEST;Plum;45\n".getBytes("UTF-8"));
            out.close();

            // The same object whose earlier read found nothing now takes its column names from the
            // header line.
            assertEquals("PRODUCT", td.getColumnName(1));
            // Three rows, one more than the two data lines, with WEST's at index 2; the loop below
            // shows the header text is in none of them.
            assertEquals(3, td.getRowCount());
            assertEquals("Plum", td.getValueAt(2, 1));
            for (int i = 0; i < td.getRowCount(); i++) {
                assertFalse("PRODUCT".equals(td.getValueAt(i, 1)));
            }
        } finally {
            file.delete();
            dir.delete();
        }
    }
}
