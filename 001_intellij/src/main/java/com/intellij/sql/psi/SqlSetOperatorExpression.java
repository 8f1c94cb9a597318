package com.intellij.sql.psi;

/** Queries joined by UNION, INTERSECT or EXCEPT. */
public interface SqlSetOperatorExpression extends SqlExpression {
}
