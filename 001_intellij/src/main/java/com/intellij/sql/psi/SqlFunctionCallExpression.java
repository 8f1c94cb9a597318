package com.intellij.sql.psi;

import com.intellij.sql.dialects.functions.SqlFunctionDefinition;

import org.jetbrains.annotations.Nullable;

/** A call of a function: its name and its arguments. */
public interface SqlFunctionCallExpression extends SqlExpression {
  /**
   * Name and argument list may both be null; callers check each before use.
   */
  @Nullable
  SqlReferenceExpression getNameElement();

  @Nullable
  SqlExpressionList getParameterList();

  /** The built-in function of the dialect it calls; null for another function. */
  @Nullable
  SqlFunctionDefinition getFunctionDefinition();
}
