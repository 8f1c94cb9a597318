/*
 * Exposes a JDBC ResultSet as a RemoteResultSet. Each call is forwarded to one wrapped delegate,
 * and any caught exception is passed to rethrowException, whose result is thrown. Plain values
 * come straight from the delegate. Array, ref, blob and clob columns are wrapped and published
 * through export2, which also records a weak reference to each one in a per-row list. next,
 * previous, first, last, absolute and deleteRow empty that list through dropExportedResults before
 * they touch the delegate, so objects fetched for one row are released when the cursor leaves it.
 * Metadata and the owning statement go through plain export instead, and close releases children,
 * closes the delegate and then calls unreferenced, in that order.
 */
package com.intellij.persistence.jdbc.impl;

import com.intellij.execution.rmi.RemoteObject;
import com.intellij.persistence.jdbc.RemoteArray;
import com.intellij.persistence.jdbc.RemoteBlob;
import com.intellij.persistence.jdbc.RemoteClob;
import com.intellij.persistence.jdbc.RemoteRef;
import com.intellij.persistence.jdbc.RemoteResultSet;
import com.intellij.persistence.jdbc.RemoteResultSetMetaData;
import com.intellij.persistence.jdbc.RemoteStatement;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each instance is bound to one delegate for its whole life: the field is final and is set only in
 * the constructor.
 */
public class RemoteResultSetImpl extends JdbcRemoteObject implements RemoteResultSet {
  /**
   * The wrapped JDBC result set. Every method here forwards to it, and close is the only method
   * that closes it.
   */
  private final ResultSet myDelegate;

  /**
   * Protected so outside code goes through wrap, which filters out a null delegate before
   * construction.
   */
  protected RemoteResultSetImpl(final ResultSet delegate) {
    myDelegate = delegate;
  }

  /**
   * A null delegate yields null rather than a wrapper whose every forwarded call would reach a
   * null field. For example, wrap(null) returns null without allocating anything.
   */
  public static RemoteResultSetImpl wrap(final ResultSet delegate) {
    return delegate==null ? null : new RemoteResultSetImpl(delegate);
  }

  /**
   * Weak references to the objects export2 published for the current row, so this list alone does
   * not keep them reachable. Copy-on-write lets the adds from getters and the clears from
   * dropExportedResults or unexportChildren run while another thread iterates, without a
   * ConcurrentModificationException.
   */
  private final CopyOnWriteArrayList<WeakReference<RemoteObject>> myExportedResults = new CopyOnWriteArrayList<>();
  // objects exported for the current row are released when the cursor moves
  private void dropExportedResults() throws RemoteException {
    // The list is handed to the inherited overload before it is cleared; clearing first would pass
    // an empty list, because it is the same object. If this call throws, the list stays as it was
    // and the calling cursor method never reaches the delegate.
    unexportChildren(myExportedResults);
    // After the clear, the next cursor move starts from an empty list and sees only objects
    // fetched for the new row.
    myExportedResults.clear();
  }
  /**
   * A null child returns null without touching the list, which covers a column whose wrap call
   * produced null. The cast requires a JdbcRemoteObject; any other Remote raises
   * ClassCastException, which the calling getter catches and passes to rethrowException.
   */
  @Override public <T extends Remote> T export2(final T child) throws RemoteException {
    if (child==null) return null;
    myExportedResults.add(((JdbcRemoteObject)child).getWeakRef());
    // The weak reference is added before export runs. If export throws, the reference stays in the
    // list and is handed over on the next cursor move.
    return super.export(child);
  }

  /**
   * Clears the per-row list before delegating to the superclass, so a later cursor move has no
   * recorded children to hand over. close calls this as its first step.
   */
  @Override public void unexportChildren() throws RemoteException {
    myExportedResults.clear();
    super.unexportChildren();
  }

  /**
   * Reports the JDBC interface name, not this wrapper's name or the remote interface's name.
   */
  @Override public String getCastToClassName() {
    return ResultSet.class.getName();
  }

