// Stand-in for the JavaScript plug-in's type system: a resolved type's name (its declarations are read by nothing here).
package com.intellij.lang.javascript.psi.types;

import com.intellij.psi.PsiElement;
import java.util.List;

public class JSResolvedTypeInfoImpl implements JSResolvedTypeInfo {
  private final String myName;

  public JSResolvedTypeInfoImpl(String name, List<? extends PsiElement> elements) {
    myName = name;
  }

  @Override public String getName() { return myName; }
}
