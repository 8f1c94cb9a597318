/*
 * Adapts the generic JDBC helper to the SQLite driver. It recognizes the driver by its class name
 * and the database by its product name, then builds a helper that carries the extracted version
 * and the connection. It adjusts type metadata: datetime is mapped to TIMESTAMP and bool or
 * boolean to BOOLEAN, odd length and scale values are normalized, and repeated spaces in type
 * names are collapsed. TIMESTAMP and DATE values are read as raw driver objects. After connecting,
 * it tries to register a REGEXP function through a shim unless the extra options disable it.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdba.jdbc.JdbcConnectionProvider;
import com.intellij.database.remote.jdba.jdbc.JdbcIntermediateFacade;
import com.intellij.database.remote.jdba.jdbc.dialects.SqliteExceptionRecognizer;
import com.intellij.database.remote.jdba.jdbc.dialects.SqliteIntermediateFacade;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.TypedKey;
import com.intellij.database.remote.jdbc.impl.ReflectionHelper;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extends {@link JdbcHelperImpl} with features specific to the SQLite JDBC driver.
 */
public final class SqliteJdbcHelper extends JdbcHelperImpl {
  /**
   * Matches runs of one or more spaces so column type names can be collapsed, e.g. "NUMERIC
   * (10)" becomes "NUMERIC (10)".
   */
  private static final Pattern SPACES_PATTERN = Pattern.compile(" +");
  /**
   * Key looked up in the connect extras; only an explicit FALSE skips REGEXP registration, so a
   * missing key leaves it on.
   */
  public static final TypedKey<Boolean> REGISTER_REGEXP = TypedKey.create("sqlite.register.regexp");

