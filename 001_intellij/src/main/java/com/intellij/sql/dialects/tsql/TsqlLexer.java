package com.intellij.sql.dialects.tsql;

import com.intellij.sql.psi.impl.lexer.SqlLexer;
import com.intellij.sql.psi.impl.lexer._TsqlLexer;

/** The T-SQL lexer: the T-SQL scanner with T-SQL keywords. */
public class TsqlLexer extends SqlLexer {
  static {
    // Runs once, when the class loads and before any lexer is made. TsqlDialect.INSTANCE must
    // already exist at that point.
    initTokensAndFunctions(TsqlTokens.class, TsqlReservedKeywords.class, TsqlOptionalKeywords.class, TsqlDialect.INSTANCE);
  }

  public TsqlLexer() {
    // Every lexer gets its own scanner, because a scanner keeps state while it scans.
    super(TsqlTokens.class, new _TsqlLexer());
  }
}
