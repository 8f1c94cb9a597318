/*
 * Serves a file's bytes through the JDBC Blob interface, for reading only. Each call opens the
 * file again, so no handle is held between calls. length comes from File.length, getBytes seeks
 * and reads a slice, and the stream methods either open the whole file or copy a slice into
 * memory. Every write or search method throws SQLFeatureNotSupportedException.
 */
package com.intellij.database.remote.jdbc.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/** A read-only Blob over the content of a file. */
public class FileBlob implements Blob {
  private final File myFile;

  public FileBlob(File file) {
    myFile = file;
  }

  @Override
  public long length() {
    return myFile.length();
  }

  @Override
  public byte[] getBytes(long pos, int length) throws SQLException {
    try (RandomAccessFile file = new RandomAccessFile(myFile, "r")) {
      // JDBC positions start at 1, hence pos - 1. The slice is clamped to what remains: for a
      // 10-byte file, pos 3 and length 100 give min(100, 10 - 3 + 1) = 8 bytes, and a pos past the
      // end gives an empty array.
      file.seek(pos - 1);
      byte[] result = new byte[(int)Math.max(0, Math.min(length, file.length() - pos + 1))];
      file.readFully(result);
      return result;
    }
    catch (IOException e) {
      throw new SQLException(e);
    }
  }

  @Override
  public InputStream getBinaryStream() throws SQLException {
    try {
      return new FileInputStream(myFile);
    }
    catch (IOException e) {
      throw new SQLException(e);
    }
  }

  @Override
  public InputStream getBinaryStream(long pos, long length) throws SQLException {
    return new java.io.ByteArrayInputStream(getBytes(pos, (int)length));
  }

  @Override
  public long position(byte[] pattern, long start) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public long position(Blob pattern, long start) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int setBytes(long pos, byte[] bytes) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public OutputStream setBinaryStream(long pos) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void truncate(long len) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * No handle stays open, so there is nothing to release.
   */
  @Override
  public void free() {
  }
}
