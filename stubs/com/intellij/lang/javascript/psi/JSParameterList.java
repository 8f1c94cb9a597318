// Stand-in for the JavaScript plug-in's PSI: a function's parameters.
package com.intellij.lang.javascript.psi;

public interface JSParameterList extends JSElement {
  JSParameterListElement[] getParameters();
}
