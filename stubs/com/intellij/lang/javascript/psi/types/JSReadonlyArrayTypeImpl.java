// Stand-in for the JavaScript plug-in's type system: a readonly array of an element type (readonly T[]).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public class JSReadonlyArrayTypeImpl extends JSArrayTypeImpl {
  public JSReadonlyArrayTypeImpl(JSType type, JSTypeSource source) {
    super(type, source);
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return "readonly " + super.getTypeText(format);
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSReadonlyArrayTypeImpl(getType(), source);
  }
}
