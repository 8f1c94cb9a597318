// Stand-in for the JavaScript plug-in's type system: what a type resolved to: its name.
package com.intellij.lang.javascript.psi.types;

public interface JSResolvedTypeInfo {
  String getName();
}
