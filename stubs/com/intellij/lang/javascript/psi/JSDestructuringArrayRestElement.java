// Stand-in for the JavaScript plug-in's PSI: the rest element of an array pattern (...rest).
package com.intellij.lang.javascript.psi;

public interface JSDestructuringArrayRestElement extends JSElement {
}
