// Stand-in for the JavaScript plug-in's type system: an array type (T[]), its element type.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public interface JSArrayType extends JSType {
  JSType getType();
}
