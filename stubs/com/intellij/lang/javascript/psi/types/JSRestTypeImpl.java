// Stand-in for the JavaScript plug-in's type system: the type of a rest parameter (...args: T[]), over the iterable it
// collects the arguments into.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;

public class JSRestTypeImpl extends JSSimpleTypeBaseImpl {
  private final JSType myIterableType;

  public JSRestTypeImpl(JSTypeSource source, JSType iterableType) {
    super(source);
    myIterableType = iterableType;
  }

  public JSType getIterableType() {
    return myIterableType;
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return "..." + myIterableType.getTypeText(format);
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSRestTypeImpl(source, myIterableType);
  }

  @Override
  protected boolean isEquivalentToImpl(JSType type, ProcessingContext context, boolean allowResolve) {
    return type instanceof JSRestTypeImpl && myIterableType.isEquivalentTo(((JSRestTypeImpl)type).myIterableType, context, allowResolve);
  }
}
