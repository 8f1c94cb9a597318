// Stand-in for the JavaScript plug-in's PSI: a prefix operator on an expression (-1, !a).
package com.intellij.lang.javascript.psi;

public interface JSPrefixExpression extends JSExpression {
  JSExpression getExpression();
}
