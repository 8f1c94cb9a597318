package com.intellij.sql.psi;

import com.intellij.psi.PsiLanguageInjectionHost;

import org.jetbrains.annotations.Nullable;

/** A string literal; its value is the text between the quotes, doubled quotes made single. */
public interface SqlStringLiteralExpression extends SqlLiteralExpression, PsiLanguageInjectionHost {
  /**
   * Null for text in neither quoted nor dollar-quoted form.
   */
  @Nullable
  String getValue();
}
