// Stand-in for the JavaScript plug-in's type system: a visitor of a type and the types inside it.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public interface JSRecursiveTypeVisitor {
  default void visitJSType(JSType type) {
    type.acceptChildren(this);
  }

  default void visitJSTypeBaseImpl(JSTypeBaseImpl type) {
    visitJSType(type);
  }
}
