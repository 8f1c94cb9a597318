package com.intellij.sql.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A parenthesized list of expressions: a row of VALUES, the arguments of a call. */
public interface SqlExpressionList extends SqlExpression {
  /**
   * Never null; a list with no expressions is empty.
   */
  @NotNull
  List<SqlExpression> getExpressionList();
}
