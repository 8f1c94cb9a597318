// Stand-in for the JavaScript plug-in's type system: the `string` type.
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

public class JSStringType extends JSPrimitiveType {
  public JSStringType(JSTypeSource source) {
    super("string", source);
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSStringType(source);
  }
}
