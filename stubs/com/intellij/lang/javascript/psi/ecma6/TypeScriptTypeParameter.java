// Stand-in for the JavaScript plug-in's PSI: a type parameter of a generic declaration (<T extends C = D>), known by its id.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface TypeScriptTypeParameter extends JSElement {
  /** The id that a call's type substitutor puts a type in for: here its name. */
  String getGenericId();
}
