// Stand-in for the JavaScript plug-in's PSI: a call, a `new`, a tagged template or a pipe; its callee and arguments.
package com.intellij.lang.javascript.psi;

public interface JSCallLikeExpression extends JSExpression {
  JSExpression getMethodExpression();

  JSExpression[] getArguments();

  /**
   * Defaults to false in this stub; the plug-in's `new` expressions give true.
   */
  default boolean isNewExpression() { return false; }

  /** The parameter the first argument goes to (a tagged template's strings take the first). */
  default int getFirstArgumentIndex() { return 0; }

  default JSArgumentsHolder getArgumentList() { return null; }
}
