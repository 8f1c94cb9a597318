// Stand-in for the JavaScript plug-in's PSI: an element with a type (a variable's, a function's return type).
package com.intellij.lang.javascript.psi;

public interface JSTypeOwner extends JSElement {
  JSType getJSType();
}
