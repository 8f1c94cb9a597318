// Stand-in for the JavaScript plug-in's PSI: a property of an object pattern.
package com.intellij.lang.javascript.psi;

public interface JSDestructuringProperty extends JSNamedElement {
  boolean isRest();
}
