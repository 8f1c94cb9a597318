package com.intellij.database.util;

import com.intellij.database.DbmsExtension;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;

public final class DbImplUtilCore {
  /** The JDBC helpers of the DBMSes; their jars go on the class path of the driver process. */
  public static final DbmsExtension<JdbcHelper> JDBC_HELPER_EP = new DbmsExtension<>("com.intellij.database.jdbcHelper");

  private DbImplUtilCore() {
  }
}
