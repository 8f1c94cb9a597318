// Stand-in for the JavaScript plug-in's PSI: a type parameter of a generic declaration (<const T extends C = D>), known by
// its id.
package com.intellij.lang.javascript.psi.ecma6;

public interface TypeScriptTypeParameter extends TypeScriptGenericOrMappedTypeParameter {
  /** The id that a call's type substitutor puts a type in for: here its name. */
  @Override
  String getGenericId();

  /** Whether it is declared `const`. */
  default boolean isConst() { return false; }
}
