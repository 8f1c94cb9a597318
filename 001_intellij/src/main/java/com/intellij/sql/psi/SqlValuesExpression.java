package com.intellij.sql.psi;

/** VALUES and its rows. */
public interface SqlValuesExpression extends SqlExpression {
}
