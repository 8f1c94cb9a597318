package com.intellij.sql.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An operator between two operands; the right one is missing in an incomplete text. */
public interface SqlBinaryExpression extends SqlOperatorExpression {
  @NotNull
  SqlExpression getLOperand();

  /**
   * Callers must handle a null right operand, as the evaluators do.
   */
  @Nullable
  SqlExpression getROperand();
}
