/*
 * Mirrors a JDBC statement remotely, with the SQL text passed on each call. After execute, results
 * are walked with getResultSet, getUpdateCount and getMoreResults. Batches are built with addBatch
 * and run by executeBatch.
 */
package com.intellij.database.remote.jdbc;

import com.intellij.execution.rmi.RemoteCastable;

import java.rmi.RemoteException;
import java.sql.SQLException;

public interface RemoteStatement extends RemoteCastable, RemoteCloseable {
  boolean execute(String sql) throws RemoteException, SQLException;

  RemoteResultSet executeQuery(String sql) throws RemoteException, SQLException;

  int executeUpdate(String sql) throws RemoteException, SQLException;

  RemoteResultSet getResultSet() throws RemoteException, SQLException;

  int getUpdateCount() throws RemoteException, SQLException;

  boolean getMoreResults() throws RemoteException, SQLException;

  void addBatch(String sql) throws RemoteException, SQLException;

  int[] executeBatch() throws RemoteException, SQLException;

  void cancel() throws RemoteException, SQLException;
}
