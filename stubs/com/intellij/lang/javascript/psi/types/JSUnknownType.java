// Stand-in for the JavaScript plug-in's type system: TypeScript's `unknown`.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;

public class JSUnknownType extends JSSimpleTypeBaseImpl {
  public static final JSUnknownType TS_INSTANCE = new JSUnknownType(JSTypeSource.EMPTY_TS);

  protected JSUnknownType(JSTypeSource source) {
    super(source);
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return "unknown";
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSUnknownType(source);
  }

  @Override
  protected boolean isEquivalentToImpl(JSType type, ProcessingContext context, boolean allowResolve) {
    return type instanceof JSUnknownType;
  }
}