  public SqliteJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super("SQLITE", version, connection);
  }

  public SqliteJdbcHelper() {
    this(null, null);
  }

  @Override
  @Nullable
  public String parseVersion(@Nullable String version) {
    return extractVersion(version);
  }

  @Override
  public int fixJdbcType(@Nullable String typeName, @Nullable String clazz, int type) {
    // Case-insensitive match on the declared type name; a null or unmatched name falls through to
    // the parent mapping.
    if (typeName != null && "datetime".equalsIgnoreCase(typeName)) {
      return java.sql.Types.TIMESTAMP;
    } else if (typeName != null && ("bool".equalsIgnoreCase(typeName) || "boolean".equalsIgnoreCase(typeName))) {
      return java.sql.Types.BOOLEAN;
    }
    return super.fixJdbcType(typeName, clazz, type);
  }

  @Override
  public void adjustType(@NotNull Type e) {
    // A driver length of exactly 2000000000 is replaced with -1, which also exempts it from the
    // subtraction below.
    if (e.length == 2000000000) {
      e.length = -1;
    }
    // A scale of 10 is reset to 0 before the length adjustment, so it never reduces the length.
    if (e.scale == 10) {
      e.scale = 0;
    }
    // When both values are set, length loses the scale digits, e.g. length 12 and scale 2 give
    // length 10.
    if (e.length != -1 && e.scale != 0) {
      e.length -= e.scale;
    }
  }

  /**
   * Stateless getter shared through a single instance; it hands back whatever getObject returns.
   */
  private static class SqliteTemporalGetter implements TemporalGetter {

    final static TemporalGetter INSTANCE = new SqliteTemporalGetter();

    // Returns the value exactly as the driver provides it, without temporal conversion.
    @Override
    public Object get(@NotNull ResultSet set, @NotNull RemoteResultSet.DataRetrievingOptions options, int idx) throws SQLException {
      return set.getObject(idx);
    }
  }

  @Nullable
  @Override
  protected TemporalGetter getTemporalGetter(@Nullable String typeName, int type) {
    // TIMESTAMP and DATE columns skip temporal conversion; all other types use the parent's getter
    // choice.
    if (type == java.sql.Types.TIMESTAMP || type == java.sql.Types.DATE) {
      return SqliteTemporalGetter.INSTANCE;
    }
    return super.getTemporalGetter(typeName, type);
  }

  @Override
  public String getCatalogName(@NotNull ResultSetMetaData delegate, int column) throws SQLException {
    // Reports an empty catalog for every column, whatever the metadata says.
    return "";
  }

  @Override
  public String getColumnTypeName(@NotNull ResultSetMetaData delegate, int idx) throws SQLException {
    String typeName = super.getColumnTypeName(delegate, idx);
    // A null type name stays null instead of being passed to the matcher.
    return typeName != null ? SPACES_PATTERN.matcher(typeName).replaceAll(" ") : null;
  }

  @Override
  public JdbcHelperImpl create(@Nullable String version, @Nullable Connection connection) {
    return new SqliteJdbcHelper(version, connection);
  }

  @Override
  @NotNull
  public JdbcIntermediateFacade createFacade(@NotNull JdbcConnectionProvider ds) {
    return new SqliteIntermediateFacade(ds, SqliteExceptionRecognizer.INSTANCE, this);
  }

  @Override
  public JdbcHelper.LikeSupport getLikeSupport() {
    return JdbcHelper.LikeSupport.SELECTS_ONLY;
  }

  @Override
  @Nullable
  public JdbcHelperImpl detect(@Nullable Connection delegate, @Nullable String product, @Nullable String productVer,
                               @Nullable JdbcHelperImpl connectHelper) throws Exception {
    // A null return means the product name did not match "sqlite".
    if (!JdbcNativeUtil.detectString(product, "sqlite")) return null;
    JdbcNativeUtil.logInfo("getDatabaseProductName: " + product);

    // Resolves to the private static create below, which logs the raw version string and then
    // extracts the version from it.
    return create(delegate, productVer);
  }

  @Override
  public boolean detect(@NotNull Driver driver, @Nullable String url) {
    return classNameContains(driver, "org.sqlite.JDBC");
  }

  @Nullable
  @Override
  public Connection connect(@NotNull Driver driver, String url, @NotNull Properties properties, @NotNull Map<String, Serializable> extra) throws SQLException {
    Connection connection = super.connect(driver, url, properties, extra);
    // Boolean.FALSE.equals is false for a missing or null value, so registration runs unless the
    // option is exactly FALSE.
    if (!Boolean.FALSE.equals(REGISTER_REGEXP.get(extra))) {
      try {
        // the shim is invoked through the JDBC class loader
        ReflectionHelper.tryInvokeStaticMethod(getJdbcClassLoader(), "com.intellij.database.remote.jdbc.SqliteShim", "registerRegexp",
                                               new Class[]{Connection.class}, new Object[]{connection});
      }
      catch (Throwable e) {
        // Any Throwable from the reflective call is only logged, and the connection is still
        // returned.
        JdbcNativeUtil.logWarn("Failed to register REGEXP function", e);
      }
    }
    return connection;
  }

  @NotNull
  @Override
  public Case getCaseMode(boolean sensitive,
                          boolean forceLower,
                          boolean forceUpper,
                          boolean asIs) {
    // Case-sensitive with asIs yields MIXED; every other combination is decided by the parent.
    return sensitive && asIs ? Case.MIXED : super.getCaseMode(sensitive, forceLower,
                                                              forceUpper,
                                                              asIs);
  }

  @NotNull
  private static SqliteJdbcHelper create(@Nullable Connection delegate, @Nullable String productVer) throws Exception {
    JdbcNativeUtil.logInfo("getDatabaseProductVersion: " + productVer);

    return new SqliteJdbcHelper(extractVersion(productVer), delegate);
  }

  @Nullable
  public static String extractVersion(@Nullable String str) {
    // Public and static, so parseVersion and the detection path both use the same default version
    // pattern.
    return JdbcNativeUtil.findVersion(str, JdbcNativeUtil.DEFAULT_VERSION_PATTERN);
  }
}
