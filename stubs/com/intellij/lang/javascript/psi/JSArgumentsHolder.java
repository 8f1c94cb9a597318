// Stand-in for the JavaScript plug-in's PSI: what holds a call's arguments (an argument list, a tagged template).
package com.intellij.lang.javascript.psi;

public interface JSArgumentsHolder extends JSElement {
  JSExpression[] getArguments();
}
