// Stand-in for the JavaScript plug-in's type system: a resolved type's name and declarations.
package com.intellij.lang.javascript.psi.types;

import com.intellij.psi.PsiElement;
import java.util.List;

public class JSResolvedTypeInfoImpl implements JSResolvedTypeInfo {
  private final String myName;
  private final List<? extends PsiElement> myElements;

  public JSResolvedTypeInfoImpl(String name, List<? extends PsiElement> elements) {
    myName = name;
    myElements = elements;
  }

  @Override public String getName() { return myName; }

  @Override public List<? extends PsiElement> getElements() { return myElements; }
}
