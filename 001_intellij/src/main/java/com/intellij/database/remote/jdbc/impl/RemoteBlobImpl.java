/*
 * Exposes a driver Blob to the IDE as a remote object that passes length and getBytes through. Any
 * exception is translated by a plain exception processor, not a database helper's.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteBlob;

import java.rmi.RemoteException;
import java.sql.Blob;
import java.sql.SQLException;

public class RemoteBlobImpl extends JdbcRemoteObject implements RemoteBlob {
  private final Blob myDelegate;

  protected RemoteBlobImpl(Blob delegate) {
    super(new JdbcExceptionProcessor());
    myDelegate = delegate;
  }

  public static RemoteBlobImpl wrap(Blob delegate) {
    // A null value stays null instead of becoming a wrapper.
    return delegate == null ? null : new RemoteBlobImpl(delegate);
  }

  @Override
  public String getCastToClassName() {
    return Blob.class.getName();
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
  public byte[] getBytes(long pos, int length) throws RemoteException, SQLException {
    try {
      return myDelegate.getBytes(pos, length);
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }
}
