// Stand-in for the JavaScript plug-in's type system: a type parameter as a function type declares it
// (<const T extends C = D>), with its constraint and default computed when asked.
package com.intellij.lang.javascript.psi.types.typescript;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSSimpleTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.util.ProcessingContext;

public class TypeScriptGenericDeclarationTypeImpl extends JSSimpleTypeBaseImpl {
  private final String myGenericId;
  private final NotNullLazyValue<JSType> myConstraint;
  private final NotNullLazyValue<JSType> myDefault;
  private final boolean myConst;

  public TypeScriptGenericDeclarationTypeImpl(String genericId,
                                              NotNullLazyValue<JSType> constraint,
                                              NotNullLazyValue<JSType> defaultType,
                                              JSTypeSource source,
                                              boolean isConst) {
    super(source);
    myGenericId = genericId;
    myConstraint = constraint;
    myDefault = defaultType;
    myConst = isConst;
  }

  public JSType getConstraint() { return myConstraint == null ? null : myConstraint.getValue(); }

  @Override
  public String getTypeText(TypeTextFormat format) {
    JSType constraint = getConstraint();
    return (myConst ? "const " : "") + myGenericId + (constraint != null ? " extends " + constraint.getTypeText(format) : "");
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new TypeScriptGenericDeclarationTypeImpl(myGenericId, myConstraint, myDefault, source, myConst);
  }

  @Override
  protected boolean isEquivalentToImpl(JSType type, ProcessingContext context, boolean allowResolve) {
    return type instanceof TypeScriptGenericDeclarationTypeImpl && myGenericId.equals(((TypeScriptGenericDeclarationTypeImpl)type).myGenericId);
  }
}
