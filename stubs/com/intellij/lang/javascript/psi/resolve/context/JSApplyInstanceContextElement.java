// Stand-in for the JavaScript plug-in's type evaluator: a `new` expression that a type is applied to (its instance is taken).
package com.intellij.lang.javascript.psi.resolve.context;

import com.intellij.lang.javascript.psi.JSNewExpression;

public final class JSApplyInstanceContextElement implements JSApplyContextElement {
  /**
   * The expression is dropped here; the plug-in's element keeps it.
   */
  public JSApplyInstanceContextElement(JSNewExpression newExpression) {}
}
