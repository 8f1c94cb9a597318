// Stand-in for the JavaScript plug-in's PSI: an array literal.
package com.intellij.lang.javascript.psi;

public interface JSArrayLiteralExpression extends JSExpression {
  /**
   * Empty by default in this stub; the plug-in returns the literal's elements.
   */
  default JSExpression[] getExpressions() { return JSExpression.EMPTY_ARRAY; }
}
