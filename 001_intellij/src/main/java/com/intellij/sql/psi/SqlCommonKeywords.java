// Keywords that the dialect-independent code looks for in statements.
package com.intellij.sql.psi;

public interface SqlCommonKeywords {
  SqlTokenType SQL_PACKAGE = new com.intellij.sql.psi.impl.SqlTokenType("PACKAGE");
  SqlTokenType SQL_REPLACE = new com.intellij.sql.psi.impl.SqlTokenType("REPLACE");
  SqlTokenType SQL_TYPE = new com.intellij.sql.psi.impl.SqlTokenType("TYPE");
  SqlTokenType SQL_UPDATE = new com.intellij.sql.psi.impl.SqlTokenType("UPDATE");
}
