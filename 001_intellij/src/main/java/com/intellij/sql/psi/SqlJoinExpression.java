package com.intellij.sql.psi;

import org.jetbrains.annotations.Nullable;

/** Two row sources joined: the kind of join is in its keywords, the condition follows ON. */
public interface SqlJoinExpression extends SqlExpression {
  @Nullable
  SqlExpression getLeft();

  @Nullable
  SqlExpression getRight();

  /**
   * Null for a join without ON; the cardinality analysis then gives nothing.
   */
  @Nullable
  SqlExpression getOnCondition();
}
