package com.intellij.database.remote.jdbc;

import com.intellij.execution.rmi.RemoteCastable;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

/**
 * The JDBC driver of the remote process. {@code extra} carries the settings of {@code JdbcSettings}.
 */
public interface RemoteDriver extends RemoteCastable {
  /**
   * info holds the JDBC connection properties, such as user and password.
   */
  RemoteConnection connect(String url, Properties info, Map<String, Serializable> extra) throws RemoteException, SQLException;
}
