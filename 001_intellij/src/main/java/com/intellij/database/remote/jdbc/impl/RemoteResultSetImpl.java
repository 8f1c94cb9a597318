/*
 * Wraps a driver result set for remote reads. The IDE moves the cursor with next, reads the
 * current row as an array built by the helper, and asks for metadata, which comes back as a new
 * exported wrapper on each call.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.RemoteResultSetMetaData;
import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;

import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.sql.SQLException;

/** Objects exported for a row's values (LOBs, nested result sets) are released when the cursor moves. */
public class RemoteResultSetImpl extends JdbcRemoteObject implements RemoteResultSet {
  private final ResultSet myDelegate;
  private final JdbcHelperImpl myHelper;

  protected RemoteResultSetImpl(ResultSet delegate, JdbcHelperImpl helper) {
    super(helper.createExceptionProcessor());
    myDelegate = delegate;
    myHelper = helper;
  }

  public static RemoteResultSetImpl wrap(ResultSet delegate, JdbcHelperImpl helper) {
    // A null delegate gives null, not a wrapper.
    return delegate == null ? null : new RemoteResultSetImpl(delegate, helper);
  }

  @Override
  public String getCastToClassName() {
    return ResultSet.class.getName();
  }

  @Override
  public boolean next() throws RemoteException, SQLException {
    try {
      // Children are unexported before the cursor moves, so the exported values of the previous
      // row are gone before the next row is read.
      unexportChildren();
      return myDelegate.next();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public Object[] getCurrentRow(DataRetrievingOptions options) throws RemoteException, SQLException {
    try {
      // The helper gets this wrapper along with the driver result set and its metadata, so values
      // it exports for the row can belong to this object and be released by the next move.
      return myHelper.getCurrentRow(options, this, myDelegate, myDelegate.getMetaData());
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public RemoteResultSetMetaData getMetaData() throws RemoteException, SQLException {
    try {
      return export(new RemoteResultSetMetaDataImpl(myDelegate.getMetaData(), myHelper));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public void close() throws RemoteException, SQLException {
    try {
      // As in next, children are unexported first, so no exported row value outlives the closed
      // driver result set.
      unexportChildren();
      myDelegate.close();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }
}
