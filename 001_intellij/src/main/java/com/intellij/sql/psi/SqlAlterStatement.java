package com.intellij.sql.psi;

import org.jetbrains.annotations.Nullable;

/** An ALTER statement and the object it alters. */
public interface SqlAlterStatement extends SqlDdlStatement {
  /**
   * May be null; callers check before resolving the target.
   */
  @Nullable
  SqlReferenceExpression getAlterTargetReference();
}
