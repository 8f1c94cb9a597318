/*
 * Supplies PostgreSQL files their root type PG_FILE, a lexer and a parser, with a fresh lexer and
 * parser on each call. The public constructor passes its own root type to the protected one, which
 * PostgresqlPlParserDefinition calls with PG_PL_FILE while keeping this lexer.
 */
package com.intellij.sql.dialects.postgresql;

import com.intellij.lexer.Lexer;
import com.intellij.lang.PsiParser;
import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlCompositeElementType;
import com.intellij.sql.psi.impl.SqlParserDefinition;

/** Hands the PostgreSQL dialect its lexer and parser (registered in META-INF/sql.xml). */
public class PostgresqlParserDefinition extends SqlParserDefinition {
  public PostgresqlParserDefinition() {
    this(new SqlCompositeElementType("PG_FILE"));
  }

  protected PostgresqlParserDefinition(IElementType fileType) {
    super(fileType);
  }

  @Override
  public Lexer createLexer(Project project) {
    return new PostgresqlLexer();
  }

  @Override
  public PsiParser createParser(Project project) {
    // The flag is false here; PostgresqlPlParserDefinition overrides this method to pass true.
    return new PostgresqlParser(false);
  }
}
