// Stand-in for the JavaScript plug-in's PSI (no JavaScript parser is here): an expression.
package com.intellij.lang.javascript.psi;

public interface JSExpression extends JSElement {
  JSExpression[] EMPTY_ARRAY = new JSExpression[0];
}
