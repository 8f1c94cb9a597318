// Stand-in for the JavaScript plug-in's type system: a TypeScript type parameter used as a type (T), by its declaration's id.
package com.intellij.lang.javascript.psi.types.typescript;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSGenericParameterImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

public class TypeScriptGenericParameterImpl extends JSGenericParameterImpl {
  private final boolean myConst;

  public TypeScriptGenericParameterImpl(String genericId, JSTypeSource source, JSType constraintType, boolean isConst) {
    super(genericId, source, constraintType);
    myConst = isConst;
  }

  public String getGenericId() {
    return getName();
  }

  public boolean isConst() {
    return myConst;
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new TypeScriptGenericParameterImpl(getName(), source, getConstraintType(), myConst);
  }
}
