package com.intellij.database.util;

import com.intellij.database.DbmsExtension;
import com.intellij.database.psi.DbElement;
import com.intellij.database.remote.jdbc.helpers.JdbcHelper;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.Nullable;

public final class DbImplUtilCore {
  /** The JDBC helpers of the DBMSes; their jars go on the class path of the driver process. */
  public static final DbmsExtension<JdbcHelper> JDBC_HELPER_EP = new DbmsExtension<>("com.intellij.database.jdbcHelper");

  private DbImplUtilCore() {
  }

  /** The database object that the file is bound to; no file is bound to one here, for no model is loaded. */
  public static @Nullable DbElement findElement(Project project, VirtualFile file) {
    // Always null, so callers must handle a file with no bound object.
    return null;
  }
}
