// Stand-in for the JavaScript plug-in's PSI: a type parameter of a generic or of a mapped type, known by its id.
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSElement;

public interface TypeScriptGenericOrMappedTypeParameter extends JSElement {
  String getGenericId();

  /** The constraint written (T extends C, K in C). */
  JSTypeDeclaration getTypeElement();
}
