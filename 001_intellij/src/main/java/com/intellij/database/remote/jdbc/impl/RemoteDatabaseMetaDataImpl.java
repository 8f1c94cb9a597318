/*
 * Passes five database metadata getters to the IDE: product name and version, batch-update
 * support, user name and driver version. Each call goes directly to the driver, and any exception
 * is translated by the helper's exception processor.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteDatabaseMetaData;
import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class RemoteDatabaseMetaDataImpl extends JdbcRemoteObject implements RemoteDatabaseMetaData {
  private final DatabaseMetaData myDelegate;

  public RemoteDatabaseMetaDataImpl(DatabaseMetaData delegate, JdbcHelperImpl helper) {
    // Only the helper's exception processor is kept. The helper itself is not stored, and no
    // method here uses it.
    super(helper.createExceptionProcessor());
    myDelegate = delegate;
  }

  @Override
  public String getCastToClassName() {
    return DatabaseMetaData.class.getName();
  }

  @Override
  public String getDatabaseProductName() throws SQLException {
    try {
      return myDelegate.getDatabaseProductName();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public String getDatabaseProductVersion() throws SQLException {
    try {
      return myDelegate.getDatabaseProductVersion();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public boolean supportsBatchUpdates() throws SQLException {
    try {
      // A driver that throws here instead of answering gives the IDE a translated exception, not a
      // false result.
      return myDelegate.supportsBatchUpdates();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public String getUserName() throws SQLException {
    try {
      return myDelegate.getUserName();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public String getDriverVersion() throws SQLException {
    try {
      return myDelegate.getDriverVersion();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }
}
