// Stand-in for the JavaScript plug-in's type system: a spread entry of a tuple ([a, ...T]), over the spread type.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;

public class JSSpreadType extends JSSimpleTypeBaseImpl {
  private final JSType myInnerType;

  public JSSpreadType(JSTypeSource source, JSType innerType) {
    super(source);
    myInnerType = innerType;
  }

  public JSType getInnerType() {
    return myInnerType;
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return "..." + myInnerType.getTypeText(format);
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSSpreadType(source, myInnerType);
  }

  @Override
  protected boolean isEquivalentToImpl(JSType type, ProcessingContext context, boolean allowResolve) {
    return type instanceof JSSpreadType && myInnerType.isEquivalentTo(((JSSpreadType)type).myInnerType, context, allowResolve);
  }
}
