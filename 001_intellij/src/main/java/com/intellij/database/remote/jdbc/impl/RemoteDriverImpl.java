/*
 * Connects through the wrapped driver and returns the connection as an exported remote object
 * built by the chosen helper. The helpers are loaded once, in the constructor, and kept in
 * discovery order. That order decides ties: in both detection passes the first helper that answers
 * wins. All failures, including a null connection, leave through the plain exception processor.
 */
package com.intellij.database.remote.jdbc.impl;

import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.RemoteDriver;
import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;
import com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The driver of the remote process. The helpers (services of {@link JdbcHelperImpl} on the class path) are asked
 * twice: which one connects, by the driver and URL, and which one serves the connection, by the database's product
 * name and version. A database that none of them knows is served by the generic helper.
 */
public class RemoteDriverImpl extends JdbcRemoteObject implements RemoteDriver {
  private final Driver myDriver;
  private final List<JdbcHelperImpl> myHelpers = new ArrayList<>();

  protected RemoteDriverImpl(@NotNull Driver driver) {
    super(new JdbcExceptionProcessor());
    myDriver = driver;
    // The service lookup uses this class's own loader, so only helpers visible to it are found.
    // The list does not change after construction.
    for (JdbcHelperImpl helper : ServiceLoader.load(JdbcHelperImpl.class, RemoteDriverImpl.class.getClassLoader())) {
      myHelpers.add(helper);
    }
  }

  @NotNull
  public static RemoteDriverImpl wrap(@NotNull Driver driver) {
    return new RemoteDriverImpl(driver);
  }

  @Override
  public String getCastToClassName() {
    return Driver.class.getName();
  }

  @Override
  public RemoteConnection connect(String url, Properties info, Map<String, Serializable> extra) throws RemoteException, SQLException {
    try {
      // The fallback is an unknown helper with no version or connection. It is used to connect
      // when no helper claims the driver and URL.
      JdbcHelperImpl connectHelper = new UnknownJdbcHelper(null, null);
      for (JdbcHelperImpl helper : myHelpers) {
        if (helper.detect(myDriver, url)) {
          connectHelper = helper;
          break;
        }
      }
      // Null info and extra are replaced by empty ones, so the helper never receives null for
      // them.
      Connection connection = connectHelper.connect(myDriver, url, info == null ? new Properties() : info,
                                                    extra == null ? Collections.emptyMap() : extra);
      // A null connection becomes an SQLException naming the driver class and the URL, rather than
      // a wrapper over nothing.
      if (connection == null) throw new SQLException("The driver " + myDriver.getClass().getName() + " does not accept the URL " + url);
      // When the metadata is null, product and version are both null, and detection still runs
      // with them.
      DatabaseMetaData metaData = JdbcNativeUtil.computeSafe(connection::getMetaData);
      String product = metaData == null ? null : JdbcNativeUtil.computeSafe(metaData::getDatabaseProductName);
      String version = metaData == null ? null : JdbcNativeUtil.computeSafe(metaData::getDatabaseProductVersion);
      JdbcHelperImpl helper = null;
      for (JdbcHelperImpl h : myHelpers) {
        // The connect helper is passed as the default argument, and a null answer moves on to the
        // next helper.
        helper = h.detect(connection, product, version, connectHelper);
        if (helper != null) break;
      }
      // Unlike the connect fallback, this helper carries the version and the connection it serves.
      if (helper == null) helper = new UnknownJdbcHelper(version, connection);
      return export(helper.wrap(connection));
    }
    catch (Exception e) {
      throw rethrowException(e);
    }
  }

  /** The helper of a database that no helper detects: the base behaviour. */
  private static final class UnknownJdbcHelper extends JdbcHelperImpl {
    UnknownJdbcHelper(@Nullable String version, @Nullable Connection connection) {
      super(UNKNOWN, version, connection);
    }

    @Override
    public JdbcHelperImpl detect(@Nullable Connection connection, @Nullable String product, @Nullable String version,
                                 @Nullable JdbcHelperImpl def) {
      // It never claims a connection, so it is only reached as the fallback.
      return null;
    }

    @Override
    public JdbcHelperImpl create(@Nullable String version, @Nullable Connection connection) {
      return new UnknownJdbcHelper(version, connection);
    }

    @Override
    public @Nullable String parseVersion(@Nullable String version) {
      return JdbcNativeUtil.findVersion(version, JdbcNativeUtil.DEFAULT_VERSION_PATTERN);
    }
  }
}
