package com.intellij.sql.psi;

/** A literal written as a keyword: NULL, TRUE, FALSE, CURRENT_DATE... */
public interface SqlSpecialLiteralExpression extends SqlLiteralExpression {
  /**
   * Tells the NULL literal from TRUE, FALSE and the other keyword literals.
   */
  boolean isNull();
}
