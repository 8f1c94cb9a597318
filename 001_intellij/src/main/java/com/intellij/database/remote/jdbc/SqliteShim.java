package com.intellij.database.remote.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.regex.Pattern;

import org.sqlite.Function;

/**
 * Code of the SQLite driver's own API, loaded through the JDBC class loader beside the driver: registers the
 * REGEXP function that SQLite's {@code x REGEXP y} operator calls as {@code regexp(y, x)}.
 */
public final class SqliteShim {
  private SqliteShim() {
  }

  public static void registerRegexp(Connection connection) throws SQLException {
    Function.create(connection, "REGEXP", new Function() {
      @Override
      protected void xFunc() throws SQLException {
        String pattern = value_text(0);
        String value = value_text(1);
        // A null pattern or value gives 0, not SQL NULL. find matches anywhere in the value, and
        // the pattern is compiled again on every call.
        result(pattern != null && value != null && Pattern.compile(pattern).matcher(value).find() ? 1 : 0);
      }
    });
  }
}
