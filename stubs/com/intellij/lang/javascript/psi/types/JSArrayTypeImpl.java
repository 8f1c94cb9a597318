// Stand-in for the JavaScript plug-in's type system: the array of an element type (T[]).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;

public class JSArrayTypeImpl extends JSSimpleTypeBaseImpl implements JSArrayType {
  private final JSType myType;

  public JSArrayTypeImpl(JSType type, JSTypeSource source) {
    super(source);
    myType = type;
  }

  @Override
  public JSType getType() {
    return myType;
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return myType.getTypeText(format) + "[]";
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSArrayTypeImpl(myType, source);
  }

  @Override
  protected boolean isEquivalentToImpl(JSType type, ProcessingContext context, boolean allowResolve) {
    return type.getClass() == getClass() && myType.isEquivalentTo(((JSArrayTypeImpl)type).myType, context, allowResolve);
  }
}
