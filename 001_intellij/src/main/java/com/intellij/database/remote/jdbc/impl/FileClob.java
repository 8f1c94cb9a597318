/*
 * Serves a file's text through the JDBC Clob interface, for reading only. Every length or
 * substring call decodes the whole file again with the charset fixed in the constructor, while
 * getCharacterStream streams the file through a buffered reader. Write, search and ASCII stream
 * methods throw SQLFeatureNotSupportedException.
 */
package com.intellij.database.remote.jdbc.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/** A read-only Clob over the text of a file in the given charset (the default charset when null). */
public class FileClob implements Clob {
  private final File myFile;
  private final Charset myCharset;

  public FileClob(File file, String charset) {
    myFile = file;
    // Charset.forName throws an unchecked exception for an unknown or illegal name, so a bad
    // charset fails here, at construction.
    myCharset = charset == null ? Charset.defaultCharset() : Charset.forName(charset);
  }

  private String text() throws SQLException {
    try {
      return Files.readString(myFile.toPath(), myCharset);
    }
    catch (IOException e) {
      throw new SQLException(e);
    }
  }

  @Override
  public long length() throws SQLException {
    // The length counts the UTF-16 chars of the decoded text, not the bytes of the file.
    return text().length();
  }

  @Override
  public String getSubString(long pos, int length) throws SQLException {
    String text = text();
    // pos is 1-based, and both the start and the end are clamped to the text. For "hello", pos 4
    // and length 10 give start 3 and end min(5, 13) = 5, so the result is "lo". A pos past the end
    // gives an empty string.
    int start = (int)Math.min(pos - 1, text.length());
    return text.substring(start, Math.min(text.length(), start + length));
  }

  @Override
  public Reader getCharacterStream() throws SQLException {
    try {
      return Files.newBufferedReader(myFile.toPath(), myCharset);
    }
    catch (IOException e) {
      throw new SQLException(e);
    }
  }

  @Override
  public Reader getCharacterStream(long pos, long length) throws SQLException {
    // The slice is taken in memory by getSubString, so it keeps the same clamping.
    return new StringReader(getSubString(pos, (int)length));
  }

  @Override
  public InputStream getAsciiStream() throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public long position(String searchstr, long start) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public long position(Clob searchstr, long start) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int setString(long pos, String str) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public int setString(long pos, String str, int offset, int len) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public OutputStream setAsciiStream(long pos) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public Writer setCharacterStream(long pos) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void truncate(long len) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public void free() {
  }
}
