package com.intellij.sql.dialects.sqlserver;

import com.intellij.lang.PsiBuilder;
import com.intellij.sql.dialects.SqlGeneratedParserUtil;
import com.intellij.sql.psi.impl.parser.SqlParser;

/** The T-SQL grammar's runtime: the shared SQL one, plus terms (as after TOP). */
public class TsqlGeneratedParserUtil extends SqlGeneratedParserUtil {
  public static boolean parseTerm(PsiBuilder builder, int level) {
    SqlParser parser = sqlParser(builder);
    // Also fails, reporting <term> as expected, when no SQL parser is attached to the builder.
    return expected(builder, parser != null && parser.parseTerm(), "<term>");
  }
}
