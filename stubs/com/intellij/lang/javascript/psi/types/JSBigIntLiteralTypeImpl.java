// Stand-in for the JavaScript plug-in's type system: a bigint literal type (1n).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import java.math.BigInteger;

public class JSBigIntLiteralTypeImpl extends JSLiteralType {
  private final String myText;

  public JSBigIntLiteralTypeImpl(BigInteger value, boolean fresh, JSTypeSource source, String text) {
    super(value, fresh, source);
    myText = text;
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return myText + "n";
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSBigIntLiteralTypeImpl((BigInteger)getLiteral(), allowWidening(), source, myText);
  }
}
