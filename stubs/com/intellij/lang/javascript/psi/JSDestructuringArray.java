// Stand-in for the JavaScript plug-in's PSI: an array pattern ([a, b, ...rest]).
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSDestructuringArray extends JSElement {
  PsiElement[] getElements();

  JSDestructuringArrayRestElement getRestElement();
}
