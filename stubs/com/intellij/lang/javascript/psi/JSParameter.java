// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): a function's parameter.
package com.intellij.lang.javascript.psi;

public interface JSParameter extends JSVariable, JSParameterListElement {
  /** The declared name (both a variable and a signature's parameter have one). */
  @Override
  String getName();

  /** The function the parameter is declared by (the parent of its parameter list). */
  default JSFunction getDeclaringFunction() {
    com.intellij.psi.PsiElement list = getParent();
    com.intellij.psi.PsiElement function = list == null ? null : list.getParent();
    return function instanceof JSFunction ? (JSFunction)function : null;
  }

  /** The default value's text when it is a literal or a reference (`= 1`, `= DEFAULT`); none otherwise. */
  default String getLiteralOrReferenceInitializerText() {
    JSExpression initializer = getInitializerOrStub();
    return initializer instanceof JSLiteralExpression || initializer instanceof JSReferenceExpression ? initializer.getText() : null;
  }
}
