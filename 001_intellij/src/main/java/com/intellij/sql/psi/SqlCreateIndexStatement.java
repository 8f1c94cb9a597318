package com.intellij.sql.psi;

import org.jetbrains.annotations.Nullable;

/** A CREATE INDEX statement; its target is the indexed table. */
public interface SqlCreateIndexStatement extends SqlCreateStatement {
  /**
   * May be null; callers check before resolving the indexed table.
   */
  @Nullable
  SqlReferenceExpression getTargetReference();
}
