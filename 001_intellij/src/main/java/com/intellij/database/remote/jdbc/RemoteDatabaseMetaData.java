/*
 * Gives the few facts about the database and driver that are read remotely: product and driver
 * identity, the user name, and batch support.
 */
package com.intellij.database.remote.jdbc;

import com.intellij.execution.rmi.RemoteCastable;

import java.rmi.RemoteException;
import java.sql.SQLException;

public interface RemoteDatabaseMetaData extends RemoteCastable {
  String getDatabaseProductName() throws RemoteException, SQLException;

  String getDatabaseProductVersion() throws RemoteException, SQLException;

  boolean supportsBatchUpdates() throws RemoteException, SQLException;

  String getUserName() throws RemoteException, SQLException;

  String getDriverVersion() throws RemoteException, SQLException;
}
