// Stand-in for the JavaScript plug-in's type system: a string-valued member of a TypeScript enum as a type (E.A).
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

public class TypeScriptEnumStringLiteralType extends JSStringLiteralTypeImpl {
  private final String myEnumName;
  private final String myFieldName;

  public TypeScriptEnumStringLiteralType(String value, String enumName, String fieldName, JSTypeSource source) {
    super(value, false, source);
    myEnumName = enumName;
    myFieldName = fieldName;
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return myEnumName + "." + myFieldName;
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new TypeScriptEnumStringLiteralType((String)getLiteral(), myEnumName, myFieldName, source);
  }
}
