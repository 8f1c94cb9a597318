// Stand-in for the JavaScript plug-in's type system: `true` or `false` as a type.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public class JSBooleanLiteralTypeImpl extends JSLiteralType {
  public JSBooleanLiteralTypeImpl(boolean value, boolean fresh, JSTypeSource source) {
    super(value, fresh, source);
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSBooleanLiteralTypeImpl((Boolean)getLiteral(), allowWidening(), source);
  }
}
