// Stand-in for the JavaScript plug-in's PSI: a dotted name (a.b.c) as its last part and its parent.
package com.intellij.lang.javascript.psi;

public interface JSQualifiedName {
  String getName();

  JSQualifiedName getParent();

  default String getQualifiedName() {
    JSQualifiedName parent = getParent();
    return parent == null ? getName() : parent.getQualifiedName() + "." + getName();
  }
}
