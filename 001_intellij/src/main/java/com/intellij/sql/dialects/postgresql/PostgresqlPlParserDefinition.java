package com.intellij.sql.dialects.postgresql;

import com.intellij.lang.PsiParser;
import com.intellij.openapi.project.Project;
import com.intellij.sql.psi.SqlCompositeElementType;

/** Hands the PL/pgSQL dialect (function bodies) the PostgreSQL lexer and the parser in PL mode (registered in META-INF/sql.xml). */
public class PostgresqlPlParserDefinition extends PostgresqlParserDefinition {
  public PostgresqlPlParserDefinition() {
    // PL files get their own file type, so they are never taken for PG_FILE.
    super(new SqlCompositeElementType("PG_PL_FILE"));
  }

  @Override
  public PsiParser createParser(Project project) {
    // The same parser in PL mode. The lexer comes from the superclass.
    return new PostgresqlParser(true);
  }
}
