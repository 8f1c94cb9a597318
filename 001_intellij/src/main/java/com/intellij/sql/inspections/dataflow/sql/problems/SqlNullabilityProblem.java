package com.intellij.sql.inspections.dataflow.sql.problems;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A nullability problem found at [anchor]; [dereferencedExpression] is the NULL it comes from, the anchor itself when it is one. */
public final class SqlNullabilityProblem<T extends PsiElement> {
  /**
   * Set once in the constructor and never changed.
   */
  private final SqlNullabilityProblemKind myKind;
  private final T myAnchor;
  private final PsiElement myDereferencedExpression;

  /**
   * The dereferenced expression may be null; for an operator over NULL the visitor passes the
   * anchor itself.
   */
  public SqlNullabilityProblem(@NotNull SqlNullabilityProblemKind kind, @NotNull T anchor, @Nullable PsiElement dereferencedExpression) {
    myKind = kind;
    myAnchor = anchor;
    myDereferencedExpression = dereferencedExpression;
  }

  public @NotNull SqlNullabilityProblemKind getKind() {
    return myKind;
  }

  public @NotNull T getAnchor() {
    return myAnchor;
  }

  public @Nullable PsiElement getDereferencedExpression() {
    return myDereferencedExpression;
  }
}
