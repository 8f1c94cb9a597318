// Stand-in for the JavaScript plug-in's PSI element (Java, as the PsiElement it extends, so that Kotlin reads its name as a
// property too; no JavaScript parser is here).
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSElement extends PsiElement {
  /** The element's name; none unless it declares one. */
  default String getName() {
    return null;
  }
}
