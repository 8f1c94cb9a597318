/*
 * A remote view of a BLOB whose bytes the caller reads by position, in chunks, after asking its
 * length.
 */
package com.intellij.database.remote.jdbc;

import com.intellij.execution.rmi.RemoteCastable;

import java.rmi.RemoteException;
import java.sql.SQLException;

public interface RemoteBlob extends RemoteCastable {
  long length() throws RemoteException, SQLException;

  /** pos is 1-based, as in JDBC. */
  byte[] getBytes(long pos, int length) throws RemoteException, SQLException;
}
