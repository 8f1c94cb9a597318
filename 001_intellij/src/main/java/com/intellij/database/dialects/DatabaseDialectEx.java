package com.intellij.database.dialects;

import com.intellij.database.Dbms;
import com.intellij.database.util.Version;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What the tools know of a DBMS beside its SQL: its DBMS and how its version text reads. */
public interface DatabaseDialectEx {
  @NotNull
  Dbms getDbms();

  /** The family of the DBMS: the DBMS itself, whose checks (isTransactSql, isPostgres, ...) take in its family. */
  @NotNull
  default Dbms getFamilyId() {
    // A product of a family overrides this with the family's DBMS.
    return getDbms();
  }

  /** Reads the version a server reports. */
  interface VersionParser {
    /**
     * May return null.
     */
    @Nullable
    Version parse(@NotNull String text);
  }

  /** The parser of the server's version text; null for the generic reading. */
  @Nullable
  default VersionParser getVersionParser() {
    // Null means the generic reading is used.
    return null;
  }
}
