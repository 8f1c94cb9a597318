// Stand-in for the JavaScript plug-in's PSI: a for-in or for-of loop.
package com.intellij.lang.javascript.psi;

public interface JSForInStatement extends JSStatement {
  JSExpression getCollectionExpression();

  JSStatement getBody();
}
