// Stand-in for the JavaScript plug-in's type evaluator: a call that a type is applied to (its return type is taken).
package com.intellij.lang.javascript.psi.resolve.context;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;

public final class JSApplyCallElement implements JSApplyContextElement {
  public static final JSApplyCallElement EMPTY = new JSApplyCallElement(null, JSExpression.EMPTY_ARRAY);

  /**
   * Both arguments are dropped here; the plug-in's element keeps them.
   */
  public JSApplyCallElement(JSExpression methodExpression, JSExpression[] arguments) {}

  public static JSApplyCallElement fromCall(JSCallExpression call) {
    return new JSApplyCallElement(call.getMethodExpression(), call.getArguments());
  }
}
