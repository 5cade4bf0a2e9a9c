/*
 * Fetches rows lazily from the result set set up by TableDataAdapter. hasRow reads forward until
 * the requested row is cached, and writeRow appends each row as a length-prefixed serialized
 * record and records where it starts. getValueAt reads a record back through readRow and keeps the
 * last decoded row. initRowValueStatus and release both close and delete the file and reset the
 * counters, so a new query starts from an empty cache. The synchronized methods share the file
 * position and the last-row buffer.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.logging.Level;

/**
 * Like MemCachedAdapter, but the rows fetched are written to a temporary file, so a large result
 * does not fill the memory. Only the offset of each row is kept in memory; a row is read back from
 * the file when asked for. The file is deleted on release.
 */
public class DiskCacheAdapter extends TableDataAdapter {
    private static final long serialVersionUID = 1L;

    private transient File cacheFile;
    private transient RandomAccessFile cache;
    /**
     * offsets[i] is the byte position of row i's record; only the first rowCount entries are
     * valid.
     */
    private transient long[] offsets;
    private transient int rowCount;
    // the last row read back, to serve the columns of one row from one read.
    private transient int lastRowIndex = -1;
    private transient Object[] lastRow;

    public DiskCacheAdapter(DatabaseConnection connection, String sql) {
        super(connection, sql);
    }

    protected void initRowValueStatus() {
        this.closeCache();
        // Starts with room for 64 rows; writeRow doubles the array as needed.
        this.offsets = new long[64];
        this.rowCount = 0;
        this.lastRowIndex = -1;
        this.lastRow = null;
    }

    public int getRowCount() throws TableDataException {
        // A negative shortcut means the count is unknown; hasRow(Integer.MAX_VALUE) can never be
        // satisfied, so it reads to the end of the result set, and rowCount is then the total.
        int shortcutRowCount = shortcutGetRowCount();
        if (shortcutRowCount < 0) {
            hasRow(Integer.MAX_VALUE);
            return this.rowCount;
        }
        return shortcutRowCount;
    }

    public synchronized Object getValueAt(int row, int col) throws TableDataException {
        if (!hasRow(row)) {
            return null;
        }
        // Reading columns 0, 1, 2 of one row decodes the record only once.
        if (row != this.lastRowIndex) {
            try {
                this.lastRow = this.readRow(row);
            } catch (Exception e) {
                throw new TableDataException("Cannot read row " + row + " from the disk cache: " + e.getMessage(), e);
            }
            this.lastRowIndex = row;
        }
        // A column outside the row gives null rather than an exception.
        return col >= 0 && col < this.lastRow.length ? this.lastRow[col] : null;
    }

    protected synchronized boolean hasRow(int row) throws TableDataException {
        // Rows already in the file are answered without touching the result set.
        if (this.offsets != null && this.rowCount > row) {
            return true;
        }
        // Once the result set has been exhausted or has failed, no further rows can appear.
        if (isCheckRowOver) {
            return false;
        }
        initConnectionAndResult();
        if (connection == null) {
            return false;
        }

        int columnCount = this.getColumnCount();
        // The charset pair is passed to every column read, so strings are re-encoded before they
        // are cached.
        String originalCharsetName = database.getOriginalCharsetName();
        String newCharsetName = database.getNewCharsetName();
        try {
            do {
                if (!resultSet.next()) {
                    isCheckRowOver = true;
                    releaseConnection();
                    return this.rowCount > row;
                }
                Object[] values = new Object[columnCount];
                for (int i = 0; i < columnCount; i++) {
                    try {
                        values[i] = DataUtils.getResultSetObject(resultSet, columnTypeArray[i], i + 1,
                                originalCharsetName, newCharsetName);
                    } catch (SQLException e) {
                        // A column that cannot be read is stored as null, and the rest of the row
                        // is kept.
                        values[i] = null;
                    }
                }
                this.writeRow(values);
            } while (this.rowCount <= row);
            return true;
        } catch (Exception e) {
            try {
                releaseConnection();
            } catch (Exception ex) {
                FRContext.getLogger().log(Level.WARNING, "Error happens while releaseConnection");
            }
            // Marks the read as finished, so later calls do not try to read from the released
            // connection.
            isCheckRowOver = true;
            throw new TableDataException(e.getMessage() + "\nQuery is:" + sql + "\nrowIndex to get is:" + row, e);
        }
    }

    private void writeRow(Object[] values) throws IOException {
        if (this.cache == null) {
            // The file is created with the first row, so an empty result never creates one.
            this.cacheFile = File.createTempFile("frdiskcache", ".tmp");
            // Removes the file when the JVM exits, even if release is never called.
            this.cacheFile.deleteOnExit();
            this.cache = new RandomAccessFile(this.cacheFile, "rw");
        }
        for (int i = 0; i < values.length; i++) {
            // Values that are not Serializable are stored as their text, so writeObject does not
            // throw; such columns come back as Strings.
            if (values[i] != null && !(values[i] instanceof Serializable)) {
                values[i] = values[i].toString();
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Each row gets its own stream and header, so readRow can decode any single record on its
        // own.
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(values);
        out.close();
        byte[] data = bytes.toByteArray();

        // Records are only appended; the offset is taken before the length prefix is written.
        long offset = this.cache.length();
        this.cache.seek(offset);
        // A 4-byte length precedes the data; readRow uses it to size its buffer.
        this.cache.writeInt(data.length);
        this.cache.write(data);

        if (this.rowCount == this.offsets.length) {
            // For example, the 65th row doubles the array from 64 to 128 entries.
            long[] larger = new long[this.offsets.length * 2];
            System.arraycopy(this.offsets, 0, larger, 0, this.offsets.length);
            this.offsets = larger;
        }
        this.offsets[this.rowCount++] = offset;
    }

    private Object[] readRow(int row) throws IOException, ClassNotFoundException {
        // Follows the layout from writeRow: seek to the offset, read the int length, then that
        // many bytes.
        this.cache.seek(this.offsets[row]);
        byte[] data = new byte[this.cache.readInt()];
        this.cache.readFully(data);
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            return (Object[]) in.readObject();
        } finally {
            in.close();
        }
    }

    private void closeCache() {
        if (this.cache != null) {
            try {
                // The file is closed before it is deleted.
                this.cache.close();
            } catch (IOException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
            this.cache = null;
        }
        if (this.cacheFile != null) {
            this.cacheFile.delete();
            this.cacheFile = null;
        }
    }

    protected synchronized void release() throws SQLException {
        // The cache is cleared before the superclass releases the connection.
        this.closeCache();
        this.offsets = null;
        this.rowCount = 0;
        this.lastRow = null;
        this.lastRowIndex = -1;
        super.release();
    }
}
