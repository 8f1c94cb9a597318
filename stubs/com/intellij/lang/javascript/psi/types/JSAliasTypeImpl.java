// Stand-in for the JavaScript plug-in's type system: a type alias (its name's type) standing for the type it names.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;

public class JSAliasTypeImpl extends JSSimpleTypeBaseImpl {
  private final JSType myAlias;
  private final JSType myOriginalType;

  public JSAliasTypeImpl(JSType alias, JSType originalType, JSTypeSource source) {
    super(source);
    myAlias = alias;
    myOriginalType = originalType;
  }

  /** Whether a type shown through an alias keeps the alias: unless what it stands for is an alias itself. */
  public static boolean shouldPreserveAlias(JSType type, JSType substituted) {
    return !(substituted instanceof JSAliasTypeImpl);
  }

  public JSType getAlias() {
    return myAlias;
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return myAlias.getTypeText(format);
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSAliasTypeImpl(myAlias, myOriginalType, source);
  }

  @Override
  protected boolean isEquivalentToImpl(JSType type, ProcessingContext context, boolean allowResolve) {
    return type instanceof JSAliasTypeImpl && myAlias.isEquivalentTo(((JSAliasTypeImpl)type).myAlias, context, allowResolve);
  }
}
