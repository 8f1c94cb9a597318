/*
 * Wraps a driver connection for remote calls from the IDE. Statements, prepared statements and
 * metadata are wrapped with the same database helper and exported from this object. The helper
 * also supplies the exception processor, so every failure, including plain runtime ones, leaves
 * through rethrowException. Transaction and schema calls go straight to the driver, except
 * getAutoCommit, which asks the helper.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.RemoteDatabaseMetaData;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.RemoteStatement;
import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.SQLException;

public class RemoteConnectionImpl extends JdbcRemoteObject implements RemoteConnection {
  private final Connection myDelegate;
  private final JdbcHelperImpl myHelper;

  public RemoteConnectionImpl(Connection delegate, JdbcHelperImpl helper) {
    // The helper's processor is used rather than the plain one, so exceptions are translated the
    // way the detected helper chooses.
    super(helper.createExceptionProcessor());
    myDelegate = delegate;
    myHelper = helper;
  }

  @Override
  public String getCastToClassName() {
    return Connection.class.getName();
  }

  @Override
  public RemoteStatement createStatement() throws RemoteException, SQLException {
    try {
      // Each call creates a new driver statement and a new exported wrapper that share this
      // connection's helper.
      return export(new RemoteStatementImpl(myDelegate.createStatement(), myHelper));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public RemotePreparedStatement prepareStatement(String sql) throws RemoteException, SQLException {
    try {
      return export(new RemotePreparedStatementImpl(myDelegate.prepareStatement(sql), myHelper));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public RemoteDatabaseMetaData getMetaData() throws RemoteException, SQLException {
    try {
      return export(new RemoteDatabaseMetaDataImpl(myDelegate.getMetaData(), myHelper));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public String getCatalog() throws SQLException {
    try {
      return myDelegate.getCatalog();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public String getSchema() throws SQLException {
    try {
      return myDelegate.getSchema();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public void setSchema(String schema) throws SQLException {
    try {
      myDelegate.setSchema(schema);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public boolean getAutoCommit() throws SQLException {
    try {
      // Auto-commit is read through the helper instead of the driver, so the detected database's
      // helper decides how it is found.
      return myHelper.getAutoCommit(myDelegate);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public void setAutoCommit(boolean autoCommit) throws SQLException {
    try {
      myDelegate.setAutoCommit(autoCommit);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public void commit() throws SQLException {
    try {
      myDelegate.commit();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public void rollback() throws SQLException {
    try {
      myDelegate.rollback();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public void close() throws RemoteException, SQLException {
    try {
      // Children are unexported before the driver connection closes, so the IDE cannot keep
      // calling statements or metadata of a closed connection through them.
      unexportChildren();
      myDelegate.close();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }
}
