// Stand-in for the JavaScript plug-in's type system: TypeScript's polymorphic `this` type, over its class's type.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public class TypeScriptGenericThisTypeImpl extends JSTextTypeBase {
  private final JSType myType;

  public TypeScriptGenericThisTypeImpl(JSTypeSource source, JSType type) {
    super(source);
    myType = type;
  }


  @Override
  public String getTypeText(TypeTextFormat format) { return "this"; }

  @Override
  protected boolean isEquivalentToImpl(JSType type, com.intellij.util.ProcessingContext context, boolean allowResolve) {
    return type instanceof TypeScriptGenericThisTypeImpl && (myType == null ? ((TypeScriptGenericThisTypeImpl)type).myType == null
                                                                           : myType.isEquivalentTo(((TypeScriptGenericThisTypeImpl)type).myType, context, allowResolve));
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) { return new TypeScriptGenericThisTypeImpl(source, myType); }
}
