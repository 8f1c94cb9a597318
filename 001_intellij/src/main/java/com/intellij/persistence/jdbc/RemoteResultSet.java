/*
 * Declares the remote-callable view of a JDBC result set, with the cursor movement, column
 * getters, row updates and warning methods of java.sql.ResultSet. Every method also throws
 * RemoteException, so callers can tell a transport failure apart from a database SQLException.
 * Getters whose JDBC counterparts return driver objects (array, ref, blob, clob, metadata, owning
 * statement) return this package's Remote* interfaces instead, while the update methods still take
 * plain java.sql types. Most column accessors come in pairs, one by 1-based index and one by
 * column label.
 */
package com.intellij.persistence.jdbc;

import com.intellij.execution.rmi.RemoteCastable;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Extends RemoteCastable rather than java.sql.ResultSet, because adding RemoteException to each
 * method and returning Remote* types would not be legal overrides of the JDBC signatures.
 */
public interface RemoteResultSet extends RemoteCastable {
  /**
   * Columns are numbered from 1 as in JDBC, so getObject(1) reads the first column; 0 or an index
   * past the column count raises SQLException.
   */
  Object getObject(int columnIndex) throws RemoteException, SQLException;

  Object getObject(String columnName) throws RemoteException, SQLException;

  Object getObject(String columnName, Map<String,Class<?>> map) throws RemoteException, SQLException;

  /**
   * The map names SQL user-defined types and the Java classes their values should be built as,
   * following the JDBC type-map rule.
   */
  Object getObject(int i, Map<String,Class<?>> map) throws RemoteException, SQLException;

  boolean getBoolean(String columnName) throws RemoteException, SQLException;

  boolean getBoolean(int columnIndex) throws RemoteException, SQLException;

  byte getByte(String columnName) throws RemoteException, SQLException;

  byte getByte(int columnIndex) throws RemoteException, SQLException;

  short getShort(int i) throws RemoteException, SQLException;

  short getShort(String columnName) throws RemoteException, SQLException;

  /**
   * For SQL NULL the primitive getters return 0 (false for getBoolean), so a stored 0 and a NULL
   * look the same until wasNull() is asked.
   */
  int getInt(int columnIndex) throws RemoteException, SQLException;

  int getInt(String columnName) throws RemoteException, SQLException;

  long getLong(int i) throws RemoteException, SQLException;

  long getLong(String columnName) throws RemoteException, SQLException;

  float getFloat(int i) throws RemoteException, SQLException;

  float getFloat(String columnName) throws RemoteException, SQLException;

  double getDouble(String columnName) throws RemoteException, SQLException;

  double getDouble(int columnIndex) throws RemoteException, SQLException;

  byte[] getBytes(int columnIndex) throws RemoteException, SQLException;

  byte[] getBytes(String columnName) throws RemoteException, SQLException;

  /**
   * Returns RemoteArray rather than java.sql.Array, so elements are read through that interface
   * instead of a local array object.
   */
  RemoteArray getArray(int i) throws RemoteException, SQLException;

  RemoteArray getArray(String colName) throws RemoteException, SQLException;

  /**
   * A new result set sits before the first row, so next() must be called once before any getter;
   * it returns false after moving past the last row.
   */
  boolean next() throws RemoteException, SQLException;

  /**
   * The JDBC scroll-type constant; previous(), first(), last(), absolute() and relative() need a
   * scrollable type and raise SQLException on a forward-only one.
   */
  int getType() throws RemoteException, SQLException;

  boolean previous() throws RemoteException, SQLException;

  void close() throws RemoteException, SQLException;

  RemoteRef getRef(int i) throws RemoteException, SQLException;

  RemoteRef getRef(String colName) throws RemoteException, SQLException;

  /**
   * The Calendar supplies the time zone used to build the value when the column does not store
   * one.
   */
  Date getDate(String columnName, Calendar cal) throws RemoteException, SQLException;

