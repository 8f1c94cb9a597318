// Stand-in for the JavaScript plug-in's type system: a conditional type (C extends E ? T : F) whose branches the compiler
// resolved already.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public class TypeScriptConditionalTypeJSTypeImplNoSubstitute extends JSTextTypeBase {
  private final JSType myCheckType;
  private final JSType myExtendsType;
  private final JSType myTrueType;
  private final JSType myFalseType;

  public TypeScriptConditionalTypeJSTypeImplNoSubstitute(JSTypeSource source, JSType checkType, JSType extendsType, JSType trueType, JSType falseType) {
    super(source);
    myCheckType = checkType;
    myExtendsType = extendsType;
    myTrueType = trueType;
    myFalseType = falseType;
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return text(myCheckType, format) + " extends " + text(myExtendsType, format) + " ? " + text(myTrueType, format) + " : " + text(myFalseType, format);
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new TypeScriptConditionalTypeJSTypeImplNoSubstitute(source, myCheckType, myExtendsType, myTrueType, myFalseType);
  }
}
