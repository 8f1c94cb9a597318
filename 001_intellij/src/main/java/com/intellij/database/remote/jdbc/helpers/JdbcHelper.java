package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdba.jdbc.JdbcConnectionProvider;
import com.intellij.database.remote.jdba.jdbc.JdbcIntermediateFacade;
import com.intellij.database.remote.jdbc.impl.UnparsedValueKind;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The DBMS-specific behaviour of a JDBC driver in the remote process.
 */
public interface JdbcHelper {
  @NotNull
  JdbcIntermediateFacade createFacade(@NotNull JdbcConnectionProvider ds);

  boolean supportsCalendarInPreparedStatement();

  boolean supportsLimitMaxRows();

  boolean isTimestamp(int type);

  /** Escapes the LIKE wildcards of a string value with {@link #getEscapeChar()} when escape is set. */
  <T> T escapeSqlRegex(T value, boolean escape);

  char getEscapeChar();

  LikeSupport getLikeSupport();

  boolean supportsIlike();

  boolean supportsEscape();

  @Nullable
  UnparsedValueKind detectUnparsedValueKind(@Nullable String typeName, int jdbcType);

  boolean isZonedColumn(@Nullable String typeName, int jdbcType);

  boolean isZonedTimestampColumn(@Nullable String typeName, int jdbcType);

  boolean isZonedTimeColumn(@Nullable String typeName, int jdbcType);

  boolean supportsTransactions();

  void adjustType(@NotNull Type e);

  JdbcSettings.SslMode @Nullable [] supportedSslModes();

  boolean supportsIntegratedSecurity();

  boolean hasLazyConnection();

  /**
   * The flags describe how the database treats unquoted identifiers; the helper maps them to one
   * Case.
   */
  @NotNull
  Case getCaseMode(boolean sensitive, boolean forceLower, boolean forceUpper, boolean asIs);

  /** The version number in a product version string, or null. */
  @Nullable
  String parseVersion(@Nullable String version);

  /**
   * Where LIKE conditions may be used on the database.
   */
  enum LikeSupport {
    FULL, SELECTS_ONLY, NONE;

    public boolean isSupported(boolean inSelect) {
      // && binds before ||, so this is FULL, or SELECTS_ONLY inside a select; NONE is never
      // supported.
      return this == FULL || this == SELECTS_ONLY && inSelect;
    }
  }

  /** How the database stores unquoted identifiers. */
  enum Case {
    EXACT, LOWER, UPPER, MIXED
  }

  /** A column type as the driver reports it, adjusted in place by {@link #adjustType}. */
  class Type {
    /**
     * The fields are public and mutable so that adjustType can rewrite the reported type in place;
     * callers read them after the call.
     */
    public String typeName;
    public String typeSuffix;
    public int length;
    public int scale;
  }
}
