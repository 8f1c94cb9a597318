/*
 * Checks one parameter binding of the SQLite JDBC helper against a real in-memory SQLite
 * connection. The helper writes a value into a prepared statement through the remote statement
 * wrapper, and the query then reads that value straight back.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdbc.ColumnInfo;
import com.intellij.database.remote.jdbc.impl.RemotePreparedStatementImpl;
import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;

import static org.junit.jupiter.api.Assertions.assertEquals;

class JdbcHelperImplTest {
  /** A plain java.util.Date bound to a DATE column goes in as an SQL date of the same instant. */
  @Test
  void bindsAPlainDateToADateColumn() throws Exception {
    try (Connection c = DriverManager.getConnection("jdbc:sqlite::memory:")) {
      SqliteJdbcHelper helper = new SqliteJdbcHelper(null, c);
      PreparedStatement ps = c.prepareStatement("select ?");
      // 86_400_000 ms is exactly one day after the epoch. Index 1 is the only placeholder in
      // select ?.
      helper.setStatementParameter(new RemotePreparedStatementImpl(ps, helper), new java.util.Date(86_400_000L),
                                   new ColumnInfo(Types.DATE, "date", null), false, 1);
      ResultSet rs = ps.executeQuery();
      rs.next();
      // Reading the column as a long must give the same 86_400_000, so the bound value keeps its
      // millisecond count unchanged.
      assertEquals(86_400_000L, rs.getLong(1));
    }
  }
}
