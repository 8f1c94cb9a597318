// Stand-in for the JavaScript plug-in's type system: the base of the stand-in types made of other types, which compare by
// their class and the text they write.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;

public abstract class JSTextTypeBase extends JSSimpleTypeBaseImpl {
  protected JSTextTypeBase(JSTypeSource source) {
    super(source);
  }

  protected static String text(JSType type, TypeTextFormat format) {
    return type == null ? "any" : type.getTypeText(format);
  }

  @Override
  protected boolean isEquivalentToImpl(JSType type, ProcessingContext context, boolean allowResolve) {
    return type.getClass() == getClass() && getTypeText(TypeTextFormat.CODE).equals(type.getTypeText(TypeTextFormat.CODE));
  }

  @Override
  protected int hashCodeImpl() {
    return getTypeText(TypeTextFormat.CODE).hashCode();
  }
}
