package com.intellij.sql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/** What a reference resolves to: the definition of the object it names. */
public interface SqlResolveResult {
  /**
   * This is the only method, so Kotlin builds results as lambdas, as in resolveVisible.
   */
  @NotNull
  PsiElement getTargetSymbol();
}
