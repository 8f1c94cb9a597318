// Stand-in for the JavaScript plug-in's PSI: a function or a function's signature.
package com.intellij.lang.javascript.psi;

public interface JSFunctionItem extends JSElement {
  default JSParameterItem[] getParameters() { return JSParameterItem.EMPTY_ARRAY; }

  /** The dotted name it is known by; none for an anonymous one. */
  default String getQualifiedName() { return null; }

  /** Whether the body reads `arguments`, so more arguments than parameters may be passed. */
  default boolean isReferencesArguments() { return false; }

  default JSType getReturnType() { return null; }

  default boolean isGetProperty() { return false; }

  default boolean isSetProperty() { return false; }
}
