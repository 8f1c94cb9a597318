package com.intellij.database.dataSource;

import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.RemoteDatabaseMetaData;
import com.intellij.database.Dbms;
import com.intellij.database.util.Version;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A connection to a data source, over which the database tools run their statements.
 */
public interface DatabaseConnection extends DatabaseConnectionCore {
  @NotNull Connection getJdbcConnection();

  /** The connection inside the driver process, for a connection made through one. */
  default @NotNull RemoteConnection getRemoteConnection() {
    // A connection made without the driver process has no remote side. getRemoteMetaData and
    // getVersion then throw as well.
    throw new UnsupportedOperationException("Not a connection through the driver process");
  }

  default RemoteDatabaseMetaData getRemoteMetaData() throws Exception {
    return getRemoteConnection().getMetaData();
  }

  /** The DBMS of the connection point's data source. */
  @Override
  default @NotNull Dbms getDbms() {
    DatabaseConnectionPoint point = getConnectionPoint();
    // A connection made by hand has no point, so its DBMS is unknown.
    return point != null ? point.getDataSource().getDbms() : Dbms.UNKNOWN;
  }

  /** The server's version by the leading numbers of what its metadata says ("1.4.200 (2019-10-14)": 1.4.200). */
  default @NotNull Version getVersion() throws Exception {
    RemoteDatabaseMetaData metaData = getRemoteMetaData();
    String text = metaData == null ? null : metaData.getDatabaseProductVersion();
    // Only the first run of digits and dots counts: "8.0.33-log" gives 8.0.33. Null metadata or
    // null text matches nothing.
    Matcher matcher = Pattern.compile("\\d+(\\.\\d+)*").matcher(text == null ? "" : text);
    // No digits at all give version 0 rather than an error.
    if (!matcher.find()) return Version.of(0);
    // A number part beyond Integer.MAX_VALUE throws NumberFormatException.
    return Version.of(Arrays.stream(matcher.group().split("\\.")).mapToInt(Integer::parseInt).toArray());
  }

  @Override
  default @Nullable DatabaseConnectionPoint getConnectionPoint() {
    // No point by default, which getDbms reads as Dbms.UNKNOWN.
    return null;
  }

  default @NotNull PreparedStatement prepareStatement(@NotNull String sql) throws SQLException {
    return getJdbcConnection().prepareStatement(sql);
  }
}
