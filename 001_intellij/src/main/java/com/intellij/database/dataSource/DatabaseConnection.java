package com.intellij.database.dataSource;

import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.RemoteDatabaseMetaData;
import org.jetbrains.annotations.NotNull;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A connection to a data source, over which the database tools run their statements.
 */
public interface DatabaseConnection extends DatabaseConnectionCore {
  @NotNull Connection getJdbcConnection();

  /** The connection inside the driver process, for a connection made through one. */
  default @NotNull RemoteConnection getRemoteConnection() {
    throw new UnsupportedOperationException("Not a connection through the driver process");
  }

  default RemoteDatabaseMetaData getRemoteMetaData() throws Exception {
    return getRemoteConnection().getMetaData();
  }

  default @NotNull PreparedStatement prepareStatement(@NotNull String sql) throws SQLException {
    return getJdbcConnection().prepareStatement(sql);
  }
}
