// Stand-in for the JavaScript plug-in's PSI: a declaration with a name in a namespace.
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.types.JSContext;

public interface JSElementBase extends JSNamedElement {
  /** The namespace the element is declared in. */
  JSNamespace getJSNamespace();

  default JSQualifiedName getNamespace() { return getJSNamespace().getQualifiedName(); }

  default JSContext getJSContext() { return JSContext.STATIC; }

  default boolean isNamespaceExplicitlyDeclared() { return false; }
}
