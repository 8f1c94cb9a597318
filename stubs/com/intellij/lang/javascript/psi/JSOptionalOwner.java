// Stand-in for the JavaScript plug-in's PSI: a member that may be marked optional (name?).
package com.intellij.lang.javascript.psi;

public interface JSOptionalOwner extends JSElement {
  boolean isOptional();
}
