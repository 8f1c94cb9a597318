// Stand-in for the JavaScript plug-in's PSI of a function: the return type a function takes from the functions it overrides;
// no type is declared or inferred here.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSType;

public final class JSFunctionImpl {
  private JSFunctionImpl() {}

  public static JSType evaluateReturnTypeFromHierarchy(JSFunction function) {
    return null;
  }
}
