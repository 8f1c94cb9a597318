package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdbc.TypedKey;

import java.io.Serializable;
import java.util.List;
import java.util.logging.Level;

/** The keys of the extra settings that the IDE passes on connect. */
public final class JdbcSettings {
  /**
   * The names are the map keys, so they must stay distinct; two keys with one name would read the
   * same entry.
   */
  public static final TypedKey<SslMode> SSL_MODE = TypedKey.create("ssl.mode");
  public static final TypedKey<Level> LOG_LEVEL = TypedKey.create("log.level");
  public static final TypedKey<String> LOG_PATH = TypedKey.create("log.path");
  /** A java.util.logging configuration (logging.properties text) that the driver process reads. */
  public static final TypedKey<String> LOG_CONFIG = TypedKey.create("log.config");
  public static final TypedKey<Boolean> INTEGRATED_SECURITY = TypedKey.create("integrated.security");
  public static final TypedKey<List<PortForwarding>> PORT_FORWARDINGS = TypedKey.create("port.forwardings");

  private JdbcSettings() {
  }

  public enum SslMode {
    REQUIRE, VERIFY_CA, VERIFY_FULL;

    /**
     * A shared zero-length array, so a helper with no SSL modes to return allocates nothing.
     */
    public static final SslMode[] EMPTY_ARRAY = new SslMode[0];
  }

  /** A tunnel of the connection (an SSH port forwarding) that the driver must use. */
  public static final class PortForwarding implements Serializable {
  }
}
