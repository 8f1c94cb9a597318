// Stand-in for the JavaScript plug-in's type system: the `undefined` type.
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

public class JSUndefinedType extends JSPrimitiveType {
  public JSUndefinedType(JSTypeSource source) {
    super("undefined", source);
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSUndefinedType(source);
  }
}
