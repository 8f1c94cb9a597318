package com.intellij.sql.dialects;

import com.intellij.sql.psi.SqlFile;

/** Helpers the dialects share about the files they resolve in. */
public final class SqlDialectImplUtil {
  private SqlDialectImplUtil() {
  }

  /**
   * Whether the file's data source has a URL starting with {@code urlPrefix} and a user named {@code schemaName}.
   * A file is bound to no data source in this build, so none has.
   */
  public static boolean hasUserNameMatchingSchema(SqlFile file, String schemaName, String urlPrefix) {
    // The answer is false for every argument.
    return false;
  }
}
