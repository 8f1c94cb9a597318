// Stand-in for the JavaScript plug-in's type system: the `undefined` type.
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSSimpleTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.util.ProcessingContext;

public class JSUndefinedType extends JSSimpleTypeBaseImpl {
  public JSUndefinedType(JSTypeSource source) {
    super(source);
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return "undefined";
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSUndefinedType(source);
  }

  @Override
  protected boolean isEquivalentToImpl(JSType type, ProcessingContext context, boolean allowResolve) {
    return type instanceof JSUndefinedType;
  }
}
