// Keywords that the dialect-independent code looks for in statements.
package com.intellij.sql.psi;

/**
 * Fields of an interface are implicitly public, static and final, so each token type is made once,
 * when the interface is initialized, and every reader of a field gets the same object.
 */
public interface SqlCommonKeywords {
  /**
   * Because each constant is made with new rather than looked up, it is an object of its own,
   * apart from any other token type with the same text.
   */
  SqlTokenType SQL_PACKAGE = new com.intellij.sql.psi.impl.SqlTokenType("PACKAGE");
  SqlTokenType SQL_REPLACE = new com.intellij.sql.psi.impl.SqlTokenType("REPLACE");
  SqlTokenType SQL_TYPE = new com.intellij.sql.psi.impl.SqlTokenType("TYPE");
  SqlTokenType SQL_UPDATE = new com.intellij.sql.psi.impl.SqlTokenType("UPDATE");
  SqlTokenType SQL_AS = new com.intellij.sql.psi.impl.SqlTokenType("AS");
  SqlTokenType SQL_CONSTRAINT = new com.intellij.sql.psi.impl.SqlTokenType("CONSTRAINT");
  SqlTokenType SQL_INSERT = new com.intellij.sql.psi.impl.SqlTokenType("INSERT");
  SqlTokenType SQL_DELETE = new com.intellij.sql.psi.impl.SqlTokenType("DELETE");
  SqlTokenType SQL_CASCADE = new com.intellij.sql.psi.impl.SqlTokenType("CASCADE");
  SqlTokenType SQL_RESTRICT = new com.intellij.sql.psi.impl.SqlTokenType("RESTRICT");
  SqlTokenType SQL_SET = new com.intellij.sql.psi.impl.SqlTokenType("SET");
  SqlTokenType SQL_DEFAULT = new com.intellij.sql.psi.impl.SqlTokenType("DEFAULT");
  SqlTokenType SQL_PRIMARY = new com.intellij.sql.psi.impl.SqlTokenType("PRIMARY");
  SqlTokenType SQL_UNIQUE = new com.intellij.sql.psi.impl.SqlTokenType("UNIQUE");
  SqlTokenType SQL_FOREIGN = new com.intellij.sql.psi.impl.SqlTokenType("FOREIGN");
  SqlTokenType SQL_CHECK = new com.intellij.sql.psi.impl.SqlTokenType("CHECK");
  SqlTokenType SQL_ON = new com.intellij.sql.psi.impl.SqlTokenType("ON");
}
