package com.intellij.sql.psi;

/** An operator before or after one operand. */
public interface SqlUnaryExpression extends SqlOperatorExpression {
}
