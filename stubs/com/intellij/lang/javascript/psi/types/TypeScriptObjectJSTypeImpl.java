// Stand-in for the JavaScript plug-in's type system: TypeScript's `object` (any non-primitive).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.primitives.JSObjectType;

public class TypeScriptObjectJSTypeImpl extends JSTextTypeBase implements JSObjectType {
  private final JSTypeContext myTypeContext;

  public TypeScriptObjectJSTypeImpl(JSTypeSource source, JSTypeContext typeContext) {
    super(source);
    myTypeContext = typeContext;
  }

  @Override
  public String getTypeText(TypeTextFormat format) { return "object"; }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) { return new TypeScriptObjectJSTypeImpl(source, myTypeContext); }
}
