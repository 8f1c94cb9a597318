package com.intellij.sql.psi;

import org.jetbrains.annotations.Nullable;

/** RENAME [old] TO new: the object renamed, when the clause names it. */
public interface SqlRenameToClause extends SqlElement {
  /**
   * Null when the clause names only the new name.
   */
  @Nullable
  SqlReferenceExpression getTargetReference();
}
