/*
 * A remote object whose resources the caller frees by calling close.
 */
package com.intellij.database.remote.jdbc;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.SQLException;

public interface RemoteCloseable extends Remote {
  void close() throws RemoteException, SQLException;
}
