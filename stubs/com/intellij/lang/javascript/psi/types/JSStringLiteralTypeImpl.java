// Stand-in for the JavaScript plug-in's type system: a string literal type ("a").
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public class JSStringLiteralTypeImpl extends JSLiteralType {
  public JSStringLiteralTypeImpl(String value, boolean fresh, JSTypeSource source) {
    super(value, fresh, source);
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return "\"" + getLiteral() + "\"";
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSStringLiteralTypeImpl((String)getLiteral(), allowWidening(), source);
  }
}
