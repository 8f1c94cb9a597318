/*
 * Exposes a driver Clob to the IDE as a remote object that passes length and getSubString through.
 * Any exception goes through a plain exception processor, not a database helper's, so the IDE gets
 * JDK exception types.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteClob;

import java.rmi.RemoteException;
import java.sql.Clob;
import java.sql.SQLException;

public class RemoteClobImpl extends JdbcRemoteObject implements RemoteClob {
  private final Clob myDelegate;

  protected RemoteClobImpl(Clob delegate) {
    super(new JdbcExceptionProcessor());
    myDelegate = delegate;
  }

  public static RemoteClobImpl wrap(Clob delegate) {
    // A null value stays null instead of becoming a wrapper.
    return delegate == null ? null : new RemoteClobImpl(delegate);
  }

  @Override
  public String getCastToClassName() {
    return Clob.class.getName();
  }

  @Override
  public long length() throws RemoteException, SQLException {
    try {
      return myDelegate.length();
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  @Override
  public String getSubString(long pos, int length) throws RemoteException, SQLException {
    try {
      return myDelegate.getSubString(pos, length);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }
}
