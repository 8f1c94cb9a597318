// Stand-in for the JavaScript plug-in's type evaluator: an element of an array pattern that a type is applied to.
package com.intellij.lang.javascript.psi.resolve.context;

import com.intellij.lang.javascript.psi.JSDestructuringArray;
import com.intellij.psi.PsiElement;

public final class JSApplyIndexedAccessElement implements JSApplyContextElement {
  private final JSDestructuringArray myDestructuringArray;
  private final PsiElement myArrayElement;

  public JSApplyIndexedAccessElement(JSDestructuringArray destructuringArray, PsiElement arrayElement) {
    myDestructuringArray = destructuringArray;
    myArrayElement = arrayElement;
  }

  public JSDestructuringArray getDestructuringArray() { return myDestructuringArray; }

  public PsiElement getArrayElement() { return myArrayElement; }
}
