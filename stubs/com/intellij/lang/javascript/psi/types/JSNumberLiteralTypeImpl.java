// Stand-in for the JavaScript plug-in's type system: a number literal type (1, 2.5), with the text it was written as.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public class JSNumberLiteralTypeImpl extends JSLiteralType {
  private final String myText;

  public JSNumberLiteralTypeImpl(double value, boolean fresh, JSTypeSource source, String text) {
    super(value, fresh, source);
    myText = text;
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return myText != null ? myText : String.valueOf(getLiteral());
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSNumberLiteralTypeImpl((Double)getLiteral(), allowWidening(), source, myText);
  }
}
