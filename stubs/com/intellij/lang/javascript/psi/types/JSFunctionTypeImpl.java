// Stand-in for the JavaScript plug-in's type system: a function type, its parameters and its return type.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;
import java.util.List;
import java.util.stream.Collectors;

public class JSFunctionTypeImpl extends JSSimpleTypeBaseImpl implements JSFunctionType {
  private final List<com.intellij.lang.javascript.psi.JSParameterTypeDecorator> myParameters;
  private final JSType myReturnType;

  public JSFunctionTypeImpl(JSTypeSource source, List<? extends com.intellij.lang.javascript.psi.JSParameterTypeDecorator> parameters,
                            JSType returnType) {
    super(source);
    myParameters = List.copyOf(parameters);
    myReturnType = returnType;
  }

  @Override
  public List<com.intellij.lang.javascript.psi.JSParameterTypeDecorator> getParameters() {
    return myParameters;
  }

  /** A record of one call signature: this function's. */
  @Override
  protected com.intellij.lang.javascript.psi.JSRecordType asRecordTypeNoCache() {
    return new JSRecordTypeImpl(getSource(), List.of(new com.intellij.lang.javascript.psi.types.recordImpl.CallSignatureImpl(false, this)));
  }

  @Override
  public JSType getReturnType() {
    return myReturnType;
  }

  /** `(a?: A, ...b: B) => R`: each parameter's rest and optional marks, name (`p` when it has none) and type. */
  @Override
  public String getTypeText(TypeTextFormat format) {
    return myParameters.stream().map(p -> (p.isRest() ? "..." : "") + TypeScriptJSFunctionTypeImpl.getParameterItemPresentableName(p) +
                                          (p.isOptional() ? "?" : "") + (p.getSimpleType() == null ? "" : ": " + p.getSimpleType().getTypeText(format)))
             .collect(Collectors.joining(", ", "(", ") => ")) + (myReturnType == null ? "void" : myReturnType.getTypeText(format));
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSFunctionTypeImpl(source, myParameters, myReturnType);
  }

  @Override
  protected boolean isEquivalentToImpl(JSType type, ProcessingContext context, boolean allowResolve) {
    return type instanceof JSFunctionTypeImpl && getTypeText(TypeTextFormat.CODE).equals(((JSFunctionTypeImpl)type).getTypeText(TypeTextFormat.CODE));
  }
}
