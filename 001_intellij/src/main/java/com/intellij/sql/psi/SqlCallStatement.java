package com.intellij.sql.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A call of a procedure (CALL, EXEC): the procedure and the argument expressions. */
public interface SqlCallStatement extends SqlStatement {
  @Nullable
  SqlReferenceExpression getCallableReference();

  /**
   * Empty, never null, for a call without arguments.
   */
  @NotNull
  List<SqlExpression> getArguments();
}
