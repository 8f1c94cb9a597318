package com.intellij.sql.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** SELECT and the expressions it gives. */
public interface SqlSelectClause extends SqlElement {
  /**
   * Never null; the query's row type takes its column names from these.
   */
  @NotNull
  List<SqlExpression> getExpressions();
}
