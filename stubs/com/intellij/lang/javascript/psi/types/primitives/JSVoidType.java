// Stand-in for the JavaScript plug-in's type system: the `void` type.
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

public class JSVoidType extends JSPrimitiveType {
  public JSVoidType(JSTypeSource source) {
    super("void", source);
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSVoidType(source);
  }
}
