// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): a function, a function expression and a function
// declaration, with the parts the code reads.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSFunction extends com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement, JSFunctionItem, JSTypeOwner {
  /** The body's block; an arrow function with an expression body has none. */
  PsiElement getBlock();

  default JSParameterList getParameterList() { return null; }

  default JSParameter[] getParameterVariables() {
    JSParameterList list = getParameterList();
    if (list == null) return new JSParameter[0];
    return java.util.Arrays.stream(list.getParameters()).filter(JSParameter.class::isInstance).toArray(JSParameter[]::new);
  }

  @Override
  default JSParameterItem[] getParameters() {
    JSParameterList list = getParameterList();
    return list == null ? JSParameterItem.EMPTY_ARRAY : list.getParameters();
  }

  @Override
  default String getQualifiedName() { return getName(); }

  default JSType getReturnType() { return null; }

  /** The written return type, null where none is written. */
  default PsiElement getReturnTypeElement() { return null; }

  @Override
  default JSType getJSType() { return getReturnType(); }

  default boolean isGetProperty() { return false; }

  default boolean isSetProperty() { return false; }

  default boolean isAsync() { return false; }

  default boolean isGenerator() { return false; }
}
