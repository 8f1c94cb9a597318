package com.intellij.sql.psi;

import com.intellij.psi.tree.IElementType;

/** The type of a composite SQL node: a statement, clause, expression or reference. */
public class SqlCompositeElementType extends IElementType {
  public SqlCompositeElementType(String debugName) {
    super(debugName);
  }

  /** Whether [type] is this type or a dialect's type of the same generic name (PG_TYPE_ELEMENT of SQL_TYPE_ELEMENT). */
  public boolean contains(IElementType type) {
    // Text up to the first underscore is dropped from both names: PG_TYPE_ELEMENT and
    // SQL_TYPE_ELEMENT give TYPE_ELEMENT. A name without an underscore is compared whole.
    return type == this || type != null && type.toString().substring(type.toString().indexOf('_') + 1).equals(toString().substring(toString().indexOf('_') + 1));
  }
}
