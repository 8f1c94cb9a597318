package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil;

import java.sql.Types;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Rdbms;

/** Parameter binding of PostgreSQL (and Redshift) types that the driver does not take as text. */
public final class PostgresHelper {
  private PostgresHelper() {
  }

  public static boolean isPgBitColumn(@NotNull Rdbms rdbms, @Nullable String typeName) {
    // Matches bit and varbit in any letter case; false for other databases or a null type name.
    return JdbcNativeUtil.isRedshiftOrPostgres(rdbms) && ("bit".equalsIgnoreCase(typeName) || "varbit".equalsIgnoreCase(typeName));
  }

  /** Binds a json or jsonb text as OTHER, so the server parses it; returns false for any other column. */
  public static boolean setNative(@NotNull Rdbms rdbms, @NotNull String value, @Nullable String typeName,
                                  @NotNull RemotePreparedStatement statement, int type, int index) throws Exception {
    if (!JdbcNativeUtil.isRedshiftOrPostgres(rdbms) || !("json".equalsIgnoreCase(typeName) || "jsonb".equalsIgnoreCase(typeName))) {
      return false;
    }
    // Bound as OTHER rather than as a string parameter, so the server parses the text as the
    // column's json type.
    statement.setObject(index, value, Types.OTHER);
    return true;
  }
}
