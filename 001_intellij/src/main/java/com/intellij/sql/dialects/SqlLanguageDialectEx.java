package com.intellij.sql.dialects;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.util.DbSqlUtilCore;

import org.jetbrains.annotations.NotNull;

/** A dialect of the newer generation: it knows the DBMS it is the SQL of, through that DBMS's database dialect when it has one. */
public abstract class SqlLanguageDialectEx extends SqlLanguageDialect {
  protected SqlLanguageDialectEx(String id) {
    super(id);
  }

  /** The database dialect's DBMS, else the first DBMS whose SQL dialect this is. */
  @NotNull
  public Dbms getDbms() {
    DatabaseDialectEx databaseDialect = getDatabaseDialect();
    // The database dialect's DBMS comes first, and the search below is a fallback.
    if (databaseDialect != null) return databaseDialect.getDbms();
    for (Dbms dbms : Dbms.allValues()) {
      if (DbSqlUtilCore.getSqlDialect(dbms) == this) return dbms;
    }
    // Returns UNKNOWN rather than null, to keep the @NotNull promise.
    return Dbms.UNKNOWN;
  }
}
