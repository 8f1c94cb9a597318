// Stand-in for the JavaScript plug-in's PSI of a parameter (no JavaScript parser is here): its type and rest mark.
package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.Nullable;

public interface JSParameterListElement extends com.intellij.psi.PsiElement, JSParameterItem {
  @Nullable JSType getType();

  @Override
  boolean isRest();

  @Override
  default @Nullable JSType getSimpleType() { return getType(); }
}
