// Stand-in for the JavaScript plug-in's PSI: an element with a type written in code (a: T, function f(): T).
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSTypeDeclarationOwner extends JSElement {
  PsiElement getTypeElement();
}
