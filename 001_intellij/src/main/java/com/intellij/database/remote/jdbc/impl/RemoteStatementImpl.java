/*
 * Wraps a JDBC Statement for remote callers. Plain SQL runs through the wrapped statement. Each
 * result set is wrapped with the helper and exported before it is returned. Update counts pass
 * through the helper's fixUpdateCount, and cancellation is handed to the helper. close unexports
 * the objects exported under this statement before closing the statement itself. Subclasses reach
 * the wrapped statement and the helper through the protected fields.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.RemoteStatement;
import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.sql.Statement;

public class RemoteStatementImpl extends JdbcRemoteObject implements RemoteStatement {
  protected final Statement myDelegate;
  protected final JdbcHelperImpl myHelper;

  public RemoteStatementImpl(Statement delegate, JdbcHelperImpl helper) {
    super(helper.createExceptionProcessor());
    myDelegate = delegate;
    myHelper = helper;
  }

  @Override
  public String getCastToClassName() {
    return Statement.class.getName();
  }

  /**
   * Shared by executeQuery and getResultSet, so both return the exported RemoteResultSet built by
   * RemoteResultSetImpl.wrap with this statement's helper.
   */
  protected RemoteResultSet exportResultSet(java.sql.ResultSet rs) throws RemoteException {
    return export(RemoteResultSetImpl.wrap(rs, myHelper));
  }

  @Override
  public boolean execute(String sql) throws RemoteException, SQLException {
    try {
      return myDelegate.execute(sql);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public RemoteResultSet executeQuery(String sql) throws RemoteException, SQLException {
    try {
      return exportResultSet(myDelegate.executeQuery(sql));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public int executeUpdate(String sql) throws RemoteException, SQLException {
    try {
      // Both executeUpdate and getUpdateCount pass their count through fixUpdateCount, so the two
      // report counts the same way.
      return myHelper.fixUpdateCount(myDelegate.executeUpdate(sql));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public RemoteResultSet getResultSet() throws RemoteException, SQLException {
    try {
      return exportResultSet(myDelegate.getResultSet());
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public int getUpdateCount() throws RemoteException, SQLException {
    try {
      return myHelper.fixUpdateCount(myDelegate.getUpdateCount());
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public boolean getMoreResults() throws RemoteException, SQLException {
    try {
      return myDelegate.getMoreResults();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public void addBatch(String sql) throws RemoteException, SQLException {
    try {
      myDelegate.addBatch(sql);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public int[] executeBatch() throws RemoteException, SQLException {
    try {
      return myDelegate.executeBatch();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public void cancel() throws RemoteException, SQLException {
    try {
      // The statement is handed to the helper's cancel, not cancelled directly.
      myHelper.cancel(myDelegate);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public void close() throws RemoteException, SQLException {
    try {
      // Objects exported under this one are unexported first, while the wrapped statement is still
      // open. Any failure in either step goes through rethrowException.
      unexportChildren();
      myDelegate.close();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }
}
