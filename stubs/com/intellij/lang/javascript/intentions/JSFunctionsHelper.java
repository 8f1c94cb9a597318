// Stand-in for the JavaScript plug-in's function helpers: a function's body moved into a block (no PSI is rewritten here: the
// block is given back).
package com.intellij.lang.javascript.intentions;

import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSStatement;

public final class JSFunctionsHelper {
  private JSFunctionsHelper() {}

  public static JSStatement moveFunctionBody(JSFunction function, JSBlockStatement target) {
    return target;
  }
}
