// Stand-in for the JavaScript plug-in's type system: the type of calling a type (its return type, evaluated on demand).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;

public class JSApplyCallType extends JSSimpleTypeBaseImpl implements JSCodeBasedType {
  private final JSType myBaseType;

  public JSApplyCallType(JSType baseType, JSTypeSource source) {
    super(source);
    myBaseType = baseType;
  }

  public JSType getBaseType() {
    return myBaseType;
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return "any";
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSApplyCallType(myBaseType, source);
  }

  @Override
  protected boolean isEquivalentToImpl(JSType type, ProcessingContext context, boolean allowResolve) {
    return type instanceof JSApplyCallType && myBaseType.isEquivalentTo(((JSApplyCallType)type).myBaseType, context, allowResolve);
  }
}
