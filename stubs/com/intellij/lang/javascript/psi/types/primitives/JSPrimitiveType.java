// Stand-in for the JavaScript plug-in's type system: a primitive type (string, number, boolean, bigint, symbol, void,
// undefined, null, never), written as its name.
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSSimpleTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.util.ProcessingContext;

public class JSPrimitiveType extends JSSimpleTypeBaseImpl {
  private final String myName;

  public JSPrimitiveType(String name, JSTypeSource source) {
    super(source);
    myName = name;
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return myName;
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSPrimitiveType(myName, source);
  }

  @Override
  protected boolean isEquivalentToImpl(JSType type, ProcessingContext context, boolean allowResolve) {
    return type instanceof JSPrimitiveType && myName.equals(((JSPrimitiveType)type).myName);
  }

  @Override
  protected int hashCodeImpl() {
    return myName.hashCode();
  }
}
