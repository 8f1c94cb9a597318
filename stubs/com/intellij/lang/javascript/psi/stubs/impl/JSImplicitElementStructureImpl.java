// Stand-in for the JavaScript plug-in's PSI: what an implicit element is made of (its name and provider).
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.psi.PsiElement;

public class JSImplicitElementStructureImpl {
  private final JSImplicitElementImpl.Builder myBuilder;

  public JSImplicitElementStructureImpl(JSImplicitElementImpl.Builder builder) {
    myBuilder = builder;
  }

  public String getName() {
    return myBuilder.myName;
  }

  public PsiElement getProvider() {
    return myBuilder.myProvider;
  }
}
