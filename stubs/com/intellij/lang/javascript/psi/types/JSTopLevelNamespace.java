// Stand-in for the JavaScript plug-in's type system: the namespace of the top level (no qualified name).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;

public class JSTopLevelNamespace extends JSNamedType {
  private final boolean myLocal;

  public JSTopLevelNamespace(JSTypeSource source, boolean isLocal, JSContext context) {
    super(source, JSTypeContext.fromJSContext(context));
    myLocal = isLocal;
  }

  @Override
  public String getTypeText(TypeTextFormat format) {
    return "";
  }

  @Override
  public JSQualifiedName getQualifiedName() {
    return null;
  }

  @Override
  public boolean isLocal() {
    return myLocal;
  }

  @Override
  public JSNamespace copyWithTypeContext(JSTypeContext typeContext) {
    return new JSTopLevelNamespace(getSource(), myLocal, typeContext.toJSContext());
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSTopLevelNamespace(source, myLocal, getJSContext());
  }

  @Override
  protected boolean isEquivalentToImpl(JSType type, ProcessingContext context, boolean allowResolve) {
    return type instanceof JSTopLevelNamespace && getTypeContext() == ((JSTopLevelNamespace)type).getTypeContext();
  }
}
