// Stand-in for the JavaScript plug-in's type system: an indexed access type (T[K]) that the compiler resolved already.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public class TypeScriptIndexedAccessJSTypeImplNoSubstitute extends JSTextTypeBase {
  private final JSType myObjectType;
  private final JSType myIndexType;

  public TypeScriptIndexedAccessJSTypeImplNoSubstitute(JSType objectType, JSType indexType, JSTypeSource source) {
    super(source);
    myObjectType = objectType;
    myIndexType = indexType;
  }

  @Override
  public String getTypeText(TypeTextFormat format) { return text(myObjectType, format) + "[" + text(myIndexType, format) + "]"; }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) { return new TypeScriptIndexedAccessJSTypeImplNoSubstitute(myObjectType, myIndexType, source); }
}
