package com.intellij.sql.psi;

import org.jetbrains.annotations.Nullable;

/** A constraint defined on its own, and the table it belongs to. */
public interface SqlConstraintDefinition extends SqlElement {
  /**
   * May be null; callers check before resolving the owning table.
   */
  @Nullable
  SqlReferenceExpression getParentRef();
}
