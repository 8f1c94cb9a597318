package com.intellij.sql.psi;

import com.intellij.psi.tree.IElementType;

/** The type of a composite SQL node: a statement, clause, expression or reference. */
public class SqlCompositeElementType extends IElementType {
  public SqlCompositeElementType(String debugName) {
    super(debugName);
  }
}
