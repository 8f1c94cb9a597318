/*
 * Binds Java values to remote prepared-statement parameters, choosing the JDBC setter and type
 * code from the target database and the column's reported type, type name and Java class.
 * setStatementParameter does the dispatch and hands off to setDate, setBigInteger, setBits,
 * escapeSql or PostgresHelper. It also escapes LIKE wildcards, corrects JDBC type codes that
 * drivers report, and recognises time-zone-aware columns. Every member is static, and the only
 * shared state is the constants and the logger, so calls need no particular order.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdbc.ColumnInfo;
import com.intellij.database.remote.jdbc.JdbcInjection;
import com.intellij.database.remote.jdbc.LobInfo;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.RemoteStatement;
import com.intellij.database.remote.jdbc.impl.FileBlob;
import com.intellij.database.remote.jdbc.impl.FileClob;
import com.intellij.database.remote.jdbc.impl.PostgresHelper;
import com.intellij.database.remote.jdbc.impl.ReflectionHelper;
import com.intellij.database.remote.jdbc.impl.RemotePreparedStatementImpl;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.Function;
import com.intellij.util.ThrowableRunnable;
import com.intellij.util.containers.ContainerUtil;

import java.lang.reflect.Constructor;
import java.math.BigInteger;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Exasol;
import org.jetbrains.dekaf.Mssql;
import org.jetbrains.dekaf.Mysql;
import org.jetbrains.dekaf.Oracle;
import org.jetbrains.dekaf.Postgres;
import org.jetbrains.dekaf.Rdbms;
import org.jetbrains.dekaf.Redshift;
import org.jetbrains.dekaf.Sqlite;
import org.jetbrains.dekaf.Sybase;

public class JdbcNativeUtil {
  public static final String PG_TIMESTAMP_TZ = "timestamptz";
  public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

  /**
   * The same code that isZonedTimestampColumn tests for MSSQL, where the adjacent comment names it
   * datetimeoffset.
   */
  public static final int DATE_TIME_OFFSET = -155;
  private static final String ORA_TIMESTAMP_TZ = "timestamp with time zone";
  private static final String PG_TIME_TZ_NAME = "timetz";

  /**
   * escapeSql puts this prefix before each wildcard and also includes it in the escaped set, so a
   * literal # in the input is prefixed too.
   */
  private static final String ESCAPE_SYMBOL = "#";

  /** A dotted version number such as "3.46.1" or "8.0", found anywhere in a product or version string. */
  public static final Pattern DEFAULT_VERSION_PATTERN = Pattern.compile("\\d+(?:\\.\\d+)+");

  private static final Logger LOG = Logger.getLogger("com.intellij.database.remote");

  /**
   * Returns the collection it was given so the call can be chained, e.g. addAll(new ArrayList<>(),
   * a, b) yields the filled list.
   */
  @SafeVarargs
  public static <T, C extends Collection<T>> C addAll(@NotNull C collection, T... items) {
    Collections.addAll(collection, items);
    return collection;
  }

  /** Returns the call's result, or null when it throws. */
  @Nullable
  public static <T> T computeSafe(@NotNull Callable<T> callable) {
    try {
      return callable.call();
    }
    catch (Throwable e) {
      return null;
    }
  }

  public static void logInfo(@Nullable String message) {
    LOG.info(message);
  }

  public static void logWarn(@Nullable String message, @Nullable Throwable t) {
    LOG.log(Level.WARNING, message, t);
  }

  /** Tells whether the product name contains the given name, ignoring case. */
  public static boolean detectString(@Nullable String product, @NotNull String name) {
    // Lowercasing with Locale.ENGLISH keeps the match from depending on the default locale's case
    // rules.
    return product != null && product.toLowerCase(Locale.ENGLISH).contains(name.toLowerCase(Locale.ENGLISH));
  }

  /** The first match of the pattern in the string, or null. */
  @Nullable
  public static String findVersion(@Nullable String str, @NotNull Pattern pattern) {
    if (str == null) return null;
    Matcher m = pattern.matcher(str);
    // Uses find rather than matches, so with the default pattern "SQLite 3.46.1 build" yields
    // "3.46.1".
    return m.find() ? m.group() : null;
  }

  public static boolean isRedshiftOrPostgres(@NotNull Rdbms rdbms) {
    // Postgres is matched by identity, while Redshift is matched by its code string, ignoring
    // case.
    return rdbms == Postgres.RDBMS || rdbms.code.equalsIgnoreCase("redshift");
  }

  @NotNull
  public static Calendar getUtcCalendar() {
    Calendar calendar = Calendar.getInstance(UTC);
    return calendar;
  }

  /**
   * Binds value to parameter i using the first branch that applies, so branch order decides the
   * outcome. A String reaches the later branches only when PostgresHelper.setNative returns false,
   * meaning it did not bind the value. needsEscaping reaches only values passed through escapeSql,
   * and that function changes only strings.
   */
  @SuppressWarnings("deprecation")
  public static void setStatementParameter(@NotNull RemotePreparedStatement statement, @Nullable Object value, @NotNull Rdbms rdbms,
                                           @NotNull ColumnInfo column,
                                           boolean needsEscaping, int i) throws Exception {
    String pgType = column.getTypeName();
    int type = column.getType();
    String clazz = column.getJavaClassName();
    if (value == null) {
      // Postgres/Redshift uuid and bit columns get a null of Types.OTHER instead of the column's
      // own type code.
      statement.setNull(i, isPgUuidColumn(pgType, rdbms) || PostgresHelper.isPgBitColumn(rdbms, pgType) ? Types.OTHER : type);
    }
    else if (value instanceof JdbcInjection) {
      ((JdbcInjection)value).inject(i, (RemotePreparedStatementImpl)statement);
    }
    else if (value instanceof LobInfo.FileBlobInfo) {
      LobInfo.FileBlobInfo blob = (LobInfo.FileBlobInfo)value;
      statement.setBlob(i, new FileBlob(blob.file));
    }
    else if (value instanceof LobInfo.FileClobInfo) {
      LobInfo.FileClobInfo clob = (LobInfo.FileClobInfo)value;
      statement.setClob(i, new FileClob(clob.file, clob.charset));
    }
    else if (value instanceof LobInfo.BlobInfo) {
      statement.setBytes(i, ((LobInfo.BlobInfo)value).data);
    }
    else if (value instanceof LobInfo.ClobInfo) {
      statement.setString(i, escapeSql(((LobInfo.ClobInfo)value).data, needsEscaping, rdbms));
    }
    else if (value instanceof byte[]) {
      statement.setBytes(i, (byte[])value);
    }
    else if (value instanceof String && PostgresHelper.setNative(rdbms, (String)value, pgType, statement, type, i)) {
      // already set
    }
    else if (isRedshiftOrPostgres(rdbms) && type == Types.ARRAY && value instanceof Object[]) {
      // Array type names are passed without the leading underscore, e.g. "_int4" becomes "int4".
      statement.setArray(i, pgType.startsWith("_") ? pgType.substring(1) : pgType, (Object[])value);
    }
    else if (isRedshiftOrPostgres(rdbms) && (Arrays.asList("tid", "uuid", "money", "interval").contains(pgType) ||
                                             PostgresHelper.isPgBitColumn(rdbms, pgType) ||
                                             type == Types.ARRAY || type == Types.STRUCT || type == Types.OTHER ||
                                             Object.class.getName().equals(clazz))) {
      // A Boolean bound to a bit column is sent as the string "1" for true and "0" for false.
      boolean isBooleanBit = PostgresHelper.isPgBitColumn(rdbms, pgType) && value instanceof Boolean;
      statement.setObject(i, isBooleanBit ? ((Boolean)value) ? "1" : "0" : value, java.sql.Types.OTHER);
    }
    else if (isRedshiftOrPostgres(rdbms) && type == Types.SQLXML) {
      statement.setObject(i, escapeSql(value, needsEscaping, rdbms), Types.SQLXML);
    }
    else if (value instanceof Date) {
      setDate(statement, value, rdbms, i, type);
    }
    else if (type == Types.BIGINT && value instanceof BigInteger) {
      setBigInteger(rdbms, statement, (BigInteger)value, i);
    }
    else if (rdbms == Mysql.RDBMS && value instanceof String && StringUtil.equalsIgnoreCase("bit", pgType)) {
      setBits(statement, (String)value, i);
    }
    else {
      // Any value not matched above is bound with setObject and no type code, after escapeSql,
      // which has an effect only on strings.
      statement.setObject(i, escapeSql(value, needsEscaping, rdbms));
    }
  }

  /**
   * Turns a binary digit string into bytes in 8-digit chunks taken from the right, so a shorter
   * leading chunk fills the first byte. Example: "1000000001" has length 10, so bytes=2; j=0 takes
   * "00000001" into result[1]=1, and j=1 takes "10" into result[0]=2. An empty string gives an
   * empty array, and a character other than 0 or 1 makes parseShort throw.
   */
  private static void setBits(@NotNull RemotePreparedStatement statement, @NotNull String value, int i) throws Exception {
    int length = value.length();
    int bytes = length / Byte.SIZE + (length % Byte.SIZE > 0 ? 1 : 0);
    byte[] result = new byte[bytes];
    for (int j = 0; j < bytes; j++) {
      int start = Math.max(length - (j + 1) * Byte.SIZE, 0);
      int end = length - j * Byte.SIZE;
      // end is always greater than start
      String byteString = value.substring(start, end);
      // parseShort accepts up to 255 for 8 digits and the cast wraps it, so "11111111" becomes -1.
      result[bytes - j - 1] = (byte)Short.parseShort(byteString, 2);
    }
    statement.setBytes(i, result);
  }

  /**
   * Timestamps and times are bound with a UTC calendar, while plain dates are bound without one.
   * For Oracle the timestamp is wrapped in oracle.sql.TIMESTAMP, built by reflection with the UTC
   * calendar, and Class.forName throws when that class cannot be loaded, so the failure reaches
   * the caller.
   */
  private static void setDate(@NotNull RemotePreparedStatement statement, @NotNull Object value, @NotNull Rdbms rdbms, int i,
                              int type)
    throws Exception {
    long time = ((Date)value).getTime();
    final boolean isTimestamp = isTimestamp(rdbms, type);
    if (isTimestamp) {
      // An existing Timestamp is reused so its nanosecond part is kept; any other Date is rebuilt
      // from its milliseconds.
      final Timestamp timestamp = value instanceof Timestamp ? (Timestamp)value : new Timestamp(time);
      if (rdbms == Oracle.RDBMS) {
        Class<?> timestampClass = Class.forName("oracle.sql.TIMESTAMP");
        Constructor<?> timestampConstructor = timestampClass == null ? null : timestampClass.getConstructor(Timestamp.class, Calendar.class);

        if (timestampConstructor != null) {
          Object oracleTimestamp = timestampConstructor.newInstance(timestamp, getUtcCalendar());
          statement.setObject(i, oracleTimestamp);
          return;
        }
      }
      statement.setTimestamp(i, timestamp, getUtcCalendar());
      return;
    }
    if (type == Types.TIME) {
      statement.setTime(i, value instanceof Time ? (Time)value : new Time(time), getUtcCalendar());
      return;
    }
    statement.setDate(i, createSqlDate((Date)value));
  }

  @NotNull
  public static java.sql.Date createSqlDate(@NotNull Date value) {
    // An existing java.sql.Date is returned as is, and any other Date is copied by its millisecond
    // value.
    java.sql.Date date = value instanceof java.sql.Date ? (java.sql.Date)value : new java.sql.Date(value.getTime());
    return date;
  }

  public static boolean isTimestamp(@NotNull Rdbms rdbms, int type) {
    // For MSSQL the driver code -151 also counts as a timestamp and is bound through setTimestamp.
    return type == Types.TIMESTAMP || rdbms == Mssql.RDBMS && type == -151;
  }

  /**
   * Returns the value unchanged unless escaping is requested, the database passes supportsLike and
   * the value is a String. Otherwise each listed character gains a # prefix, e.g. "a_b" becomes
   * "a#_b".
   */
  public static <T> T escapeSql(T value, boolean needsEscaping, @NotNull Rdbms rdbms) {
    if (!needsEscaping || !supportsLike(rdbms)) {
      return value;
    }
    if (!(value instanceof String)) {
      return value;
    }
    String text = (String)value;
    // MySQL adds backslash to the set and MSSQL adds the bracket characters; every other database
    // escapes only %, _ and #.
    List<String> unescaped =
      rdbms == Mysql.RDBMS ? Arrays.asList("%", "_", "\\", ESCAPE_SYMBOL) : rdbms == Mssql.RDBMS
                                                                             ? Arrays.asList("%", "_", "[", "]", ESCAPE_SYMBOL)
                                                                             : Arrays.asList("%", "_", ESCAPE_SYMBOL);
    List<String> escaped = ContainerUtil.map2List(unescaped, new Function<String, String>() {
      @Override
      public String fun(String s) {
        return ESCAPE_SYMBOL + s;
      }
    });

    // The cast back to T holds because value was checked above to be a String.
    return (T)StringUtil.replace(text, unescaped, escaped);
  }

  /**
   * For SQLite, Redshift and Exasol, escapeSql leaves text unchanged.
   */
  public static boolean supportsLike(@NotNull Rdbms rdbms) {
    return rdbms != Sqlite.RDBMS &&
           rdbms != Redshift.RDBMS &&
           rdbms != Exasol.RDBMS;
  }

  private static void setBigInteger(@NotNull Rdbms rdbms, @NotNull RemotePreparedStatement statement, @NotNull BigInteger value, int i)
    throws Exception {
    // DB2 (matched by code), Sybase and MSSQL receive a Long; longValue keeps only the low 64
    // bits, so values outside the long range wrap.
    if (StringUtil.equalsIgnoreCase(rdbms.code, "DB2") || rdbms == Sybase.RDBMS || rdbms == Mssql.RDBMS) {
      statement.setObject(i, Long.valueOf(value.longValue()));
    }
    else {
      statement.setObject(i, value, Types.BIGINT);
    }
  }

  /**
   * A null statement is a no-op, and any exception thrown by close is discarded.
   */
  public static void closeRemoteStatementSafe(@Nullable final RemoteStatement statement) {
    if (statement == null) return;
    performSafe(new ThrowableRunnable<Exception>() {
      @Override
      public void run() throws Exception {
        statement.close();
      }
    });
  }

  /**
   * Catches Exception only, so Errors still propagate, unlike computeSafe, which also swallows
   * Throwable.
   */
  public static void performSafe(@NotNull ThrowableRunnable<Exception> runnable) {
    try {
      runnable.run();
    }
    catch (Exception ignored) {
    }
  }

  @Nullable
  public static Object tryGetString(@NotNull Object object) {
    // Returns whatever ReflectionHelper.tryInvokeMethod yields for a no-argument getString call on
    // the object.
    return ReflectionHelper.tryInvokeMethod(object, "getString", null, null);
  }

  @Nullable
  public static Object tryGetBytes(@NotNull Object object) {
    return ReflectionHelper.tryInvokeMethod(object, "getBytes", null, null);
  }

  public static boolean isZonedColumn(@Nullable String columnType, int jdbcType, @NotNull Rdbms rdbms) {
    return isZonedTimeColumn(columnType, rdbms) || isZonedTimestampColumn(columnType, jdbcType, rdbms);
  }

  public static boolean isZonedTimestampColumn(@Nullable String columnType, int jdbcType, @NotNull Rdbms rdbms) {
    // timestamptz is compared ignoring case, and the MSSQL test still needs a non-null column type
    // even though it checks only jdbcType.
    return columnType != null ?
           (isRedshiftOrPostgres(rdbms) && StringUtil.equalsIgnoreCase(columnType, PG_TIMESTAMP_TZ)) ||
           (rdbms == Oracle.RDBMS && StringUtil.equalsIgnoreCase(columnType, ORA_TIMESTAMP_TZ)) ||
           //jdbcType -155 is datetimeoffset
           (rdbms == Mssql.RDBMS && jdbcType == -155)
                                   : false;
  }

  public static boolean isZonedTimeColumn(@Nullable String columnType, @NotNull Rdbms rdbms) {
    // Unlike the timestamp check, timetz is compared case-sensitively.
    return columnType != null &&
           isRedshiftOrPostgres(rdbms) &&
           PG_TIME_TZ_NAME.equals(columnType);
  }

  private static boolean isPgUuidColumn(@Nullable String columnType, @NotNull Rdbms rdbms) {
    return columnType != null && isRedshiftOrPostgres(rdbms) && StringUtil.equalsIgnoreCase(columnType, "uuid");
  }

  /**
   * Returns a corrected JDBC type code for known driver reports and returns fix unchanged
   * otherwise. The Postgres branch matches only Postgres.RDBMS and not Redshift, unlike the
   * helpers above.
   */
  public static int fixJdbcType(@NotNull Rdbms rdbms, @Nullable String typeName, @Nullable String javaClassName, int fix) {
    // mysql
    if (rdbms == Mysql.RDBMS) {
      // YEAR reported as DATE with a Short java class is treated as SMALLINT
      if (fix == Types.DATE && "YEAR".equals(typeName) && Short.class.getCanonicalName().equals(javaClassName)) {
        return Types.SMALLINT;
      }
    }
    // postgres
    else if (rdbms == Postgres.RDBMS) {
      // A null typeName is simply not contained, so the code goes on to the money check.
      if (Arrays.asList("bit", "varbit", "tid", "uuid").contains(typeName)) {
        return Types.VARCHAR;
      }
      if ("money".equals(typeName)) {
        return java.sql.Types.OTHER;
      }
    }
    else if (rdbms == Oracle.RDBMS) {
      // zoned timestamp types are treated as TIMESTAMP
      if (fix == -101 || fix == -102) {
        return Types.TIMESTAMP;
      }
      // The Oracle driver code 2007 is bound as VARCHAR.
      if (fix == 2007) {
        return Types.VARCHAR;
      }
    }
    else if (rdbms == Sqlite.RDBMS) {
      // SQLite datetime columns, matched ignoring case, are treated as TIMESTAMP whatever code the
      // driver reported.
      if (StringUtil.equalsIgnoreCase("datetime", typeName)) {
        return Types.TIMESTAMP;
      }
    }
    return fix;
 }

}
