/*
 * Wraps a JDBC ResultSetMetaData so it can be used remotely, with each method reading from the
 * wrapped driver object. Column labels, types, type names, catalogs, schemas and tables are passed
 * through the helper, so what is reported is the helper's corrected form rather than the driver's
 * raw answer. Every exception, checked or not, is converted by rethrowException, which uses the
 * exception processor the helper supplied at construction.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteResultSetMetaData;
import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;

public class RemoteResultSetMetaDataImpl extends JdbcRemoteObject implements RemoteResultSetMetaData {
  private final ResultSetMetaData myDelegate;
  private final JdbcHelperImpl myHelper;

  public RemoteResultSetMetaDataImpl(ResultSetMetaData delegate, JdbcHelperImpl helper) {
    // The exception processor is taken from the helper before either field is set, and every
    // rethrowException call below depends on it.
    super(helper.createExceptionProcessor());
    myDelegate = delegate;
    myHelper = helper;
  }

  /** The column's JDBC type as the helper fixes it from the type name and the Java class the driver reports. */
  public static int getFixedColumnType(int column, @NotNull ResultSetMetaData metaData, @NotNull JdbcHelperImpl helper) throws SQLException {
    String className;
    try {
      // If the driver cannot report a column's Java class, the call still succeeds: the class name
      // becomes null and the helper decides from the type name and JDBC type alone.
      className = metaData.getColumnClassName(column);
    }
    catch (SQLException e) {
      className = null;
    }
    // Failures of getColumnTypeName or getColumnType are not caught here, so they reach the
    // caller.
    return helper.fixJdbcType(metaData.getColumnTypeName(column), className, metaData.getColumnType(column));
  }

  @Override
  public String getCastToClassName() {
    return ResultSetMetaData.class.getName();
  }

  @Override
  public int getColumnCount() throws SQLException {
    try {
      return myDelegate.getColumnCount();
    }
    catch (Exception e) {
      // Every method wraps its delegate call the same way, so a driver's runtime exception leaves
      // through rethrowException just like an SQLException.
      throw rethrowException(e);
    }
  }

  @Override
  public String getColumnLabel(int column) throws SQLException {
    try {
      return myHelper.fixColumnLabel(myDelegate.getColumnLabel(column));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public int getColumnType(int column) throws SQLException {
    try {
      return getFixedColumnType(column, myDelegate, myHelper);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public String getColumnTypeName(int column) throws SQLException {
    try {
      return myHelper.getColumnTypeName(myDelegate, column);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public String getCatalogName(int column) throws SQLException {
    try {
      return myHelper.getCatalogName(myDelegate, column);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public String getSchemaName(int column) throws SQLException {
    try {
      return myHelper.getSchemaName(myDelegate, column);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public String getTableName(int column) throws SQLException {
    try {
      return myHelper.getTableName(myDelegate, column);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }
}