  public Object getObject(final int columnIndex) throws RemoteException, SQLException {
    // Every method wraps its delegate call in this same try block. Catching Exception rather than
    // only SQLException also routes runtime errors from the driver, such as NullPointerException,
    // through rethrowException.
    try {
      // The generic value is passed through wrapIfNeeded before it is returned, because getObject
      // can yield a value of any column type. The typed getters below skip that step and return
      // the delegate's value as is.
      return wrapIfNeeded(myDelegate.getObject(columnIndex));
    }
    catch (Exception e) {
      // The helper's result is thrown here, so the method never falls through without a return
      // value.
      throw rethrowException(e);
    }
  }

  public Object getObject(final String columnLabel) throws RemoteException, SQLException {
    try {
      return wrapIfNeeded(myDelegate.getObject(columnLabel));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * The type map is forwarded unchanged, so the driver applies any custom mappings before
   * wrapIfNeeded sees the value.
   */
  public Object getObject(final String columnLabel, final Map<String, Class<?>> typeMap) throws RemoteException, SQLException {
    try {
      return wrapIfNeeded(myDelegate.getObject(columnLabel, typeMap));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public Object getObject(final int columnIndex, final Map<String, Class<?>> typeMap) throws RemoteException, SQLException {
    try {
      return wrapIfNeeded(myDelegate.getObject(columnIndex, typeMap));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Primitive getters return what the driver gives. For SQL NULL, JDBC returns false here and 0
   * from the numeric getters, so callers must use wasNull to tell a real false or 0 from NULL.
   */
  public boolean getBoolean(final String columnLabel) throws RemoteException, SQLException {
    try {
      return myDelegate.getBoolean(columnLabel);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public boolean getBoolean(final int columnIndex) throws RemoteException, SQLException {
    try {
      return myDelegate.getBoolean(columnIndex);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public byte getByte(final String columnLabel) throws RemoteException, SQLException {
    try {
      return myDelegate.getByte(columnLabel);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public byte getByte(final int columnIndex) throws RemoteException, SQLException {
    try {
      return myDelegate.getByte(columnIndex);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public short getShort(final int columnIndex) throws RemoteException, SQLException {
    try {
      return myDelegate.getShort(columnIndex);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public short getShort(final String columnLabel) throws RemoteException, SQLException {
    try {
      return myDelegate.getShort(columnLabel);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * For example, a NULL INTEGER column gives 0 here, and wasNull then reports true.
   */
  public int getInt(final int columnIndex) throws RemoteException, SQLException {
    try {
      return myDelegate.getInt(columnIndex);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public int getInt(final String columnLabel) throws RemoteException, SQLException {
    try {
      return myDelegate.getInt(columnLabel);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public long getLong(final int columnIndex) throws RemoteException, SQLException {
    try {
      return myDelegate.getLong(columnIndex);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public long getLong(final String columnLabel) throws RemoteException, SQLException {
    try {
      return myDelegate.getLong(columnLabel);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public float getFloat(final int columnIndex) throws RemoteException, SQLException {
    try {
      return myDelegate.getFloat(columnIndex);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public float getFloat(final String columnLabel) throws RemoteException, SQLException {
    try {
      return myDelegate.getFloat(columnLabel);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public double getDouble(final String columnLabel) throws RemoteException, SQLException {
    try {
      return myDelegate.getDouble(columnLabel);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public double getDouble(final int columnIndex) throws RemoteException, SQLException {
    try {
      return myDelegate.getDouble(columnIndex);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * The array is returned directly, not wrapped or exported, so per-row tracking does not apply to
   * it.
   */
  public byte[] getBytes(final int columnIndex) throws RemoteException, SQLException {
    try {
      return myDelegate.getBytes(columnIndex);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public byte[] getBytes(final String columnLabel) throws RemoteException, SQLException {
    try {
      return myDelegate.getBytes(columnLabel);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * The driver's Array is wrapped and passed to export2, so it lands in myExportedResults and is
   * released on the next cursor move.
   */
  public RemoteArray getArray(final int columnIndex) throws RemoteException, SQLException {
    try {
      return export2(RemoteArrayImpl.wrap(myDelegate.getArray(columnIndex)));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public RemoteArray getArray(final String columnLabel) throws RemoteException, SQLException {
    try {
      return export2(RemoteArrayImpl.wrap(myDelegate.getArray(columnLabel)));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * The current row's children are released before advancing, so they are dropped even when next
   * returns false at the end. If releasing throws, the delegate is not advanced and the exception
   * goes to rethrowException.
   */
  public boolean next() throws RemoteException, SQLException {
    try {
      dropExportedResults();
      return myDelegate.next();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public int getType() throws RemoteException, SQLException {
    try {
      return myDelegate.getType();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Same order as next: release first, then move backwards.
   */
  public boolean previous() throws RemoteException, SQLException {
    try {
      dropExportedResults();
      return myDelegate.previous();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * The order is fixed: children first, then the delegate, and only then unreferenced. If
   * delegate.close throws, unreferenced is skipped and the exception goes to rethrowException, but
   * the children have already been released.
   */
  public void close() throws RemoteException, SQLException {
    try {
      unexportChildren();
      myDelegate.close();
      unreferenced();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Refs follow the same per-row export path as arrays.
   */
  public RemoteRef getRef(final int columnIndex) throws RemoteException, SQLException {
    try {
      return export2(RemoteRefImpl.wrap(myDelegate.getRef(columnIndex)));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public RemoteRef getRef(final String columnLabel) throws RemoteException, SQLException {
    try {
      return export2(RemoteRefImpl.wrap(myDelegate.getRef(columnLabel)));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * The calendar goes to the driver, which uses its time zone to build the date when the database
   * stores none.
   */
  public Date getDate(final String columnLabel, final Calendar cal) throws RemoteException, SQLException {
    try {
      return myDelegate.getDate(columnLabel, cal);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public Date getDate(final int columnIndex) throws RemoteException, SQLException {
    try {
      return myDelegate.getDate(columnIndex);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public Date getDate(final String columnLabel) throws RemoteException, SQLException {
    try {
      return myDelegate.getDate(columnLabel);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public Date getDate(final int columnIndex, final Calendar cal) throws RemoteException, SQLException {
    try {
      return myDelegate.getDate(columnIndex, cal);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public Time getTime(final String columnLabel) throws RemoteException, SQLException {
    try {
      return myDelegate.getTime(columnLabel);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public Time getTime(final String columnLabel, final Calendar cal) throws RemoteException, SQLException {
    try {
      return myDelegate.getTime(columnLabel, cal);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public Time getTime(final int columnIndex, final Calendar cal) throws RemoteException, SQLException {
    try {
      return myDelegate.getTime(columnIndex, cal);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public Time getTime(final int columnIndex) throws RemoteException, SQLException {
    try {
      return myDelegate.getTime(columnIndex);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Drops exported objects before jumping, like next.
   */
  public boolean first() throws RemoteException, SQLException {
    try {
      dropExportedResults();
      return myDelegate.first();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public boolean last() throws RemoteException, SQLException {
    try {
      dropExportedResults();
      return myDelegate.last();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Timestamp keeps fractional seconds down to nanoseconds, unlike Date and Time.
   */
  public Timestamp getTimestamp(final int columnIndex) throws RemoteException, SQLException {
    try {
      return myDelegate.getTimestamp(columnIndex);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public Timestamp getTimestamp(final int columnIndex, final Calendar cal) throws RemoteException, SQLException {
    try {
      return myDelegate.getTimestamp(columnIndex, cal);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public Timestamp getTimestamp(final String columnLabel) throws RemoteException, SQLException {
    try {
      return myDelegate.getTimestamp(columnLabel);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public Timestamp getTimestamp(final String columnLabel, final Calendar cal) throws RemoteException, SQLException {
    try {
      return myDelegate.getTimestamp(columnLabel, cal);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * String getters return null for SQL NULL, so a null result already shows a NULL column without
   * wasNull.
   */
  public String getString(final int columnIndex) throws RemoteException, SQLException {
    try {
      return myDelegate.getString(columnIndex);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public String getString(final String columnLabel) throws RemoteException, SQLException {
    try {
      return myDelegate.getString(columnLabel);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * The delegate's warning chain goes through wrapSqlWarning rather than being returned directly.
   */
  public SQLWarning getWarnings() throws RemoteException, SQLException {
    try {
      return wrapSqlWarning(myDelegate.getWarnings());
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Exported objects are dropped before repositioning. For example, absolute(-1) moves to the last
   * row and absolute(0) to before the first row, and in both cases the previous row's objects are
   * released first.
   */
  public boolean absolute(final int row) throws RemoteException, SQLException {
    try {
      dropExportedResults();
      return myDelegate.absolute(row);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void afterLast() throws RemoteException, SQLException {
    try {
      myDelegate.afterLast();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void beforeFirst() throws RemoteException, SQLException {
    try {
      myDelegate.beforeFirst();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void cancelRowUpdates() throws RemoteException, SQLException {
    try {
      myDelegate.cancelRowUpdates();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void clearWarnings() throws RemoteException, SQLException {
    try {
      myDelegate.clearWarnings();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Objects read from the row are released before the row is removed.
   */
  public void deleteRow() throws RemoteException, SQLException {
    try {
      dropExportedResults();
      myDelegate.deleteRow();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Returns the 1-based index that JDBC uses for column numbering. For example, the first column
   * in the select list is 1.
   */
  public int findColumn(final String columnLabel) throws RemoteException, SQLException {
    try {
      return myDelegate.findColumn(columnLabel);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Like getString, this returns null rather than 0 for SQL NULL.
   */
  public BigDecimal getBigDecimal(final int columnIndex) throws RemoteException, SQLException {
    try {
      return myDelegate.getBigDecimal(columnIndex);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public BigDecimal getBigDecimal(final String columnLabel) throws RemoteException, SQLException {
    try {
      return myDelegate.getBigDecimal(columnLabel);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Blob handles are exported per row, so once the cursor moves, this handle is among those
   * dropExportedResults releases.
   */
  public RemoteBlob getBlob(final int columnIndex) throws RemoteException, SQLException {
    try {
      return export2(RemoteBlobImpl.wrap(myDelegate.getBlob(columnIndex)));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public RemoteBlob getBlob(final String columnLabel) throws RemoteException, SQLException {
    try {
      return export2(RemoteBlobImpl.wrap(myDelegate.getBlob(columnLabel)));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Clobs take the same per-row export path as blobs.
   */
  public RemoteClob getClob(final int columnIndex) throws RemoteException, SQLException {
    try {
      return export2(RemoteClobImpl.wrap(myDelegate.getClob(columnIndex)));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public RemoteClob getClob(final String columnLabel) throws RemoteException, SQLException {
    try {
      return export2(RemoteClobImpl.wrap(myDelegate.getClob(columnLabel)));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * JDBC returns CONCUR_READ_ONLY or CONCUR_UPDATABLE here, and the update methods below need the
   * latter.
   */
  public int getConcurrency() throws RemoteException, SQLException {
    try {
      return myDelegate.getConcurrency();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public String getCursorName() throws RemoteException, SQLException {
    try {
      return myDelegate.getCursorName();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public int getFetchDirection() throws RemoteException, SQLException {
    try {
      return myDelegate.getFetchDirection();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public int getFetchSize() throws RemoteException, SQLException {
    try {
      return myDelegate.getFetchSize();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * This uses plain export, not export2, so the metadata object is never added to the per-row list
   * and survives cursor moves.
   */
  public RemoteResultSetMetaData getMetaData() throws RemoteException, SQLException {
    try {
      return (RemoteResultSetMetaData)export(RemoteResultSetMetaDataImpl.wrap(myDelegate.getMetaData()));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * JDBC returns 0 when there is no current row, for example before the first row or after the
   * last.
   */
  public int getRow() throws RemoteException, SQLException {
    try {
      return myDelegate.getRow();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Like the metadata, the statement is exported without per-row tracking.
   */
  public RemoteStatement getStatement() throws RemoteException, SQLException {
    try {
      return (RemoteStatement)export(RemoteStatementImpl.wrap(myDelegate.getStatement()));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void insertRow() throws RemoteException, SQLException {
    try {
      myDelegate.insertRow();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Per JDBC, this is false for a result set with no rows, even though no row is current.
   */
  public boolean isAfterLast() throws RemoteException, SQLException {
    try {
      return myDelegate.isAfterLast();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Also false for an empty result set, so it cannot by itself tell whether rows exist.
   */
  public boolean isBeforeFirst() throws RemoteException, SQLException {
    try {
      return myDelegate.isBeforeFirst();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public boolean isFirst() throws RemoteException, SQLException {
    try {
      return myDelegate.isFirst();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public boolean isLast() throws RemoteException, SQLException {
    try {
      return myDelegate.isLast();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Returns to the row that was current before moveToInsertRow. Elsewhere the driver ignores it.
   */
  public void moveToCurrentRow() throws RemoteException, SQLException {
    try {
      myDelegate.moveToCurrentRow();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void moveToInsertRow() throws RemoteException, SQLException {
    try {
      myDelegate.moveToInsertRow();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Reloads the current row from the database and discards any pending update calls not yet
   * applied with updateRow.
   */
  public void refreshRow() throws RemoteException, SQLException {
    try {
      myDelegate.refreshRow();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * relative(0) is valid and leaves the cursor in place; negative counts move backwards.
   */
  public boolean relative(final int rows) throws RemoteException, SQLException {
    try {
      return myDelegate.relative(rows);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public boolean rowDeleted() throws RemoteException, SQLException {
    try {
      return myDelegate.rowDeleted();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public boolean rowInserted() throws RemoteException, SQLException {
    try {
      return myDelegate.rowInserted();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public boolean rowUpdated() throws RemoteException, SQLException {
    try {
      return myDelegate.rowUpdated();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * The direction is one of the ResultSet FETCH_ constants. The driver checks it, and a rejection
   * comes back through rethrowException.
   */
  public void setFetchDirection(final int direction) throws RemoteException, SQLException {
    try {
      myDelegate.setFetchDirection(direction);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * A size of 0 lets the driver pick its own value. Any size is only a hint to the delegate.
   */
  public void setFetchSize(final int rows) throws RemoteException, SQLException {
    try {
      myDelegate.setFetchSize(rows);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Values are passed to the driver as received. Update calls change only the cursor's pending
   * row, which reaches the database when updateRow or insertRow runs.
   */
  public void updateArray(final String columnLabel, final Array value) throws RemoteException, SQLException {
    try {
      myDelegate.updateArray(columnLabel, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateArray(final int columnIndex, final Array value) throws RemoteException, SQLException {
    try {
      myDelegate.updateArray(columnIndex, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateBigDecimal(final String columnLabel, final BigDecimal value) throws RemoteException, SQLException {
    try {
      myDelegate.updateBigDecimal(columnLabel, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateBigDecimal(final int columnIndex, final BigDecimal value) throws RemoteException, SQLException {
    try {
      myDelegate.updateBigDecimal(columnIndex, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateBlob(final int columnIndex, final Blob value) throws RemoteException, SQLException {
    try {
      myDelegate.updateBlob(columnIndex, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateBlob(final String columnLabel, final Blob value) throws RemoteException, SQLException {
    try {
      myDelegate.updateBlob(columnLabel, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateBoolean(final String columnLabel, final boolean value) throws RemoteException, SQLException {
    try {
      myDelegate.updateBoolean(columnLabel, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateBoolean(final int columnIndex, final boolean value) throws RemoteException, SQLException {
    try {
      myDelegate.updateBoolean(columnIndex, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateByte(final int columnIndex, final byte value) throws RemoteException, SQLException {
    try {
      myDelegate.updateByte(columnIndex, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateByte(final String columnLabel, final byte value) throws RemoteException, SQLException {
    try {
      myDelegate.updateByte(columnLabel, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateBytes(final String columnLabel, final byte[] value) throws RemoteException, SQLException {
    try {
      myDelegate.updateBytes(columnLabel, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateBytes(final int columnIndex, final byte[] value) throws RemoteException, SQLException {
    try {
      myDelegate.updateBytes(columnIndex, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateClob(final String columnLabel, final Clob value) throws RemoteException, SQLException {
    try {
      myDelegate.updateClob(columnLabel, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateClob(final int columnIndex, final Clob value) throws RemoteException, SQLException {
    try {
      myDelegate.updateClob(columnIndex, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateDate(final int columnIndex, final Date value) throws RemoteException, SQLException {
    try {
      myDelegate.updateDate(columnIndex, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateDate(final String columnLabel, final Date value) throws RemoteException, SQLException {
    try {
      myDelegate.updateDate(columnLabel, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateDouble(final int columnIndex, final double value) throws RemoteException, SQLException {
    try {
      myDelegate.updateDouble(columnIndex, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateDouble(final String columnLabel, final double value) throws RemoteException, SQLException {
    try {
      myDelegate.updateDouble(columnLabel, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateFloat(final int columnIndex, final float value) throws RemoteException, SQLException {
    try {
      myDelegate.updateFloat(columnIndex, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateFloat(final String columnLabel, final float value) throws RemoteException, SQLException {
    try {
      myDelegate.updateFloat(columnLabel, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateInt(final int columnIndex, final int value) throws RemoteException, SQLException {
    try {
      myDelegate.updateInt(columnIndex, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateInt(final String columnLabel, final int value) throws RemoteException, SQLException {
    try {
      myDelegate.updateInt(columnLabel, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateLong(final String columnLabel, final long value) throws RemoteException, SQLException {
    try {
      myDelegate.updateLong(columnLabel, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateLong(final int columnIndex, final long value) throws RemoteException, SQLException {
    try {
      myDelegate.updateLong(columnIndex, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Marks the column as SQL NULL in the pending row; the typed update methods cannot express that
   * for primitive columns.
   */
  public void updateNull(final int columnIndex) throws RemoteException, SQLException {
    try {
      myDelegate.updateNull(columnIndex);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateNull(final String columnLabel) throws RemoteException, SQLException {
    try {
      myDelegate.updateNull(columnLabel);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * For DECIMAL and NUMERIC values, the extra argument is the number of digits after the decimal
   * point. For stream or reader values it is the length, and other types ignore it.
   */
  public void updateObject(final String columnLabel, final Object value, final int scaleOrLength) throws RemoteException, SQLException {
    try {
      myDelegate.updateObject(columnLabel, value, scaleOrLength);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateObject(final String columnLabel, final Object value) throws RemoteException, SQLException {
    try {
      myDelegate.updateObject(columnLabel, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateObject(final int columnIndex, final Object value, final int scaleOrLength) throws RemoteException, SQLException {
    try {
      myDelegate.updateObject(columnIndex, value, scaleOrLength);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateObject(final int columnIndex, final Object value) throws RemoteException, SQLException {
    try {
      myDelegate.updateObject(columnIndex, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateRef(final String columnLabel, final Ref value) throws RemoteException, SQLException {
    try {
      myDelegate.updateRef(columnLabel, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateRef(final int columnIndex, final Ref value) throws RemoteException, SQLException {
    try {
      myDelegate.updateRef(columnIndex, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Writes the pending column updates of the current row to the database. The cursor stays on that
   * row, and the per-row list is left unchanged.
   */
  public void updateRow() throws RemoteException, SQLException {
    try {
      myDelegate.updateRow();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateShort(final String columnLabel, final short value) throws RemoteException, SQLException {
    try {
      myDelegate.updateShort(columnLabel, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateShort(final int columnIndex, final short value) throws RemoteException, SQLException {
    try {
      myDelegate.updateShort(columnIndex, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateString(final int columnIndex, final String value) throws RemoteException, SQLException {
    try {
      myDelegate.updateString(columnIndex, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateString(final String columnLabel, final String value) throws RemoteException, SQLException {
    try {
      myDelegate.updateString(columnLabel, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateTime(final int columnIndex, final Time value) throws RemoteException, SQLException {
    try {
      myDelegate.updateTime(columnIndex, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateTime(final String columnLabel, final Time value) throws RemoteException, SQLException {
    try {
      myDelegate.updateTime(columnLabel, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateTimestamp(final String columnLabel, final Timestamp value) throws RemoteException, SQLException {
    try {
      myDelegate.updateTimestamp(columnLabel, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  public void updateTimestamp(final int columnIndex, final Timestamp value) throws RemoteException, SQLException {
    try {
      myDelegate.updateTimestamp(columnIndex, value);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Reports whether the last column read was SQL NULL, so it must follow the getter in question
   * directly; any getter called in between changes the answer.
   */
  public boolean wasNull() throws RemoteException, SQLException {
    try {
      return myDelegate.wasNull();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }
}
