package com.intellij.sql.inspections.dataflow.sql.problems;

/** What a nullability problem of SQL is. */
public abstract class SqlNullabilityProblemKind {
  /** An expression that is NULL whatever the rows hold: an operator over NULL. */
  public static final class NullExpression extends SqlNullabilityProblemKind {
    public static final NullExpression INSTANCE = new NullExpression();

    /**
     * Private, so INSTANCE stays the only NullExpression.
     */
    private NullExpression() {
    }
  }
}
