/*
 * Turns large values into transport infos by keeping data only up to a limit while still counting
 * the full length. The static factories return either the value itself or a truncated info. File
 * infos record a file's length.
 */
package com.intellij.database.remote.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * A large value for transport: the first units of its data and its full length. Strings and byte arrays within
 * the limit travel as they are; LOBs and streams are always read into an info. A negative limit means no limit.
 * The File infos go the other way: they bind a file's content as a statement parameter.
 */
public abstract class LobInfo implements Serializable {
  /**
   * The full length of the source in bytes or characters, which may exceed what data holds; for
   * File infos, the file's length when the info was made.
   */
  public final long length;

  protected LobInfo(long length) {
    this.length = length;
  }

  public static Object fromString(String s, int maxLength) {
    // Example: for a 10-char s and maxLength 4, returns a ClobInfo with the first 4 chars and
    // length 10; with maxLength 10 or -1, returns s itself.
    return maxLength < 0 || s.length() <= maxLength ? s : new ClobInfo(s.substring(0, maxLength), s.length());
  }

  public static Object fromByteArray(byte[] b, int maxLength) {
    return maxLength < 0 || b.length <= maxLength ? b : new BlobInfo(copy(b, maxLength), b.length);
  }

  public static BlobInfo fromBlob(Blob blob, int maxLength) throws SQLException {
    long length = blob.length();
    // The number of units to read: length when unbounded, else the smaller of length and limit;
    // e.g. length 100 and limit 30 give 30.
    int n = (int)(maxLength < 0 ? length : Math.min(length, maxLength));
    // A zero count skips getBytes, so an empty blob or a zero limit yields an empty array;
    // position 1 is the first byte, as JDBC counts.
    return new BlobInfo(n == 0 ? new byte[0] : blob.getBytes(1, n), length);
  }

  public static ClobInfo fromClob(Clob clob, int maxLength) throws SQLException {
    long length = clob.length();
    int n = (int)(maxLength < 0 ? length : Math.min(length, maxLength));
    return new ClobInfo(n == 0 ? "" : clob.getSubString(1, n), length);
  }

  public static BlobInfo fromInputStream(InputStream stream, int maxLength) throws IOException {
    // try-with-resources closes the passed stream when reading ends or fails, so the caller must
    // not use it afterwards.
    try (stream) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buffer = new byte[8192];
      long length = 0;
      for (int read; (read = stream.read(buffer)) >= 0; length += read) {
        // keep shrinks to what is left under the limit while length still counts every read.
        // Example: with limit 10000 and reads of 8192, the first read keeps 8192, the second keeps
        // 1808, and later reads keep 0.
        int keep = maxLength < 0 ? read : (int)Math.max(0, Math.min(read, maxLength - length));
        out.write(buffer, 0, keep);
      }
      // data holds at most maxLength bytes, while length is the stream's total.
      return new BlobInfo(out.toByteArray(), length);
    }
  }

  public static ClobInfo fromReader(Reader reader, int maxLength) throws IOException {
    try (reader) {
      StringBuilder out = new StringBuilder();
      char[] buffer = new char[8192];
      long length = 0;
      for (int read; (read = reader.read(buffer)) >= 0; length += read) {
        // Same trimming as for streams, counted in chars.
        int keep = maxLength < 0 ? read : (int)Math.max(0, Math.min(read, maxLength - length));
        out.append(buffer, 0, keep);
      }
      return new ClobInfo(out.toString(), length);
    }
  }

  private static byte[] copy(byte[] b, int n) {
    byte[] result = new byte[n];
    System.arraycopy(b, 0, result, 0, n);
    return result;
  }

  public static class BlobInfo extends LobInfo {
    public final byte[] data;

    public BlobInfo(byte[] data, long length) {
      super(length);
      this.data = data;
    }
  }

  public static class ClobInfo extends LobInfo {
    public final String data;

    public ClobInfo(String data, long length) {
      super(length);
      this.data = data;
    }
  }

  public static class FileBlobInfo extends LobInfo {
    public final File file;

    public FileBlobInfo(File file) {
      // The length is read once here and is final, so later changes to the file do not update it.
      super(file.length());
      this.file = file;
    }
  }

  public static class FileClobInfo extends LobInfo {
    public final File file;
    public final String charset;

    public FileClobInfo(File file, String charset) {
      super(file.length());
      this.file = file;
      this.charset = charset;
    }
  }
}
