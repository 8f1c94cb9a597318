// Stand-in for the JavaScript plug-in's type system: a type that names a namespace (a qualified name, static or instance).
package com.intellij.lang.javascript.psi;

public interface JSNamespace extends JSType {
  /** The namespace's qualified name, null for the top level or a type without one. */
  JSQualifiedName getQualifiedName();

  default boolean isLocal() { return false; }
}
