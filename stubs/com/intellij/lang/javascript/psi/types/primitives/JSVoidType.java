// Stand-in for the JavaScript plug-in's type system: the `void` type.
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSSimpleTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.util.ProcessingContext;

public class JSVoidType extends JSSimpleTypeBaseImpl {
  public JSVoidType(JSTypeSource source) {
    super(source);
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return "void";
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSVoidType(source);
  }

  @Override
  protected boolean isEquivalentToImpl(JSType type, ProcessingContext context, boolean allowResolve) {
    return type instanceof JSVoidType;
  }
}
