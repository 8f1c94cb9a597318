/*
 * Adapts the generic JDBC helper to the Trino driver. It recognizes the driver when its class name
 * contains the io.trino.jdbc. prefix, and the database when its product name matches "Trino". The
 * version is extracted with the default pattern. When SSL is enabled, it sets the driver's SSL,
 * verification and trust store properties from the chosen mode. It also reports no LIKE support
 * and reads time zone timestamps with an offset-aware getter.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.execution.rmi.ssl.SslTrustStore;
import com.intellij.openapi.util.text.StringUtilRt;

import java.sql.Connection;
import java.sql.Driver;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Extends {@link JdbcHelperImpl} with features specific to the Trino JDBC driver.
 */
public final class TrinoJdbcHelper extends JdbcHelperImpl {

  public TrinoJdbcHelper(@Nullable String version, @Nullable Connection connection) {
    super("TRINO", version, connection);
  }

  public TrinoJdbcHelper() {
    this(null, null);
  }

  @Override
  public boolean detect(@NotNull Driver driver, @Nullable String url) {
    return classNameContains(driver, "io.trino.jdbc.");
  }

  @Override
  @Nullable
  public JdbcHelperImpl detect(@Nullable Connection delegate, @Nullable String product,
                               @Nullable String productVer, @Nullable JdbcHelperImpl connectHelper) throws Exception {
    // A null return means the product name did not match "Trino".
    if (!JdbcNativeUtil.detectString(product, "Trino")) return null;
    JdbcNativeUtil.logInfo("getDatabaseProductName: " + product);
    return create(delegate, productVer);
  }

  @NotNull
  private static TrinoJdbcHelper create(@Nullable Connection delegate, @Nullable String productVer) {
    // Logs the raw version string before the default pattern extracts the version from it.
    JdbcNativeUtil.logInfo("getDatabaseProductVersion: " + productVer);
    return new TrinoJdbcHelper(extractVersion(productVer), delegate);
  }

  @Override
  protected void enableSsl(@NotNull Driver driver, @NotNull Properties properties, @NotNull JdbcSettings.SslMode sslMode) {
    setIfEmpty(properties, "SSL", "true");
    // Mode mapping: REQUIRE gives NONE, VERIFY_CA gives CA, and any other mode gives FULL.
    setIfEmpty(properties, "SSLVerification", sslMode == JdbcSettings.SslMode.REQUIRE ? "NONE" : sslMode == JdbcSettings.SslMode.VERIFY_CA ? "CA" : "FULL");

    // Trust store settings apply only to modes that verify. Their type comes from SslTrustStore,
    // and their path comes from the javax.net.ssl.trustStore system property, with an unset
    // property turned into an empty string.
    if (sslMode != JdbcSettings.SslMode.REQUIRE) {
      setIfEmpty(properties, "SSLTrustStoreType", SslTrustStore.getType());
      setIfEmpty(properties, "SSLTrustStorePath", StringUtilRt.notNullize(System.getProperty("javax.net.ssl.trustStore")));
    }
  }

  @Override
  @Nullable
  public String parseVersion(@Nullable String version) {
    return extractVersion(version);
  }

  @Nullable
  private static String extractVersion(@Nullable String str) {
    return JdbcNativeUtil.findVersion(str, JdbcNativeUtil.DEFAULT_VERSION_PATTERN);
  }

  @Override
  public JdbcHelperImpl create(@Nullable String version, @Nullable Connection connection) {
    return new TrinoJdbcHelper(version, connection);
  }

  @Override
  public JdbcHelper.LikeSupport getLikeSupport() {
    return JdbcHelper.LikeSupport.NONE;
  }

  @Nullable
  @Override
  protected TemporalGetter getTemporalGetter(@Nullable String typeName, int type) {
    // Case-sensitive prefix match; a null type name or any other type falls through to the
    // parent's getter choice.
    if (typeName != null && typeName.startsWith("timestamp with time zone")) {
      return OFFSET_TIMESTAMP_GETTER;
    }
    return super.getTemporalGetter(typeName, type);
  }
}
