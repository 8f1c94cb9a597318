package com.intellij.sql.dialects.oracle;

import com.intellij.sql.psi.impl.SqlTokenType;

/** Tokens of Oracle's grammar that the dialect-independent code looks for; no Oracle lexer is in the repository to give them. */
public interface OraTypes {
  /** TYPE after %, as in {@code v emp.name%TYPE}. */
  SqlTokenType ORA_TYPE = new SqlTokenType("TYPE");
}
