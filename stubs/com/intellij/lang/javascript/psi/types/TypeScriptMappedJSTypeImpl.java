// Stand-in for the JavaScript plug-in's type system: a mapped type ({readonly [K in C as N]?: R}).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public class TypeScriptMappedJSTypeImpl extends JSTextTypeBase {
  private final boolean myReadonly, myOptional, myMinusReadonly, myMinusOptional;
  private final String myGenericId;
  private final JSType myParameterType, myResultType, myNameType;

  public TypeScriptMappedJSTypeImpl(JSTypeSource source, boolean readonly, boolean optional, boolean minusReadonly, boolean minusOptional,
                                    String genericId, JSType parameterType, JSType resultType, JSType nameType) {
    super(source);
    myReadonly = readonly;
    myOptional = optional;
    myMinusReadonly = minusReadonly;
    myMinusOptional = minusOptional;
    myGenericId = genericId;
    myParameterType = parameterType;
    myResultType = resultType;
    myNameType = nameType;
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return "{" + (myReadonly ? (myMinusReadonly ? "-" : "") + "readonly " : "") + "[" + myGenericId + " in " + text(myParameterType, format) +
           (myNameType != null ? " as " + text(myNameType, format) : "") + "]" + (myOptional ? (myMinusOptional ? "-" : "") + "?" : "") +
           ": " + text(myResultType, format) + "}";
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new TypeScriptMappedJSTypeImpl(source, myReadonly, myOptional, myMinusReadonly, myMinusOptional, myGenericId, myParameterType,
                                          myResultType, myNameType);
  }
}
