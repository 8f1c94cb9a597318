package com.intellij.sql.psi.impl;

/** A token of the SQL lexers: a keyword (named by its word), an operator or a literal kind. */
public class SqlTokenType extends com.intellij.sql.psi.SqlTokenType {
  /**
   * This only passes the debug name on; the subclass holds no state of its own.
   */
  public SqlTokenType(String debugName) {
    super(debugName);
  }
}
