// Stand-in for the JavaScript plug-in's PSI helpers: the element an expression initializes, and an element's name as
// written.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.psi.PsiElement;

public final class JSPsiImplUtils {
  private JSPsiImplUtils() {}

  /** The variable whose initializer the expression is; none otherwise ([skipParentheses] is not needed here). */
  public static PsiElement getInitializedElement(JSExpression expression, boolean skipParentheses) {
    PsiElement parent = expression.getParent();
    if (parent instanceof JSVariable && ((JSVariable)parent).getInitializerOrStub() == expression) return parent;
    return null;
  }

  /** The element's name; no computed property name (`[key]`) is evaluated here. */
  public static String getNameOrComputedPropertyName(JSNamedElement element, boolean allowReferences) {
    return element.getName();
  }

  /**
   * The function an element stands for: itself when it is one, else the function expression a variable is initialized
   * with; none otherwise ([place] and [allowGetters] are not needed here).
   */
  public static com.intellij.lang.javascript.psi.JSFunctionItem calculatePossibleFunction(PsiElement element, PsiElement place,
                                                                                          boolean allowGetters) {
    if (element instanceof com.intellij.lang.javascript.psi.JSFunctionItem) return (com.intellij.lang.javascript.psi.JSFunctionItem)element;
    if (element instanceof JSVariable &&
        ((JSVariable)element).getInitializerOrStub() instanceof com.intellij.lang.javascript.psi.JSFunctionItem) {
      return (com.intellij.lang.javascript.psi.JSFunctionItem)((JSVariable)element).getInitializerOrStub();
    }
    return null;
  }
}
