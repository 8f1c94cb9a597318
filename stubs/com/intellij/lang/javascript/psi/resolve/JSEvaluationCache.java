// Stand-in for the JavaScript plug-in's type evaluation cache: the type the plug-in's own evaluator gives an element; no
// evaluator runs here, the type an element declares is its type (JSTypeUtils.getTypeOfElement).
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.psi.PsiElement;

public final class JSEvaluationCache {
  private JSEvaluationCache() {}

  public static JSType getTypeFromEvaluator(PsiElement element) {
    return JSTypeUtils.getTypeOfElement(element);
  }
}
