// Stand-in for the JavaScript plug-in's type system: TypeScript's `unique symbol`.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public class JSUniqueSymbolTypeImpl extends JSTextTypeBase {
  private final JSTypeContext myTypeContext;
  private final boolean myFresh;

  public JSUniqueSymbolTypeImpl(JSTypeSource source, JSTypeContext typeContext, boolean fresh) {
    super(source);
    myTypeContext = typeContext;
    myFresh = fresh;
  }

  @Override
  public String getTypeText(TypeTextFormat format) { return "unique symbol"; }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) { return new JSUniqueSymbolTypeImpl(source, myTypeContext, myFresh); }
}
