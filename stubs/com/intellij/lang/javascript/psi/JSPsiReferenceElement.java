// Stand-in for the JavaScript plug-in's PSI: an element that refers to a name, with the name's token.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSPsiReferenceElement extends JSElement {
  /** The name's token. */
  default PsiElement getReferenceNameElement() { return null; }
}
