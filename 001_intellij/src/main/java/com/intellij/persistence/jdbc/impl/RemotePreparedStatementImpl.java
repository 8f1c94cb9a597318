/*
 * Server-side adapter exposing a JDBC PreparedStatement through the RemotePreparedStatement
 * interface. Each method forwards to the wrapped statement and, on any exception, hands it to the
 * inherited rethrowException, so driver errors leave as rebuilt SQLExceptions or runtime
 * exceptions. Methods returning JDBC objects (result sets, result-set and parameter metadata) wrap
 * them in the matching Remote*Impl and export them, so the caller gets the exported object rather
 * than the driver's. Typical use is to set parameters by 1-based index, then call execute,
 * executeQuery or executeUpdate, or addBatch to queue the current values.
 */
package com.intellij.persistence.jdbc.impl;

import com.intellij.persistence.jdbc.RemoteParameterMetaData;
import com.intellij.persistence.jdbc.RemotePreparedStatement;
import com.intellij.persistence.jdbc.RemoteResultSet;
import com.intellij.persistence.jdbc.RemoteResultSetMetaData;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class RemotePreparedStatementImpl extends RemoteStatementImpl implements RemotePreparedStatement {

  /**
   * The same object passed to super(delegate), held with its PreparedStatement type so the
   * parameter setters and execute methods need no cast.
   */
  private final PreparedStatement myDelegate;

  protected RemotePreparedStatementImpl(PreparedStatement delegate) {
    super(delegate);
    myDelegate = delegate;
  }

  /**
   * Null in gives null out, so a possibly absent statement can be wrapped without a check.
   */
  public static RemotePreparedStatementImpl wrap(PreparedStatement s) {
    return s == null ? null : new RemotePreparedStatementImpl(s);
  }

  @Override
  public String getCastToClassName() {
    return PreparedStatement.class.getName();
  }

  /**
   * Parameter indexes start at 1 as in JDBC; an index with no matching placeholder fails in the
   * driver with SQLException, which rethrowException passes on.
   */
  public void setBoolean(int parameterIndex, boolean x) throws RemoteException, SQLException {
    try {
      myDelegate.setBoolean(parameterIndex, x);
    }
    catch(Exception e){
      // rethrowException always throws, so control never reaches the end of the catch block with
      // the error swallowed.
      rethrowException(e);
    }
  }

  public void setByte(int parameterIndex, byte x) throws RemoteException, SQLException {
    try {
      myDelegate.setByte(parameterIndex, x);
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  public void setDouble(int parameterIndex, double x) throws RemoteException, SQLException {
    try {
      myDelegate.setDouble(parameterIndex, x);
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  public void setFloat(int parameterIndex, float x) throws RemoteException, SQLException {
    try {
      myDelegate.setFloat(parameterIndex, x);
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  public void setInt(int parameterIndex, int x) throws RemoteException, SQLException {
    try {
      myDelegate.setInt(parameterIndex, x);
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  public void setLong(int parameterIndex, long x) throws RemoteException, SQLException {
    try {
      myDelegate.setLong(parameterIndex, x);
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  public void setShort(int parameterIndex, short x) throws RemoteException, SQLException {
    try {
      myDelegate.setShort(parameterIndex, x);
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  public void setTimestamp(int parameterIndex, Timestamp x) throws RemoteException, SQLException {
    try {
      myDelegate.setTimestamp(parameterIndex, x);
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  /**
   * The Calendar gives the driver the time zone to use when converting the value for the database.
   */
  public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws RemoteException, SQLException {
    try {
      myDelegate.setTimestamp(parameterIndex, x, cal);
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  public void setTime(int parameterIndex, Time x, Calendar cal) throws RemoteException, SQLException {
    try {
      myDelegate.setTime(parameterIndex, x, cal);
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  public void setTime(int parameterIndex, Time x) throws RemoteException, SQLException {
    try {
      myDelegate.setTime(parameterIndex, x);
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  /**
   * True when the first result is a result set, false for an update count or no result, per JDBC.
   */
  public boolean execute() throws RemoteException, SQLException {
    try {
      return myDelegate.execute();
    }
    catch(Exception e){
      rethrowException(e);
    }
    // Unreachable because rethrowException always throws; the compiler cannot see that, so this
    // satisfies the missing-return check.
    throw new AssertionError();
  }

  public void setObject(int parameterIndex, Object x) throws RemoteException, SQLException {
    try {
      myDelegate.setObject(parameterIndex, x);
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  /**
   * scale is the digits after the decimal point for DECIMAL and NUMERIC targets and is ignored for
   * other SQL types.
   */
  public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws RemoteException, SQLException {
    try {
      myDelegate.setObject(parameterIndex, x, targetSqlType, scale);
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  public void setObject(int parameterIndex, Object x, int targetSqlType) throws RemoteException, SQLException {
    try {
      myDelegate.setObject(parameterIndex, x, targetSqlType);
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  public void setDate(int parameterIndex, Date x, Calendar cal) throws RemoteException, SQLException {
    try {
      myDelegate.setDate(parameterIndex, x, cal);
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  public void setDate(int parameterIndex, Date x) throws RemoteException, SQLException {
    try {
      myDelegate.setDate(parameterIndex, x);
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  public void setString(int parameterIndex, String x) throws RemoteException, SQLException {
    try {
      myDelegate.setString(parameterIndex, x);
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  /**
   * The driver's column metadata is wrapped and exported, and the exported object is returned
   * typed as RemoteResultSetMetaData.
   */
  public RemoteResultSetMetaData getMetaData() throws RemoteException, SQLException {
    try {
      return (RemoteResultSetMetaData)export(RemoteResultSetMetaDataImpl.wrap(myDelegate.getMetaData()));
    }
    catch(Exception e){
      rethrowException(e);
    }
    throw new AssertionError();
  }

  public void setBytes(int parameterIndex, byte[] x) throws RemoteException, SQLException {
    try {
      myDelegate.setBytes(parameterIndex, x);
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  public void setBigDecimal(int parameterIndex, BigDecimal x) throws RemoteException, SQLException {
    try {
      myDelegate.setBigDecimal(parameterIndex, x);
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  /**
   * typeName names a user-defined or REF type; the two-argument form is for ordinary SQL types.
   */
  public void setNull(int parameterIndex, int sqlType, String typeName) throws RemoteException, SQLException {
    try {
      myDelegate.setNull(parameterIndex, sqlType, typeName);
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  public void setNull(int parameterIndex, int sqlType) throws RemoteException, SQLException {
    try {
      myDelegate.setNull(parameterIndex, sqlType);
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  /**
   * Queues the current parameter values as one batch entry; under JDBC they stay set afterwards,
   * so only the values that differ need setting for the next entry.
   */
  public void addBatch() throws RemoteException, SQLException {
    try {
      myDelegate.addBatch();
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  public void clearParameters() throws RemoteException, SQLException {
    try {
      myDelegate.clearParameters();
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  /**
   * Each call wraps the driver's new result set in its own RemoteResultSetImpl and exports it.
   */
  public RemoteResultSet executeQuery() throws RemoteException, SQLException {
    try {
      return (RemoteResultSet)export(RemoteResultSetImpl.wrap(myDelegate.executeQuery()));
    }
    catch(Exception e){
      rethrowException(e);
    }
    throw new AssertionError();
  }

  /**
   * Returns the affected row count for INSERT, UPDATE or DELETE, and 0 for statements that return
   * nothing.
   */
  public int executeUpdate() throws RemoteException, SQLException {
    try {
      return myDelegate.executeUpdate();
    }
    catch(Exception e){
      rethrowException(e);
    }
    throw new AssertionError();
  }

  public RemoteParameterMetaData getParameterMetaData() throws RemoteException, SQLException {
    try {
      return (RemoteParameterMetaData)export(RemoteParameterMetaDataImpl.wrap(myDelegate.getParameterMetaData()));
    }
    catch(Exception e){
      rethrowException(e);
    }
    throw new AssertionError();
  }

  /**
   * Unlike the getters of RemoteResultSet, these setters take plain java.sql Array, Blob, Clob and
   * Ref values and hand them to the driver unchanged.
   */
  public void setArray(int i, Array x) throws RemoteException, SQLException {
    try {
      myDelegate.setArray(i, x);
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  public void setBlob(int i, Blob x) throws RemoteException, SQLException {
    try {
      myDelegate.setBlob(i, x);
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  public void setClob(int i, Clob x) throws RemoteException, SQLException {
    try {
      myDelegate.setClob(i, x);
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

  public void setRef(int i, Ref x) throws RemoteException, SQLException {
    try {
      myDelegate.setRef(i, x);
    }
    catch(Exception e){
      rethrowException(e);
    }
  }

}
