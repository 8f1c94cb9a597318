package com.intellij.database.dataSource;

import org.jetbrains.annotations.NotNull;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A connection to a data source, over which the database tools run their statements.
 */
public interface DatabaseConnection {
  @NotNull Connection getJdbcConnection();

  default @NotNull PreparedStatement prepareStatement(@NotNull String sql) throws SQLException {
    return getJdbcConnection().prepareStatement(sql);
  }
}
