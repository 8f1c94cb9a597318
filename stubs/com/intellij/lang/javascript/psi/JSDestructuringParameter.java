// Stand-in for the JavaScript plug-in's PSI: a parameter written as a destructuring pattern ({a, b}).
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSDestructuringParameter extends JSParameter {
  /** The written type; none when there is no annotation. */
  default PsiElement getTypeElement() { return null; }
}
