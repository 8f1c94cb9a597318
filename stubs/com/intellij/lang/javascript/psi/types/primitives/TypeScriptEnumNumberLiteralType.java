// Stand-in for the JavaScript plug-in's type system: a number-valued member of a TypeScript enum as a type (E.A).
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSNumberLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

public class TypeScriptEnumNumberLiteralType extends JSNumberLiteralTypeImpl {
  private final String myEnumName;
  private final String myFieldName;
  private final String myText;

  public TypeScriptEnumNumberLiteralType(double value, String enumName, String fieldName, JSTypeSource source, String text) {
    super(value, false, source, text);
    myEnumName = enumName;
    myFieldName = fieldName;
    myText = text;
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return myEnumName + "." + myFieldName;
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new TypeScriptEnumNumberLiteralType((Double)getLiteral(), myEnumName, myFieldName, source, myText);
  }
}
