// Stand-in for the JavaScript plug-in's PSI: a `new` expression.
package com.intellij.lang.javascript.psi;

public interface JSNewExpression extends JSCallExpression {
  @Override
  default boolean isNewExpression() { return true; }
}
