package com.intellij.sql.psi;

import com.intellij.psi.tree.IElementType;

/** A token of the SQL lexers, as the dialect-independent code names it; the lexers' tokens are {@code impl.SqlTokenType}s. */
public class SqlTokenType extends IElementType {
  /**
   * The debug name is what IElementType.toString gives back.
   */
  public SqlTokenType(String debugName) {
    super(debugName);
  }
}
