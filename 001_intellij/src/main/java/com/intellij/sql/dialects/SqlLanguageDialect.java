package com.intellij.sql.dialects;

import com.intellij.database.Dbms;
import com.intellij.database.dialects.DatabaseDialectEx;
import com.intellij.database.util.DbSqlUtilCore;
import com.intellij.lang.Language;
import com.intellij.persistence.database.psi.DbElementType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.functions.SqlFunctionDefinition;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.SqlFile;
import com.intellij.sql.psi.SqlType;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/** An SQL dialect as a language: its keywords, reserved words, functions and operators, and how it resolves special names. */
public abstract class SqlLanguageDialect extends Language {
  /** Standard SQL: names quoted with double quotes; no parser of its own. */
  private static final SqlLanguageDialect ISO_DIALECT = new SqlLanguageDialect("SQL92") {
  };

  protected SqlLanguageDialect(String id) {
    super(id);
  }

  /** The dialect of SQL text whose own dialect is not known. */
  public static SqlLanguageDialect getIsoDialect() {
    // The same instance each time, so dialects can be compared with ==.
    return ISO_DIALECT;
  }

  /** The database dialect of the DBMS whose SQL this is; null for SQL of no DBMS. */
  public @Nullable DatabaseDialectEx getDatabaseDialect() {
    // The first DBMS whose SQL dialect is this instance. The returned dialect gives only that
    // DBMS.
    for (Dbms dbms : Dbms.allValues()) {
      if (DbSqlUtilCore.getSqlDialect(dbms) == this) return () -> dbms;
    }
    return null;
  }

  /**
   * The defaults below reserve nothing, allow every operator and know no functions, keywords or
   * special names.
   */
  public boolean isReservedKeyword(IElementType tokenType) {
    return false;
  }

  public Map<String, SqlFunctionDefinition> getSupportedFunctions() {
    return Collections.emptyMap();
  }

  public boolean isOperatorSupported(IElementType op) {
    return true;
  }

  /** The dialect's keywords in lower case. */
  public Set<String> getKeywords() {
    return Collections.emptySet();
  }

  public SqlType getReservedEntityType(String name, Set<DbElementType> expectedTypes, SqlElement element) {
    return SqlType.UNKNOWN;
  }

  public void addReservedEntityTargets(String name, Collection<PsiElement> result, SqlElement element) {
  }

  public boolean isImportedAtPlace(SqlFile sqlFile, DbElementType definitionType, String qName, PsiElement place) {
    return false;
  }
}