  Date getDate(int columnIndex) throws RemoteException, SQLException;

  Date getDate(String columnName) throws RemoteException, SQLException;

  Date getDate(int columnIndex, Calendar cal) throws RemoteException, SQLException;

  Time getTime(String columnName) throws RemoteException, SQLException;

  Time getTime(String columnName, Calendar cal) throws RemoteException, SQLException;

  Time getTime(int columnIndex, Calendar cal) throws RemoteException, SQLException;

  Time getTime(int columnIndex) throws RemoteException, SQLException;

  boolean first() throws RemoteException, SQLException;

  boolean last() throws RemoteException, SQLException;

  Timestamp getTimestamp(int columnIndex) throws RemoteException, SQLException;

  Timestamp getTimestamp(int columnIndex, Calendar cal) throws RemoteException, SQLException;

  Timestamp getTimestamp(String columnName) throws RemoteException, SQLException;

  Timestamp getTimestamp(String columnName, Calendar cal) throws RemoteException, SQLException;

  String getString(int columnIndex) throws RemoteException, SQLException;

  String getString(String columnName) throws RemoteException, SQLException;

  /**
   * Returns the head of a chain linked through getNextWarning(), or null if none; clearWarnings()
   * empties it.
   */
  SQLWarning getWarnings() throws RemoteException, SQLException;

  /**
   * Positive rows count from the start (1 is the first row), negative from the end (-1 is the
   * last); absolute(0) moves before the first row and returns false.
   */
  boolean absolute(int row) throws RemoteException, SQLException;

  void afterLast() throws RemoteException, SQLException;

  void beforeFirst() throws RemoteException, SQLException;

  void cancelRowUpdates() throws RemoteException, SQLException;

  void clearWarnings() throws RemoteException, SQLException;

  void deleteRow() throws RemoteException, SQLException;

  /**
   * Maps a column label to the 1-based index the int overloads take, raising SQLException for an
   * unknown label.
   */
  int findColumn(String columnName) throws RemoteException, SQLException;

  BigDecimal getBigDecimal(int columnIndex) throws RemoteException, SQLException;

  BigDecimal getBigDecimal(String columnName) throws RemoteException, SQLException;

  RemoteBlob getBlob(int i) throws RemoteException, SQLException;

  RemoteBlob getBlob(String colName) throws RemoteException, SQLException;

  RemoteClob getClob(int i) throws RemoteException, SQLException;

  RemoteClob getClob(String colName) throws RemoteException, SQLException;

  /**
   * The row-changing methods (update*, insertRow, deleteRow) require the updatable concurrency
   * mode.
   */
  int getConcurrency() throws RemoteException, SQLException;

  String getCursorName() throws RemoteException, SQLException;

  int getFetchDirection() throws RemoteException, SQLException;

  int getFetchSize() throws RemoteException, SQLException;

  RemoteResultSetMetaData getMetaData() throws RemoteException, SQLException;

  int getRow() throws RemoteException, SQLException;

  RemoteStatement getStatement() throws RemoteException, SQLException;

  void insertRow() throws RemoteException, SQLException;

  boolean isAfterLast() throws RemoteException, SQLException;

  boolean isBeforeFirst() throws RemoteException, SQLException;

  boolean isFirst() throws RemoteException, SQLException;

  boolean isLast() throws RemoteException, SQLException;

  void moveToCurrentRow() throws RemoteException, SQLException;

  /**
   * Insert sequence: moveToInsertRow(), update* for the columns, insertRow(), then
   * moveToCurrentRow() to return to the row held before.
   */
  void moveToInsertRow() throws RemoteException, SQLException;

  void refreshRow() throws RemoteException, SQLException;

  /**
   * relative(0) leaves the cursor where it is, and relative(-1) behaves like previous().
   */
  boolean relative(int rows) throws RemoteException, SQLException;

  boolean rowDeleted() throws RemoteException, SQLException;

  boolean rowInserted() throws RemoteException, SQLException;

