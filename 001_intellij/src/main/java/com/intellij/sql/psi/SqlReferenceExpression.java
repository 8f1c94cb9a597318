package com.intellij.sql.psi;

/** A reference to a named database object inside an expression. */
public interface SqlReferenceExpression extends SqlElement {
  SqlType getSqlType_2();
}
