/*
 * Adds parameter setters and parameterless execution to the remote statement. Parameters are set
 * first; then the statement is run, or its values are added to a batch.
 */
package com.intellij.database.remote.jdbc;

import java.rmi.RemoteException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Parameter indexes are 1-based, as in JDBC. setBlob and setClob return what must be closed once the statement ran.
 */
public interface RemotePreparedStatement extends RemoteStatement {
  void setNull(int index, int sqlType) throws RemoteException, SQLException;

  RemoteCloseable setBlob(int index, Blob value) throws RemoteException, SQLException;

  RemoteCloseable setClob(int index, Clob value) throws RemoteException, SQLException;

  void setBytes(int index, byte[] value) throws RemoteException, SQLException;

  void setString(int index, String value) throws RemoteException, SQLException;

  void setObject(int index, Object value) throws RemoteException, SQLException;

  void setObject(int index, Object value, int sqlType) throws RemoteException, SQLException;

  void setDate(int index, Date value) throws RemoteException, SQLException;

  /**
   * As in JDBC, the calendar supplies the time zone used to build the value.
   */
  void setTime(int index, Time value, Calendar calendar) throws RemoteException, SQLException;

  void setTimestamp(int index, Timestamp value, Calendar calendar) throws RemoteException, SQLException;

  /**
   * Takes the element type name and the elements, the two arguments JDBC's
   * Connection.createArrayOf needs, in place of an Array object.
   */
  void setArray(int index, String elementTypeName, Object[] elements) throws RemoteException, SQLException;

  boolean execute() throws RemoteException, SQLException;

  RemoteResultSet executeQuery() throws RemoteException, SQLException;

  int executeUpdate() throws RemoteException, SQLException;

  /**
   * Adds the current parameter values to the batch that the inherited executeBatch runs.
   */
  void addBatch() throws RemoteException, SQLException;
}
