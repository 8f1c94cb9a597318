// Stand-in for the JavaScript plug-in's PSI: a call, its callee and arguments.
package com.intellij.lang.javascript.psi;

public interface JSCallExpression extends JSCallLikeExpression {
  /** The callee as the stub knows it; here the callee. */
  default JSExpression getStubSafeMethodExpression() { return getMethodExpression(); }
}
