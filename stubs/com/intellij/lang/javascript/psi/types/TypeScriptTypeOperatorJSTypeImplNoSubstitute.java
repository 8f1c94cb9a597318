// Stand-in for the JavaScript plug-in's type system: `keyof T` that the compiler resolved already.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public class TypeScriptTypeOperatorJSTypeImplNoSubstitute extends JSTextTypeBase {
  private final JSType myType;

  public TypeScriptTypeOperatorJSTypeImplNoSubstitute(JSType type, JSTypeSource source) {
    super(source);
    myType = type;
  }

  @Override
  public String getTypeText(TypeTextFormat format) { return "keyof " + text(myType, format); }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) { return new TypeScriptTypeOperatorJSTypeImplNoSubstitute(myType, source); }
}
