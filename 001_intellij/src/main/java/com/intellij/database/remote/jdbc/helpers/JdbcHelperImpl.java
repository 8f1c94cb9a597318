/*
 * Supplies the default, overridable behaviour of a database-specific JDBC helper: it holds the
 * DBMS name, versions and connection, and subclasses replace single hooks for particular drivers.
 * setStatementParameter sends outgoing Java values to typed prepared-statement setters.
 * getCurrentRow and getObject read each column through a fixed chain: LOB accessors, string reads,
 * unparsed zoned values, temporal getters, then plain getObject. createInfoIfNeeded and
 * wrapIfNeeded then turn the results into LobInfo, exported remote objects or plain copies.
 * connect applies SSL, logging, integrated-security and port-forwarding hooks to the driver
 * properties before calling Driver.connect.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdba.jdbc.JdbcConnectionProvider;
import com.intellij.database.remote.jdba.jdbc.JdbcIntermediateFacade;
import com.intellij.database.remote.jdba.jdbc.UnknownDatabaseExceptionRecognizer;
import com.intellij.database.remote.jdba.jdbc.UnknownDatabaseIntermediateFacade;
import com.intellij.database.remote.jdbc.ColumnInfo;
import com.intellij.database.remote.jdbc.JdbcInjection;
import com.intellij.database.remote.jdbc.LobInfo;
import com.intellij.database.remote.jdbc.RemoteCloseable;
import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.SQLExceptionWithProperties;
import com.intellij.database.remote.jdbc.impl.FileBlob;
import com.intellij.database.remote.jdbc.impl.FileClob;
import com.intellij.database.remote.jdbc.impl.JdbcClassLoader;
import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;
import com.intellij.database.remote.jdbc.impl.ReflectionHelper;
import com.intellij.database.remote.jdbc.impl.RemoteBlobImpl;
import com.intellij.database.remote.jdbc.impl.RemoteClobImpl;
import com.intellij.database.remote.jdbc.impl.RemoteConnectionImpl;
import com.intellij.database.remote.jdbc.impl.RemotePreparedStatementImpl;
import com.intellij.database.remote.jdbc.impl.RemoteResultSetImpl;
import com.intellij.database.remote.jdbc.impl.RemoteResultSetMetaDataImpl;
import com.intellij.database.remote.jdbc.impl.UnparsedValue;
import com.intellij.database.remote.jdbc.impl.UnparsedValueKind;
import com.intellij.openapi.util.Couple;
import com.intellij.openapi.util.text.StringUtilRt;
import com.intellij.util.ExceptionUtilRt;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class JdbcHelperImpl implements JdbcHelper {
  /**
   * Prefix for cell text when a column value cannot be read, and for values whose class is
   * replaced by a marker in convertValue.
   */
  public static final String FAILED_TO_LOAD = "<failed to load>";
  public static final String UNKNOWN = "UNKNOWN";

  /**
   * Lower-case type names whose length adjustType resets to -1; adjustType lower-cases the
   * incoming name before looking it up.
   */
  protected static final Set<String> DEFAULT_UNLIMITED_TYPES =
    JdbcNativeUtil.addAll(new HashSet<>(), "integer", "int", "clob", "blob", "boolean");

  @NotNull private final String myDbmsName;
  @Nullable private final String myVersion;
  @Nullable private final String myDriverVersion;
  @Nullable protected final Connection myConnection;
  private final boolean myJdbcCatalogIsSchema;

  /**
   * Field order matters: myConnection is assigned before getDriverVersion and
   * computeJdbcCatalogIsSchema run, and the latter reads the field. computeJdbcCatalogIsSchema is
   * overridable and is called from this constructor, so an override runs before any subclass field
   * initializers.
   */
  public JdbcHelperImpl(@NotNull String dbmsName, @Nullable String version, @Nullable Connection connection) {
    myDbmsName = dbmsName;
    myVersion = version;
    myConnection = connection;
    myDriverVersion = getDriverVersion(connection);
    myJdbcCatalogIsSchema = computeJdbcCatalogIsSchema();
  }

  @NotNull
  public ClassLoader getJdbcClassLoader() {
    return JdbcClassLoader.getInstance();
  }

  /**
   * Given connection details and a fallback helper, returns the helper that fits the connection,
   * or null; the shown code defines only the signature.
   */
  @Nullable
  abstract public JdbcHelperImpl detect(@Nullable Connection connection,
                                        @Nullable String dbmsVersionString,
                                        @Nullable String dbConnectorString,
                                        @Nullable final JdbcHelperImpl def) throws Exception;

  /**
   * Driver-and-URL detection hook; the base helper never claims a driver.
   */
  public boolean detect(@NotNull Driver driver, @Nullable String jdbcUrl) {
    return false;
  }

  abstract public JdbcHelperImpl create(@Nullable String dbConnectorString, @Nullable Connection connection);

  @Nullable
  public String getVersion() {
    return myVersion;
  }

  @Nullable
  public String getDriverVersion() {
    return myDriverVersion;
  }

  @NotNull
  public final String getDbmsName() {
    return myDbmsName;
  }

  @NotNull
  @Override
  public JdbcIntermediateFacade createFacade(@NotNull JdbcConnectionProvider ds) {
    return new UnknownDatabaseIntermediateFacade(ds, UnknownDatabaseExceptionRecognizer.INSTANCE, this) {};
  }

  @Nullable
  public Connection getConnection() {
    return myConnection;
  }

  @Override
  public boolean supportsCalendarInPreparedStatement() {
    return true;
  }

  @Override
  public boolean supportsLimitMaxRows() {
    return true;
  }

  /**
   * Dispatch order matters because a value can match several branches; null goes to setNull with
   * the column's JDBC type. Only the file-backed LOB branches return the closeable from setBlob or
   * setClob, which the caller must keep; every other branch returns null. JdbcInjection values
   * need the statement to be a RemotePreparedStatementImpl, or the cast throws. ClobInfo text and
   * the fallback setObject value pass through escapeSqlRegex, while BlobInfo bytes and raw byte
   * arrays are sent unchanged.
   */
  @Nullable
  public RemoteCloseable setStatementParameter(@NotNull final RemotePreparedStatement preparedStatement,
                                               @Nullable final Object value,
                                               @NotNull final ColumnInfo columnInfo,
                                               final boolean escape,
                                               final int parameterIndex) throws Exception {
    final int type = columnInfo.getType();

    if (value == null) {
      preparedStatement.setNull(parameterIndex, type);
    }
    else if (value instanceof JdbcInjection) {
      ((JdbcInjection)value).inject(parameterIndex, (RemotePreparedStatementImpl)preparedStatement, this);
    }
    else if (value instanceof LobInfo.FileBlobInfo) {
      LobInfo.FileBlobInfo fileBlobInfo = (LobInfo.FileBlobInfo)value;
      return preparedStatement.setBlob(parameterIndex, new FileBlob(fileBlobInfo.file));
    }
    else if (value instanceof LobInfo.FileClobInfo) {
      LobInfo.FileClobInfo fileClobInfo = (LobInfo.FileClobInfo)value;
      return preparedStatement.setClob(parameterIndex, new FileClob(fileClobInfo.file, fileClobInfo.charset));
    }
    else if (value instanceof LobInfo.BlobInfo) {
      LobInfo.BlobInfo blobInfo = (LobInfo.BlobInfo)value;
      preparedStatement.setBytes(parameterIndex, blobInfo.data);
    }
    else if (value instanceof LobInfo.ClobInfo) {
      LobInfo.ClobInfo clobInfo = (LobInfo.ClobInfo)value;
      preparedStatement.setString(parameterIndex, escapeSqlRegex(clobInfo.data, escape));
    }
    else if (value instanceof byte[]) {
      preparedStatement.setBytes(parameterIndex, (byte[])value);
    }
    else if (value instanceof java.util.Date) {
      setDate(preparedStatement, value, parameterIndex, type);
    }
    else if (type == Types.BIGINT && value instanceof BigInteger) {
      setBigInteger(preparedStatement, (BigInteger)value, parameterIndex);
    }
    else {
      preparedStatement.setObject(parameterIndex, escapeSqlRegex(value, escape));
    }

    return null;
  }

  /**
   * Picks the setter from the column type, not from the value's class: a timestamp column turns a
   * plain java.util.Date into a Timestamp, and a TIME column turns it into a Time. An instance
   * that already has the right subclass is reused, so its extra precision is kept. Every other
   * type falls back to an SQL date built by createSqlDate.
   */
  private void setDate(@NotNull RemotePreparedStatement preparedStatement, @NotNull Object value, int parameterIndex, int type) throws Exception {
    long millis = ((java.util.Date)value).getTime();

    // isTimestamp is overridable, so a subclass can send further type codes down the timestamp
    // path.
    if (isTimestamp(type)) {
      Timestamp tmstmp = value instanceof Timestamp ? (Timestamp)value : new Timestamp(millis);
      setTimestamp(preparedStatement, parameterIndex, tmstmp);
    }
    else {
      if (type == Types.TIME) {
        Time time = value instanceof Time ? (Time)value : new Time(millis);
        setTime(preparedStatement, parameterIndex, time);
      }
      else {
        preparedStatement.setDate(parameterIndex, JdbcNativeUtil.createSqlDate((java.util.Date)value));
      }
    }
  }

  /**
   * Timestamps and times are bound with a UTC calendar; StandardGetter reads them back with the
   * same calendar, so values round-trip without a shift from the local zone.
   */
  protected void setTimestamp(@NotNull RemotePreparedStatement preparedStatement, int parameterIndex, Timestamp timestamp)
    throws Exception {
    preparedStatement.setTimestamp(parameterIndex, timestamp, JdbcNativeUtil.getUtcCalendar());
  }

  protected void setTime(@NotNull RemotePreparedStatement preparedStatement, int parameterIndex, Time time) throws RemoteException, SQLException {
    preparedStatement.setTime(parameterIndex, time, JdbcNativeUtil.getUtcCalendar());
  }

  @Override
  public boolean isTimestamp(int type) {
    return type == Types.TIMESTAMP;
  }

  @Contract("!null, _ -> !null")
  @Override
  public <T> T escapeSqlRegex(T value, boolean escape) {
    if (!escape) return value;
    if (!getLikeSupport().isSupported(true)) return value;
    if (!(value instanceof String)) return value;
    String s = (String)value;
    String like = getCharsToEscape();
    StringBuilder sb = null;
    char escChar = getEscapeChar();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (like.indexOf(c) != -1) {
        if (sb == null) {
          sb = new StringBuilder(s.length() + 1);
          sb.append(s, 0, i);
        }
        sb.append(escChar);
      }
      if (sb != null) {
        sb.append(c);
      }
    }
    return sb != null ? (T)sb.toString() : (T) s;
  }

  @Override
  public char getEscapeChar() {
    return '#';
  }

  @NotNull
  protected String getCharsToEscape() {
    return "%_#";
  }

  @Override
  public LikeSupport getLikeSupport() {
    return LikeSupport.FULL;
  }

  @Override
  public boolean supportsIlike() {
    return false;
  }

  @Override
  public boolean supportsEscape() {
    return true;
  }

  protected void setBigInteger(@NotNull RemotePreparedStatement preparedStatement, @NotNull BigInteger value, int parameterIndex)
    throws Exception {
    preparedStatement.setObject(parameterIndex, value, Types.BIGINT);
  }

  @Override
  @Nullable
  public UnparsedValueKind detectUnparsedValueKind(@Nullable String typeName, int jdbcType) {
    return null;
  }

  @Override
  public final boolean isZonedColumn(@Nullable String typeName, int jdbcType) {
    return isZonedTimeColumn(typeName, jdbcType) || isZonedTimestampColumn(typeName, jdbcType);
  }

  @Override
  public final boolean isZonedTimestampColumn(@Nullable String typeName, int jdbcType) {
    return detectUnparsedValueKind(typeName, jdbcType) == UnparsedValueKind.ZONED_TIMESTAMP;
  }

  @Override
  public final boolean isZonedTimeColumn(@Nullable String typeName, int jdbcType) {
    return detectUnparsedValueKind(typeName, jdbcType) == UnparsedValueKind.ZONED_TIME;
  }

  /**
   * Identity hook for correcting a driver-reported JDBC type; the base returns the type unchanged.
   */
  public int fixJdbcType(@Nullable String typeName, @Nullable String clazz, int type) {
    return type;
  }

  public int fixScale(int type, int precision, int scale) {
    return scale;
  }

  /**
   * Callers pass a non-null value. A value whose class has a non-null class loader and is outside
   * com.intellij packages is replaced by its toString text, so only bootstrap-loaded classes such
   * as String or Integer and com.intellij classes pass through as objects. When that text begins
   * with the class name, as the default Object.toString of "Cls@1f" does, the result is "<failed
   * to load> Cls".
   */
  protected Object convertValue(JdbcRemoteObject exporter, Object value) throws RemoteException, SQLException {
    Class<?> cls = value.getClass();
    String clsName = cls.getName();
    if (cls.getClassLoader() != null && !clsName.startsWith("com.intellij")) {
      String str = value.toString();
      return str.startsWith(clsName) ? FAILED_TO_LOAD + " " + clsName : str;
    }
    return value;
  }

  /**
   * JDBC columns are 1-based and the row array is 0-based, so column i lands at row[i - 1]. A
   * failure inside getObject becomes marker text for that cell only. An SQLException from
   * fixRowObject or getColumnCount propagates and aborts the whole row.
   */
  public Object[] getCurrentRow(@NotNull RemoteResultSet.DataRetrievingOptions options,
                                @NotNull JdbcRemoteObject exporter,
                                @NotNull ResultSet resultSet,
                                @NotNull ResultSetMetaData metaData)
    throws SQLException {
    final int columnCount = metaData.getColumnCount();
    Object row[] = new Object[columnCount];

    for (int i = 1; i <= columnCount; i++) {
      Object obj = getObject(options, exporter, resultSet, metaData, i);
      row[i - 1] = fixRowObject(obj, metaData, i);
    }
    return row;
  }

  protected Object fixRowObject(Object obj, ResultSetMetaData metaData, int columnIndex) throws SQLException {
    return obj;
  }

  /**
   * Catches every Throwable so that one unreadable cell yields FAILED_TO_LOAD, a newline and the
   * throwable text instead of failing the row. The column type is first corrected through
   * getFixedColumnType with this helper.
   */
  public Object getObject(@NotNull RemoteResultSet.DataRetrievingOptions options,
                          @NotNull JdbcRemoteObject exporter,
                          @NotNull ResultSet resultSet,
                          @NotNull ResultSetMetaData metaData,
                          int columnIndex) {
    try {
      int columnType = RemoteResultSetMetaDataImpl.getFixedColumnType(columnIndex, metaData, this);
      return createInfoIfNeeded(exporter, options, metaData, columnIndex,
                                getObject(options, exporter, resultSet, metaData, columnType, columnIndex));
    }
    catch (Throwable e) {
      return FAILED_TO_LOAD + "\n" + ExceptionUtilRt.getThrowableText(e, "com.intellij.");
    }
  }

  /**
   * Overload that also receives metadata and column index for subclasses; the base ignores both
   * and delegates.
   */
  protected Object createInfoIfNeeded(@NotNull JdbcRemoteObject exporter,
                                      @Nullable RemoteResultSet.DataRetrievingOptions options,
                                      @NotNull ResultSetMetaData metaData,
                                      int columnIndex,
                                      Object obj) throws Exception {
    return createInfoIfNeeded(exporter, options, obj);
  }

  protected Object createInfoIfNeeded(@NotNull JdbcRemoteObject exporter,
                                      @Nullable RemoteResultSet.DataRetrievingOptions options,
                                      Object obj) throws Exception {
    // In non-raw mode strings, byte arrays, LOBs, streams and readers become LobInfo capped at
    // maxLobLength. In raw mode, or with null options, a Blob or Clob instead reaches wrapIfNeeded
    // and is exported as a remote object.
    if (options != null && !options.raw) {
      if (obj instanceof String) {
        return LobInfo.fromString((String)obj, options.maxLobLength);
      }
      else if (obj instanceof byte[]) {
        return LobInfo.fromByteArray((byte[])obj, options.maxLobLength);
      }
      else if (obj instanceof Blob) {
        return LobInfo.fromBlob((Blob)obj, options.maxLobLength);
      }
      else if (obj instanceof Clob) {
        return LobInfo.fromClob((Clob)obj, options.maxLobLength);
      }
      else if (obj instanceof InputStream) {
        return LobInfo.fromInputStream((InputStream)obj, options.maxLobLength);
      }
      else if (obj instanceof Reader) {
        return LobInfo.fromReader((Reader)obj, options.maxLobLength);
      }
    }

    return wrapIfNeeded(exporter, obj, options);
  }

  protected static final int MAX_SIZE = Integer.MAX_VALUE;
  protected static final int NO_SIZE = -1;
  protected static final int NO_SCALE = 0;

  public Object getObject(@NotNull RemoteResultSet.DataRetrievingOptions options,
                          @NotNull JdbcRemoteObject exporter,
                          @NotNull ResultSet resultSet,
                          @NotNull ResultSetMetaData metaData,
                          int columnType,
                          int columnIndex)
    throws SQLException {
    // BLOB and CLOB are handled before the column type name is fetched, so metadata is not queried
    // for them.
    if (columnType == Types.BLOB || columnType == Types.CLOB) {
      return getBlobOrClob(resultSet, columnIndex, columnType == Types.BLOB);
    }

    String columnTypeName = metaData.getColumnTypeName(columnIndex);

    // By default every character type (VARCHAR, CHAR, NVARCHAR, NCHAR) is read with getString here
    // and skips the later steps; subclasses narrow this.
    if (isDriverFailsOnType(columnType, columnTypeName)) {
      return resultSet.getString(columnIndex);
    }

    // Unparsed zoned values are produced only outside raw mode; in raw mode such columns continue
    // to the temporal getter and the plain getObject.
    if (!options.raw) {
      final UnparsedValueKind unparsedValueKind = detectUnparsedValueKind(columnTypeName, columnType);
      if (unparsedValueKind != null) return createUnparsedValue(resultSet, columnIndex, unparsedValueKind);
    }

    final TemporalGetter temporalGetter = getTemporalGetter(columnTypeName, columnType);
    if (temporalGetter != null) {
      // Any exception, including a parse failure or a NullPointerException from parsing a null
      // string in the string-based getters, falls back to tryGetObject and then
      // resultSet.getObject.
      try {
        return temporalGetter.get(resultSet, options, columnIndex);
      } catch (Exception e) {
        // fall back to default
      }
    }

    Object result = tryGetObject(options, resultSet, metaData, columnIndex);
    // tryGetObject returning null means no special reading, so the driver's getObject decides; a
    // true SQL NULL also ends here and yields getObject's result.
    return result == null ? resultSet.getObject(columnIndex) : result;
  }

  @Nullable
  protected Object tryGetObject(@NotNull RemoteResultSet.DataRetrievingOptions options,
                                @NotNull ResultSet resultSet,
                                @NotNull ResultSetMetaData metaData,
                                int columnIndex) throws SQLException {
    return null;
  }

  @Nullable
  protected TemporalGetter getTemporalGetter(@Nullable String schemaSpecificTypeName, int jdbcType) {
    // The base choice depends only on the JDBC type: TIME, TIMESTAMP and DATE map to the
    // UTC-calendar getters, anything else to null.
    return StandardGetter.of(jdbcType);
  }

  @Nullable
  protected UnparsedValue createUnparsedValue(@NotNull ResultSet resultSet, int columnIndex, UnparsedValueKind unparsedValueKind)
    throws SQLException {
    // SQL NULL yields null rather than an UnparsedValue that holds null text.
    String str = resultSet.getString(columnIndex);
    return str != null ? new UnparsedValue(unparsedValueKind, str) : null;
  }

  /**
   * Both arguments are available to subclasses; the base decides on the JDBC type alone.
   */
  protected boolean isDriverFailsOnType(int columnType, String columnTypeName) {
    return columnType == Types.VARCHAR || columnType == Types.CHAR ||
           columnType == Types.NVARCHAR || columnType == Types.NCHAR;
  }

  /**
   * The returned remote connection keeps this helper, so later remote objects use the same
   * database-specific rules.
   */
  public RemoteConnection wrap(Connection c) {
    return new RemoteConnectionImpl(c, this);
  }

  public boolean getAutoCommit(Connection c) throws SQLException {
    return c.getAutoCommit();
  }

  @Override
  public boolean supportsTransactions() {
    return true;
  }

  public int getType(@NotNull ResultSet delegate) throws SQLException {
    return delegate.getType();
  }

  /**
   * Identity hook for correcting an update count reported by the driver.
   */
  public int fixUpdateCount(int i) {
    return i;
  }

  @Nullable
  public Boolean supportsSavepoints() {
    return null;
  }

  /**
   * The base pairs false here with changeExpiredPassword throwing, so callers are expected to
   * check this first.
   */
  public boolean canChangePassword(@NotNull Driver driver, String url, @NotNull Properties props) {
    return false;
  }

  public int getPrecision(ResultSetMetaData rsmd, int column) throws SQLException {
    return rsmd.getPrecision(column);
  }

  public void cancel(@NotNull Statement stmt) throws SQLException {
    stmt.cancel();
  }

  public void setFetchSize(Statement stmt, int rows) throws SQLException {
    stmt.setFetchSize(rows);
  }

  public void setFetchSize(ResultSet rs, int rows) throws SQLException {
    rs.setFetchSize(rows);
  }

  public String getColumnTypeName(@NotNull ResultSetMetaData delegate, int column) throws SQLException {
    return delegate.getColumnTypeName(column);
  }

  public String fixColumnLabel(String columnLabel) {
    return columnLabel;
  }

  public boolean getJdbcCatalogIsSchema() {
    return myJdbcCatalogIsSchema;
  }

  /**
   * Catalogs are treated as schemas when the driver names a catalog term but no schema term.
   */
  protected boolean computeJdbcCatalogIsSchema() {
    // A missing connection or metadata, or a failing term lookup (turned into an empty string by
    // notNullize), means no swap. For example, catalog term "database" with an empty schema term
    // gives true, and any non-empty schema term gives false.
    if (myConnection == null) return false;
    DatabaseMetaData dmd = JdbcNativeUtil.computeSafe(myConnection::getMetaData);
    if (dmd == null) return false;
    String catTerm = StringUtilRt.notNullize(JdbcNativeUtil.computeSafe(dmd::getCatalogTerm));
    String scTerm = StringUtilRt.notNullize(JdbcNativeUtil.computeSafe(dmd::getSchemaTerm));
    return !catTerm.isEmpty() && scTerm.isEmpty();
  }

  public String getCatalogName(@NotNull ResultSetMetaData delegate, int column) throws SQLException {
    // When catalogs act as schemas, the two names are swapped: this returns the driver's schema
    // name, and getSchemaName below returns its catalog name.
    return getJdbcCatalogIsSchema() ? delegate.getSchemaName(column) : delegate.getCatalogName(column);
  }

  public String getSchemaName(@NotNull ResultSetMetaData delegate, int column) throws SQLException {
    return getJdbcCatalogIsSchema() ? delegate.getCatalogName(column) : delegate.getSchemaName(column);
  }

  public String getTableName(@NotNull ResultSetMetaData delegate, int column) throws SQLException {
    return delegate.getTableName(column);
  }

  private static Object getBlobOrClob(ResultSet rs, int index, boolean blob) throws SQLException {
    // fall back to the plain object if the driver refuses the LOB accessor
    try {
      return blob ? rs.getBlob(index) : rs.getClob(index);
    }
    catch (SQLException e) {
      return rs.getObject(index);
    }
  }

  /**
   * A null property set returns null. Replacements apply in list order, each only when active for
   * the driver, and the shown replace edits the given Properties in place, so the caller's object
   * is changed as well as returned.
   */
  protected static Properties replaceInvalidProperties(@NotNull Driver d, Properties initialProperties, List<PropertyReplacement> rr) {
    if (initialProperties == null) return null;
    Properties props = initialProperties;

    for (PropertyReplacement r : rr) {
      if (r.isActiveFor(d))
        props = r.replace(d, props);
    }

    return props;
  }

  /**
   * Rewrites one property key: each pair holds two spellings of a value, and the driver-dependent
   * Direction chooses which side is the input and which the output.
   */
  protected static abstract class PropertyReplacement {
    private final String myKey;
    private final List<Couple<String>> myReplacements;

    PropertyReplacement(@NotNull String key,
                        @NotNull List<Couple<String>> replacements) {
      myKey = key;
      myReplacements = replacements;
    }

    @NotNull
    Properties replace(@NotNull Driver d, @NotNull Properties properties) {
      String oldVal = properties.getProperty(myKey);

      if (oldVal == null) return properties;

      Direction direction = getDirection(d);
      Couple<String> actualRepl = null;

      for (Couple<String> possibleRepl : myReplacements) {
        if (oldVal.equals(direction.from(possibleRepl))) {
          actualRepl = possibleRepl;
          break;
        }
      }

      if (actualRepl != null) {
        properties.setProperty(myKey, direction.to(actualRepl));
      }

      return properties;
    }

    /**
     * Active for every driver by default; subclasses restrict by driver.
     */
    boolean isActiveFor(@NotNull Driver driver) {
      return true;
    }

    @NotNull
    abstract Direction getDirection(@NotNull Driver d);

    /**
     * BACKWARD is defined as FORWARD with first and second swapped, so the two stay consistent if
     * FORWARD changes.
     */
    enum Direction {
      FORWARD {
        @Override
        @NotNull
        String from(@NotNull Couple<String> it) {
          return it.first;
        }

        @Override
        @NotNull
        String to(@NotNull Couple<String> it) {
          return it.second;
        }
      },
      BACKWARD {
        @Override
        @NotNull
        String from(@NotNull Couple<String> it) {
          return FORWARD.to(it);
        }

        @Override
        @NotNull
        String to(@NotNull Couple<String> it) {
          return FORWARD.from(it);
        }
      };

      @NotNull
      abstract String from(@NotNull Couple<String> it);

      @NotNull
      abstract String to(@NotNull Couple<String> it);
    }
  }

  /**
   * Public entry without retrieval options; nested values are then converted with null options.
   */
  public Object wrapIfNeeded(@NotNull JdbcRemoteObject exporter, Object value) throws RemoteException, SQLException {
    return wrapIfNeeded(exporter, value, null);
  }

  protected Object wrapIfNeeded(@NotNull JdbcRemoteObject exporter,
                                Object value,
                                @Nullable RemoteResultSet.DataRetrievingOptions options) throws RemoteException, SQLException {
    // Timestamp, Time and java.sql.Date are tested before java.util.Date because each is a
    // subclass of it. Driver-specific subclasses of these four are copied into the exact standard
    // class through getTime, so the copy carries millisecond precision; exact-class instances are
    // returned as is. Arrays, maps, lists and sets are rebuilt with each element converted
    // recursively, and anything unmatched goes to convertValue.
    if (value == null) return null;
    Class<?> cls0 = value.getClass();

    if (value instanceof ResultSet) {
      // Result sets are wrapped with this helper and exported, so the caller receives a remote
      // handle rather than the driver object.
      return exporter.export(RemoteResultSetImpl.wrap((ResultSet)value, this));
    }
    else if (value instanceof Clob) {
      return exporter.export2(RemoteClobImpl.wrap((Clob)value));
    }
    else if (value instanceof Blob) {
      return exporter.export2(RemoteBlobImpl.wrap((Blob)value));
    }
    else if (value instanceof Array) {
      return wrapIfNeeded(exporter, (Array)value, options);
    }
    else if (value instanceof Object[]) {
      Object[] arr = (Object[])value;
      Object[] newValue = new Object[arr.length];
      for (int i = 0; i < arr.length; ++i) {
        newValue[i] = wrapIfNeeded(exporter, arr[i], options);
      }
      return newValue;
    }
    else if (value instanceof Timestamp) {
      return cls0 != Timestamp.class ? new Timestamp(((Timestamp)value).getTime()) : value;
    }
    else if (value instanceof Time) {
      return (cls0 != Time.class) ? new Time(((Time)value).getTime()) : value;
    }
    else if (value instanceof java.sql.Date) {
      return cls0 != java.sql.Date.class ? new java.sql.Date(((java.sql.Date)value).getTime()) : value;
    }
    else if (value instanceof java.util.Date) {
      // java.sql.* is derived from java.util.Date
      return cls0 != java.util.Date.class ? new java.util.Date(((java.util.Date)value).getTime()) : value;
    }
    else if (value instanceof Map) {
      return convertMap(exporter, (Map<?, ?>)value, options);
    }
    else if (value instanceof ByteBuffer) {
      return ((ByteBuffer)value).array();
    }
    else if (value instanceof List) {
      return convertList(exporter, (List<?>)value, options);
    }
    else if (value instanceof Set) {
      return convertSet(exporter, (Set<?>)value, options);
    }
    return convertValue(exporter, value);
  }

  /**
   * An array whose base type is OTHER is returned as its toString text without calling getArray;
   * otherwise the fetched Java array is converted element by element through the Object[] branch.
   */
  protected Object wrapIfNeeded(@NotNull JdbcRemoteObject exporter,
                                Array handle,
                                @Nullable RemoteResultSet.DataRetrievingOptions options) throws SQLException, RemoteException {
    final int baseType = handle.getBaseType();
    if (baseType == Types.OTHER) {
      return handle.toString();
    }
    final Object arr = handle.getArray();
    return wrapIfNeeded(exporter, arr, options);
  }

  /**
   * Keys are kept as they are and only values are converted; LinkedHashMap keeps the source map's
   * iteration order.
   */
  protected Map<?, ?> convertMap(@NotNull JdbcRemoteObject exporter,
                                 @NotNull Map<?, ?> map,
                                 @Nullable RemoteResultSet.DataRetrievingOptions options) throws RemoteException, SQLException {
    Map<Object, Object> newMap = new LinkedHashMap<>();
    for (Map.Entry<?, ?> entry : map.entrySet()) {
      newMap.put(entry.getKey(), wrapIfNeeded(exporter, entry.getValue(), options));
    }
    return newMap;
  }

  private List<?> convertList(@NotNull JdbcRemoteObject exporter,
                              @NotNull List<?> list,
                              @Nullable RemoteResultSet.DataRetrievingOptions options) throws RemoteException, SQLException {
    List<Object> newList = new ArrayList<>();
    convertCollection(exporter, list, newList, options);
    return newList;
  }

  private Set<?> convertSet(@NotNull JdbcRemoteObject exporter,
                            @NotNull Set<?> set,
                            @Nullable RemoteResultSet.DataRetrievingOptions options) throws RemoteException, SQLException {
    // LinkedHashSet keeps the source iteration order; converted elements that turn out equal
    // collapse into one.
    Set<Object> newSet = new LinkedHashSet<>();
    convertCollection(exporter, set, newSet, options);
    return newSet;
  }

  protected void convertCollection(@NotNull JdbcRemoteObject exporter,
                                   @NotNull Collection<?> collection,
                                   @NotNull Collection<Object> newCollection,
                                   @Nullable RemoteResultSet.DataRetrievingOptions options) throws RemoteException, SQLException {
    for (Object value : collection) {
      newCollection.add(wrapIfNeeded(exporter, value, options));
    }
  }

  public int getRow(@NotNull ResultSet rs) throws SQLException {
    return rs.getRow();
  }

  /**
   * Reads one temporal column; getObject catches exceptions thrown from here and falls back to the
   * plain read.
   */
  protected interface TemporalGetter {
    Object get(@NotNull ResultSet set, @NotNull RemoteResultSet.DataRetrievingOptions options, int columnIndex) throws SQLException;
  }

  private enum StandardGetter implements TemporalGetter {
    TIME(Types.TIME) {
      @Nullable
      @Override
      public Object get(@NotNull ResultSet set, @NotNull RemoteResultSet.DataRetrievingOptions options, int columnIndex) throws SQLException {
        return set.getTime(columnIndex, JdbcNativeUtil.getUtcCalendar());
      }
    },
    TIMESTAMP(Types.TIMESTAMP) {
      @Nullable
      @Override
      public Object get(@NotNull ResultSet set, @NotNull RemoteResultSet.DataRetrievingOptions options, int columnIndex) throws SQLException {
        return set.getTimestamp(columnIndex, JdbcNativeUtil.getUtcCalendar());
      }
    },
    DATE(Types.DATE) {
      @Nullable
    @Override
    public Object get(@NotNull ResultSet set, @NotNull RemoteResultSet.DataRetrievingOptions options, int columnIndex) throws SQLException {
      return set.getDate(columnIndex, JdbcNativeUtil.getUtcCalendar());
    }
    };

    /**
     * Sorted in the constructor because isSuitable relies on Arrays.binarySearch, which needs
     * ascending order.
     */
    private final int[] myTypes;

    StandardGetter(int... types) {
      myTypes = types;
      Arrays.sort(myTypes);
    }

    boolean isSuitable(int type) {
      return Arrays.binarySearch(myTypes, type) >= 0;
    }

    @Nullable
    static StandardGetter of(int columnType) {
      for (StandardGetter getter : values()) {
        if (getter.isSuitable(columnType)) {
          return getter;
        }
      }
      return null;
    }
  }

  /**
   * Unlike StandardGetter.DATE, passes no calendar, so the driver applies its default time zone.
   */
  protected static final TemporalGetter DATE_GETTER_IMPLICIT_TZ = new TemporalGetter() {
    @Override
    public Object get(@NotNull ResultSet set, @NotNull RemoteResultSet.DataRetrievingOptions options, int columnIndex) throws SQLException {
      return set.getDate(columnIndex);
    }
  };

  protected static final TemporalGetter LOCAL_TIME_GETTER = new TemporalGetter() {
    // Parses "HH:mm:ss" with an optional fraction of 1 to 9 digits after a decimal point, e.g.
    // "10:15:30.5"; the driver's string form is parsed rather than its time object.
    private final DateTimeFormatter formatter = new DateTimeFormatterBuilder()
      .appendPattern("HH:mm:ss").optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 1, 9, true).optionalEnd().toFormatter();

    @Override
    public Object get(@NotNull ResultSet set, @NotNull RemoteResultSet.DataRetrievingOptions options, int columnIndex) throws SQLException {
      return LocalTime.parse(set.getString(columnIndex), formatter);
    }
  };
  protected static final TemporalGetter LOCAL_TIMESTAMP_GETTER = new TemporalGetter() {
    // The "[ ]" section makes the space between date and time optional, so both "yyyy-MM-dd
    // HH:mm:ss" and the same text without the space parse; the result is turned into a Timestamp.
    private final DateTimeFormatter formatter = new DateTimeFormatterBuilder()
      .appendPattern("yyyy-MM-dd")
      .appendPattern("[ ]")
      .appendPattern("HH:mm:ss")
      .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 1, 9, true).optionalEnd().toFormatter();

    @Override
    public Object get(@NotNull ResultSet set, @NotNull RemoteResultSet.DataRetrievingOptions options, int columnIndex) throws SQLException {
      return Timestamp.valueOf(LocalDateTime.parse(set.getString(columnIndex), formatter));
    }
  };
  protected static final TemporalGetter OFFSET_TIME_GETTER = new TemporalGetter() {
    // Matches a sign followed by exactly one digit and a colon, which the "+HH:mm" offset pattern
    // would reject.
    private final Pattern HOUR_PATTERN = Pattern.compile(".*[+-](\\d):.*");
    private final DateTimeFormatter formatter = new DateTimeFormatterBuilder()
      .appendPattern("HH:mm:ss").optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 1, 9, true).optionalEnd()
      .appendOffset("+HH:mm", "+0:00").toFormatter();

    @Override
    public Object get(@NotNull ResultSet set, @NotNull RemoteResultSet.DataRetrievingOptions options, int columnIndex) throws SQLException {
      // pad a one-digit offset hour, e.g. +6:00 -> +06:00
      String s = set.getString(columnIndex);
      Matcher m = HOUR_PATTERN.matcher(s);
      if (m.matches()) {
        // The zero is inserted at the digit's position: "10:15:30+6:00" becomes "10:15:30+06:00",
        // while "+06:00" does not match and is left alone.
        int i = m.start(1);
        s = s.substring(0, i) + "0" + s.substring(i);
      }
      return OffsetTime.parse(s, formatter);
    }
  };

  protected static final TemporalGetter OFFSET_TIMESTAMP_GETTER = new TemporalGetter() {
    // Accepts an optional space before the zone and either a region id or an offset, so it yields
    // ZonedDateTime rather than OffsetDateTime.
    private final DateTimeFormatter formatter = new DateTimeFormatterBuilder()
      .appendPattern("yyyy-MM-dd")
      .appendPattern("[ ]")
      .appendPattern("HH:mm:ss")
      .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 1, 9, true).optionalEnd()
      .appendPattern("[ ]")
      .appendZoneOrOffsetId()
      .toFormatter();
    @Override
    public Object get(@NotNull ResultSet set, @NotNull RemoteResultSet.DataRetrievingOptions options, int columnIndex) throws SQLException {
      return ZonedDateTime.parse(set.getString(columnIndex), formatter);
    }
  };

  @Nullable
  private static String getDriverVersion(@Nullable Connection c) {
    // Formats "major.minor" from the driver metadata, e.g. 42 and 7 give "42.7"; a null connection
    // or any throwable yields null.
    if (c == null) return null;
    try {
      DatabaseMetaData dmd = c.getMetaData();
      return dmd.getDriverMajorVersion() + "." + dmd.getDriverMinorVersion();
    }
    catch (Throwable ignore) {
      return null;
    }
  }

  @Override
  public void adjustType(@NotNull final Type e) {
    // Locale.ENGLISH keeps lower-casing independent of the default locale, which could otherwise
    // change how names such as "INT" are lower-cased.
    if (e.typeName == null) return;

    if (DEFAULT_UNLIMITED_TYPES.contains(e.typeName.toLowerCase(Locale.ENGLISH))) {
      e.length = -1;
    }
  }

  protected static void processForBitData(@NotNull Type e) {
    // Splits a name ending in this suffix, case-insensitively: "char () for bit data" (20
    // characters, suffix 16) gives lengthAfterReplace 4, typeName "char", and typeSuffix from
    // index 8, "for bit data". The +4 skips the " () " part.
    String forBitData = " () for bit data";
    if (e.typeName != null && StringUtilRt.endsWithIgnoreCase(e.typeName, forBitData)) {
      int lengthAfterReplace = e.typeName.length() - forBitData.length();
      e.typeSuffix = e.typeName.substring(lengthAfterReplace + 4);
      e.typeName = e.typeName.substring(0, lengthAfterReplace);
    }
  }

  @Nullable
  public Connection connect(@NotNull Driver driver,
                            String jdbcUrl,
                            @NotNull Properties properties,
                            @NotNull Map<String, Serializable> extra) throws SQLException {

    // Steps run in this order and each may change the shared properties before the single
    // Driver.connect call. Per JDBC, connect returns null when the driver does not accept the URL.
    final JdbcSettings.SslMode sslMode = JdbcSettings.SSL_MODE.get(extra);
    if (sslMode != null) {
      JdbcNativeUtil.logInfo("SSL MODE is " + sslMode);

      if (sslMode == JdbcSettings.SslMode.REQUIRE) {
        // REQUIRE sets a JVM-wide system property before enableSsl runs, so it applies to the
        // whole process, not just this connection.
        System.setProperty("sslTrustEverybody", "true");
      }
      enableSsl(driver, properties, sslMode);
    }

    final String config = JdbcSettings.LOG_CONFIG.get(extra);
    if (config != null) {
      try {
        // The configuration text is encoded as ISO-8859-1, the encoding java.util.Properties uses
        // when loading streams; a failed read is logged and the connection still proceeds.
        LogManager.getLogManager().readConfiguration(new ByteArrayInputStream(config.getBytes(StandardCharsets.ISO_8859_1)));
      }
      catch (IOException e) {
        JdbcNativeUtil.logWarn("cannot read the driver log configuration", e);
      }
    }

    final Level level = JdbcSettings.LOG_LEVEL.get(extra);
    final String path = JdbcSettings.LOG_PATH.get(extra);
    if (level != null || path != null) {
      JdbcNativeUtil.logInfo("setting driver log level to " + (level == null ? null : level.getName()));
      JdbcNativeUtil.logInfo("setting driver log path to " + path);
      setDriverLogLevel(driver, properties, level, path);
    }

    if (JdbcSettings.INTEGRATED_SECURITY.is(extra, false)) {
      JdbcNativeUtil.logInfo("INTEGRATED SECURITY is on");
      enableIntegratedSecurity(driver, properties);
    }

    final List<JdbcSettings.PortForwarding> portForwardings = JdbcSettings.PORT_FORWARDINGS.get(extra);
    if (portForwardings != null) {
      setPortForwardings(properties, portForwardings);
    }

    return driver.connect(jdbcUrl, properties);
  }

  /**
   * The driver-manager level is always updated, even to null. For a non-null level, ".jdbc" and
   * ".client" are stripped from the end of the driver's package until neither matches:
   * "x.y.jdbc.client" loses ".client", then ".jdbc", and the level is set on "x.y". The props and
   * path parameters are unused here and available to overrides.
   */
  protected void setDriverLogLevel(Driver driver, Properties props, @Nullable Level level, @Nullable String path) {
    RemoteLogHelper.setDriverManagerLogLevel(level);
    if (level != null) {
      String driverClassPkg = driver.getClass().getPackage().getName();
      int length = driverClassPkg.length();
      while (true) {
        int newLength = length;
        newLength = trim(driverClassPkg, newLength, ".jdbc");
        newLength = trim(driverClassPkg, newLength, ".client");
        if (newLength == length) break;
        length = newLength;
      }
      RemoteLogHelper.setLogLevel(driverClassPkg.substring(0, length), level);
    }
  }

  /**
   * Properties already present are never overwritten. OFF is tested first because its intValue is
   * the largest possible and would otherwise land in the SEVERE bucket. Thresholds compare
   * intValue, so CONFIG (700, between FINE and INFO) maps to "5", and FINEST and ALL map to "6".
   */
  protected static void configureSimbaLogging(Properties props, Level level, String path) {
    if (level != null) {
      setIfEmpty(props, "LogLevel", level == Level.OFF ? "0" :
                                    level.intValue() >= Level.SEVERE.intValue() ? "2" :
                                    level.intValue() >= Level.WARNING.intValue() ? "3" :
                                    level.intValue() >= Level.INFO.intValue() ? "4" :
                                    level.intValue() >= Level.FINE.intValue() ? "5" :
                                    "6");
    }
    if (path != null) {
      setIfEmpty(props, "LogPath", path);
    }
  }

  /**
   * Returns length shortened by the suffix when s, cut at length, ends with it; regionMatches
   * returns false for a negative offset, so a suffix longer than the remaining prefix leaves
   * length unchanged.
   */
  private static int trim(String s, int length, String substring) {
    int sl = substring.length();
    if (s.regionMatches(length - sl, substring, 0, sl)) {
      return length - sl;
    }
    return length;
  }

  public void changeExpiredPassword(@NotNull Driver driver,
                                    String url,
                                    @NotNull Properties properties,
                                    @NotNull Map<String, Serializable> extra,
                                    @NotNull String newPassword) throws SQLException {
    throw new UnsupportedOperationException();
  }

  @Override
  public JdbcSettings.SslMode @Nullable("no support at all") [] supportedSslModes() {
    return JdbcSettings.SslMode.EMPTY_ARRAY;
  }

  protected void enableSsl(@NotNull Driver driver, @NotNull Properties properties, @NotNull JdbcSettings.SslMode sslMode) {
  }

  @Override
  public boolean supportsIntegratedSecurity() {
    return false;
  }

  @Override
  public boolean hasLazyConnection() {
    return false;
  }

  @Nullable
  protected Map<String, Serializable> getAdditionalProperties(@NotNull SQLException ex) {
    return null;
  }

  protected void enableIntegratedSecurity(@NotNull Driver d, @NotNull Properties p) {
  }

  protected void setPortForwardings(@NotNull Properties props, @NotNull List<JdbcSettings.PortForwarding> forwardings) {
  }

  /**
   * Only an absent key counts as empty: a key set to "" is kept. Both outcomes are logged, and the
   * return value tells whether the value was written.
   */
  protected static boolean setIfEmpty(@NotNull Properties props, @NotNull String key, @NotNull String value) {
    String propertyValue = props.getProperty(key);
    if (propertyValue != null) {
      JdbcNativeUtil.logInfo("Not setting `" + key + "` to `" + value + "` as it is set to `" + propertyValue + "`");
      return false;
    }
    JdbcNativeUtil.logInfo("Setting `" + key + "` to `" + value + "`");
    props.setProperty(key, value);
    return true;
  }

  /**
   * Matches against the fully qualified driver class name, so a package fragment matches as well
   * as a class name.
   */
  protected static boolean classNameContains(@NotNull Driver d, @NotNull String what) {
    String className = d.getClass().getName();
    return className.contains(what);
  }

  /**
   * Inner class, so each processor uses its own helper's getAdditionalProperties; when that
   * returns a map, the wrapper carries it and the original stack trace, otherwise the default
   * wrapper is used.
   */
  public class ExceptionProcessor extends JdbcRemoteObject.JdbcExceptionProcessor {
    @NotNull
    @Override
    protected SQLException createSqlExceptionWrapper(@NotNull SQLException ex, @Nullable Throwable wCause) {
      Map<String, Serializable> props = JdbcHelperImpl.this.getAdditionalProperties(ex);
      if (props != null) {
        SQLException wException = new SQLExceptionWithProperties(ex, wCause, props);
        wException.setStackTrace(ex.getStackTrace());
        return wException;
      }
      return super.createSqlExceptionWrapper(ex, wCause);
    }
  }

  /**
   * Null is ignored and any throwable from close is logged, never thrown, so callers can use this
   * in cleanup paths.
   */
  protected static void closeSafe(Connection c) {
    try {
      if (c != null) {
        c.close();
      }
    }
    catch (Throwable th) {
      JdbcNativeUtil.logWarn(null, th);
    }
  }

  /**
   * Compares helper's versions
   * Returns
   * <ul>
   *   <li>positive value if the argument helper is less than {@code this};</li>
   *   <li>zero if {@code this} equals to the argument helper or these helpers are uncomparable;</li>
   *   <li>negative value if the argument helper greater than {@code this}.</li>
   * </ul>
   *
   * @param other helper to compare
   * @return zero, positive or negative value as described
   */
  public int relOrder(JdbcHelperImpl other) {
    // The base always reports zero, so base helpers are never ordered against each other.
    return 0;
  }

  @Override
  @NotNull
  public Case getCaseMode(boolean sensitive,
                          boolean forceLower,
                          boolean forceUpper,
                          boolean asIs) {
    // Precedence is sensitive, then forceLower, then forceUpper: both force flags set gives LOWER,
    // and no flag set gives MIXED. asIs does not affect the base result.
    return sensitive ? Case.EXACT : forceLower ? Case.LOWER : forceUpper ? Case.UPPER : Case.MIXED;
  }

  public Class<?> classForName(String className) throws ClassNotFoundException {
    // Loads through the shared JDBC class loader, so driver classes not on the application class
    // path can be found.
    return ReflectionHelper.classForName(className, getJdbcClassLoader());
  }

  public ExceptionProcessor createExceptionProcessor() {
    return new ExceptionProcessor();
  }
}
