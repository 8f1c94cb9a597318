/*
 * Describes the columns of a remote result set. It gives their count and, for each column from 1
 * to that count, its label, type code and type name. It also gives the catalog, schema and table
 * each column comes from.
 */
package com.intellij.database.remote.jdbc;

import com.intellij.execution.rmi.RemoteCastable;

import java.rmi.RemoteException;
import java.sql.SQLException;

/** Column indexes are 1-based; types and names as the driver's helper fixes them. */
public interface RemoteResultSetMetaData extends RemoteCastable {
  int getColumnCount() throws RemoteException, SQLException;

  String getColumnLabel(int column) throws RemoteException, SQLException;

  int getColumnType(int column) throws RemoteException, SQLException;

  String getColumnTypeName(int column) throws RemoteException, SQLException;

  String getCatalogName(int column) throws RemoteException, SQLException;

  String getSchemaName(int column) throws RemoteException, SQLException;

  String getTableName(int column) throws RemoteException, SQLException;
}
