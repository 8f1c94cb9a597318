// Stand-in for the JavaScript plug-in's type system: the type of a function.
package com.intellij.lang.javascript.psi;

public interface JSFunctionType extends JSType {
  JSType getReturnType();

  default java.util.List<JSParameterTypeDecorator> getParameters() { return java.util.Collections.emptyList(); }

  /** The function the type was made from; none for a written type. */
  default JSFunctionItem getSourceFunctionItem() { return null; }

  /** The same function type with other parameters. */
  default JSFunctionType copyWithParameters(java.util.List<? extends JSParameterTypeDecorator> parameters) { return this; }
}
