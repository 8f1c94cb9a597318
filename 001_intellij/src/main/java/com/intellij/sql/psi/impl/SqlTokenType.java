package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;

/** A token of the SQL lexers: a keyword (named by its word), an operator or a literal kind. */
public class SqlTokenType extends IElementType {
  public SqlTokenType(String debugName) {
    super(debugName);
  }
}
