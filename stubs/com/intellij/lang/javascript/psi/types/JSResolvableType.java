// Stand-in for the JavaScript plug-in's type system: a type that names declarations it can be resolved to.
package com.intellij.lang.javascript.psi.types;

public interface JSResolvableType {
  JSResolvedTypeInfo resolveType();
}
