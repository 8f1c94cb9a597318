package com.intellij.sql.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A query: its SELECT clause and the row type it gives. */
public interface SqlQueryExpression extends SqlExpression {
  /**
   * Null when the query has no SELECT clause of its own.
   */
  @Nullable
  SqlSelectClause getSelectClause();

  /** The columns of its rows, named as the SELECT clause names them. */
  @NotNull
  SqlType getDasType();
}
