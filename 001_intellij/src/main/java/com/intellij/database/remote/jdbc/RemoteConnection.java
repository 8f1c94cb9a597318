/*
 * Mirrors a JDBC connection across the process boundary and gives out the remote statements and
 * metadata the sibling interfaces describe. Closing comes from RemoteCloseable. As in JDBC, commit
 * and rollback matter only once auto-commit is off.
 */
package com.intellij.database.remote.jdbc;

import com.intellij.execution.rmi.RemoteCastable;

import java.rmi.RemoteException;
import java.sql.SQLException;

public interface RemoteConnection extends RemoteCastable, RemoteCloseable {
  RemoteStatement createStatement() throws RemoteException, SQLException;

  RemotePreparedStatement prepareStatement(String sql) throws RemoteException, SQLException;

  RemoteDatabaseMetaData getMetaData() throws RemoteException, SQLException;

  String getCatalog() throws RemoteException, SQLException;

  String getSchema() throws RemoteException, SQLException;

  void setSchema(String schema) throws RemoteException, SQLException;

  boolean getAutoCommit() throws RemoteException, SQLException;

  void setAutoCommit(boolean autoCommit) throws RemoteException, SQLException;

  void commit() throws RemoteException, SQLException;

  void rollback() throws RemoteException, SQLException;
}