  boolean rowUpdated() throws RemoteException, SQLException;

  void setFetchDirection(int direction) throws RemoteException, SQLException;

  void setFetchSize(int rows) throws RemoteException, SQLException;

  void updateArray(String columnName, Array x) throws RemoteException, SQLException;

  void updateArray(int columnIndex, Array x) throws RemoteException, SQLException;

  void updateBigDecimal(String columnName, BigDecimal x) throws RemoteException, SQLException;

  void updateBigDecimal(int columnIndex, BigDecimal x) throws RemoteException, SQLException;

  void updateBlob(int columnIndex, Blob x) throws RemoteException, SQLException;

  void updateBlob(String columnName, Blob x) throws RemoteException, SQLException;

  void updateBoolean(String columnName, boolean x) throws RemoteException, SQLException;

  void updateBoolean(int columnIndex, boolean x) throws RemoteException, SQLException;

  void updateByte(int columnIndex, byte x) throws RemoteException, SQLException;

  void updateByte(String columnName, byte x) throws RemoteException, SQLException;

  void updateBytes(String columnName, byte[] x) throws RemoteException, SQLException;

  void updateBytes(int columnIndex, byte[] x) throws RemoteException, SQLException;

  void updateClob(String columnName, Clob x) throws RemoteException, SQLException;

  void updateClob(int columnIndex, Clob x) throws RemoteException, SQLException;

  void updateDate(int columnIndex, Date x) throws RemoteException, SQLException;

  void updateDate(String columnName, Date x) throws RemoteException, SQLException;

  void updateDouble(int columnIndex, double x) throws RemoteException, SQLException;

  void updateDouble(String columnName, double x) throws RemoteException, SQLException;

  void updateFloat(int columnIndex, float x) throws RemoteException, SQLException;

  void updateFloat(String columnName, float x) throws RemoteException, SQLException;

  void updateInt(int columnIndex, int x) throws RemoteException, SQLException;

  void updateInt(String columnName, int x) throws RemoteException, SQLException;

  void updateLong(String columnName, long x) throws RemoteException, SQLException;

  void updateLong(int columnIndex, long x) throws RemoteException, SQLException;

  void updateNull(int columnIndex) throws RemoteException, SQLException;

  void updateNull(String columnName) throws RemoteException, SQLException;

  /**
   * scale is the number of digits after the decimal point for DECIMAL and NUMERIC values; other
   * types ignore it.
   */
  void updateObject(String columnName, Object x, int scale) throws RemoteException, SQLException;

  void updateObject(String columnName, Object x) throws RemoteException, SQLException;

  void updateObject(int columnIndex, Object x, int scale) throws RemoteException, SQLException;

  void updateObject(int columnIndex, Object x) throws RemoteException, SQLException;

  void updateRef(String columnName, Ref x) throws RemoteException, SQLException;

  void updateRef(int columnIndex, Ref x) throws RemoteException, SQLException;

  /**
   * update* calls change only the cursor's copy of the row until updateRow() writes it; moving the
   * cursor first, or cancelRowUpdates(), discards them.
   */
  void updateRow() throws RemoteException, SQLException;

  void updateShort(String columnName, short x) throws RemoteException, SQLException;

  void updateShort(int columnIndex, short x) throws RemoteException, SQLException;

  void updateString(int columnIndex, String x) throws RemoteException, SQLException;

  void updateString(String columnName, String x) throws RemoteException, SQLException;

  void updateTime(int columnIndex, Time x) throws RemoteException, SQLException;

  void updateTime(String columnName, Time x) throws RemoteException, SQLException;

  void updateTimestamp(String columnName, Timestamp x) throws RemoteException, SQLException;

  void updateTimestamp(int columnIndex, Timestamp x) throws RemoteException, SQLException;

  /**
   * Reports on the column read by the most recent getter, so it must be called right after that
   * getter.
   */
  boolean wasNull() throws RemoteException, SQLException;

}
