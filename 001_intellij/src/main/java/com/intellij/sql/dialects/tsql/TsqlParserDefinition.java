/*
 * Supplies T-SQL files their root type TSQL_FILE, a fresh TsqlLexer on each createLexer call and a
 * fresh TsqlParser on each createParser call.
 */
package com.intellij.sql.dialects.tsql;

import com.intellij.lexer.Lexer;
import com.intellij.lang.PsiParser;
import com.intellij.openapi.project.Project;
import com.intellij.sql.psi.SqlCompositeElementType;
import com.intellij.sql.psi.impl.SqlParserDefinition;

/** Hands the T-SQL dialect its lexer and parser (registered in META-INF/sql.xml). */
public class TsqlParserDefinition extends SqlParserDefinition {
  public TsqlParserDefinition() {
    // Each instance builds a new root type, so two definitions give roots that differ by identity
    // though they print alike.
    super(new SqlCompositeElementType("TSQL_FILE"));
  }

  @Override
  public Lexer createLexer(Project project) {
    return new TsqlLexer();
  }

  @Override
  public PsiParser createParser(Project project) {
    return new TsqlParser();
  }
}
