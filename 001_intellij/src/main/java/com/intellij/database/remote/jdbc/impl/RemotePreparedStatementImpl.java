/*
 * Wraps a driver prepared statement for remote calls, adding parameter binding and parameterless
 * execution to the plain statement wrapper it extends. Every setter runs through perform, so a
 * driver failure is translated by the helper's exception processor. LOB parameters are bound as
 * streams, and each stream is handed back as a RemoteCloseable for the caller to close once the
 * statement no longer needs it.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteCloseable;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.rmi.RemoteException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class RemotePreparedStatementImpl extends RemoteStatementImpl implements RemotePreparedStatement {
  private final PreparedStatement myPrepared;

  public RemotePreparedStatementImpl(PreparedStatement delegate, JdbcHelperImpl helper) {
    super(delegate, helper);
    myPrepared = delegate;
  }

  @Override
  public String getCastToClassName() {
    return PreparedStatement.class.getName();
  }

  /**
   * A binding step that may throw any exception, so lambdas can call driver methods that declare
   * checked exceptions.
   */
  private interface Setter {
    void set() throws Exception;
  }

  private void perform(Setter setter) throws SQLException {
    try {
      setter.set();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /**
   * Turns a stream into a RemoteCloseable whose close reports an IOException as an SQLException.
   */
  private static RemoteCloseable closing(Closeable stream) {
    return () -> {
      try {
        stream.close();
      }
      catch (IOException e) {
        throw new SQLException(e);
      }
    };
  }

  @Override
  public void setNull(int index, int sqlType) throws SQLException {
    perform(() -> myPrepared.setNull(index, sqlType));
  }

  @Override
  public RemoteCloseable setBlob(int index, Blob value) throws SQLException {
    // The stream is opened before binding and left open, because the driver may read it only when
    // the statement runs. For a FileBlob this opens a new FileInputStream and passes the file's
    // length, so a 10-byte file binds as a 10-byte stream.
    InputStream stream = value.getBinaryStream();
    perform(() -> myPrepared.setBinaryStream(index, stream, value.length()));
    return closing(stream);
  }

  @Override
  public RemoteCloseable setClob(int index, Clob value) throws SQLException {
    Reader reader = value.getCharacterStream();
    // The declared length is value.length(). For a FileClob, that decodes the whole file to count
    // its chars, while the reader is a separate buffered stream over the same file.
    perform(() -> myPrepared.setCharacterStream(index, reader, value.length()));
    return closing(reader);
  }

  @Override
  public void setBytes(int index, byte[] value) throws SQLException {
    perform(() -> myPrepared.setBytes(index, value));
  }

  @Override
  public void setString(int index, String value) throws SQLException {
    perform(() -> myPrepared.setString(index, value));
  }

  @Override
  public void setObject(int index, Object value) throws SQLException {
    perform(() -> myPrepared.setObject(index, value));
  }

  @Override
  public void setObject(int index, Object value, int sqlType) throws SQLException {
    perform(() -> myPrepared.setObject(index, value, sqlType));
  }

  @Override
  public void setDate(int index, Date value) throws SQLException {
    perform(() -> myPrepared.setDate(index, value));
  }

  @Override
  public void setTime(int index, Time value, Calendar calendar) throws SQLException {
    perform(() -> myPrepared.setTime(index, value, calendar));
  }

  @Override
  public void setTimestamp(int index, Timestamp value, Calendar calendar) throws SQLException {
    perform(() -> myPrepared.setTimestamp(index, value, calendar));
  }

  @Override
  public void setArray(int index, String elementTypeName, Object[] elements) throws SQLException {
    // The SQL array is built from the statement's own connection, using the element type name and
    // elements given by the caller.
    perform(() -> myPrepared.setArray(index, myPrepared.getConnection().createArrayOf(elementTypeName, elements)));
  }

  @Override
  public boolean execute() throws SQLException {
    try {
      return myPrepared.execute();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public RemoteResultSet executeQuery() throws RemoteException, SQLException {
    try {
      return exportResultSet(myPrepared.executeQuery());
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public int executeUpdate() throws SQLException {
    try {
      // The driver's update count passes through the helper before it is returned, so the detected
      // helper can adjust it.
      return myHelper.fixUpdateCount(myPrepared.executeUpdate());
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public void addBatch() throws SQLException {
    perform(myPrepared::addBatch);
  }
}
