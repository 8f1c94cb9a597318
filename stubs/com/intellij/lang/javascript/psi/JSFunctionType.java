// Stand-in for the JavaScript plug-in's type system: the type of a function.
package com.intellij.lang.javascript.psi;

public interface JSFunctionType extends JSType {
  JSType getReturnType();
}
