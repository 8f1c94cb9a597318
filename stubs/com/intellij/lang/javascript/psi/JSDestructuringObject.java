// Stand-in for the JavaScript plug-in's PSI: an object pattern ({a, b: c, ...rest}).
package com.intellij.lang.javascript.psi;

public interface JSDestructuringObject extends JSElement {
  JSDestructuringProperty[] getProperties();
}
