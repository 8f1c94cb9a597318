package com.intellij.sql.psi;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Nullable;

/** An expression of an operator and its operands. */
public interface SqlOperatorExpression extends SqlExpression {
  /** The token of the operator; null when it is a keyword such as AND. */
  @Nullable
  IElementType getOpSign();
}
