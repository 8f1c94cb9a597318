// Stand-in for the JavaScript plug-in's type system: a parameter of a function type.
package com.intellij.lang.javascript.psi;

public interface JSParameterTypeDecorator extends JSParameterItem {
  /** Whether the optional mark was written, not only worked out. */
  default boolean isExplicitlyDeclared() { return true; }
}
