// Stand-in for the platform's PsiReference: a reference in an element's text to what it names.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiReference {
  @NotNull
  PsiElement getElement();

  /** The element the reference names; none unless the reference finds one. */
  default @Nullable PsiElement resolve() {
    return null;
  }
}
