// Stand-in for the JavaScript plug-in's PSI: a parenthesized expression.
package com.intellij.lang.javascript.psi;

public interface JSParenthesizedExpression extends JSExpression {
  JSExpression getInnerExpression();
}
