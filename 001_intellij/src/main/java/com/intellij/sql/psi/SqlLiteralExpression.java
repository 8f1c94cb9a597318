package com.intellij.sql.psi;

/** A literal: a number, a string, a boolean or a keyword such as NULL. */
public interface SqlLiteralExpression extends SqlExpression {
}
