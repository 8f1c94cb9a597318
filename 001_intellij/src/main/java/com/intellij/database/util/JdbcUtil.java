package com.intellij.database.util;

import org.jetbrains.annotations.Nullable;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * JDBC helpers.
 */
public final class JdbcUtil {
  private JdbcUtil() {
  }

  /** Closes the statement if there is one; a failure to close is ignored. */
  public static void closeStatementSafe(@Nullable Statement statement) {
    if (statement == null) return;
    try {
      statement.close();
    }
    catch (SQLException ignored) {
    }
  }
}
