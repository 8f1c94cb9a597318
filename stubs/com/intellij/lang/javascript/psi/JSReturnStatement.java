// Stand-in for the JavaScript plug-in's PSI: a return statement and its value.
package com.intellij.lang.javascript.psi;

public interface JSReturnStatement extends JSStatement {
  JSExpression getExpression();
}
