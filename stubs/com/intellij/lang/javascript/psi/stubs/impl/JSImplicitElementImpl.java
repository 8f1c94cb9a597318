// Stand-in for the JavaScript plug-in's PSI: an element declared without a declaration of its own, built by name and the
// element that provides it.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.FakePsiElement;

public class JSImplicitElementImpl extends FakePsiElement implements JSImplicitElement {
  private final String myName;
  private final PsiElement myProvider;

  public JSImplicitElementImpl(Builder builder) {
    myName = builder.myName;
    myProvider = builder.myProvider;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public PsiElement getParent() {
    return myProvider;
  }

  public static class Builder {
    final String myName;
    final PsiElement myProvider;

    public Builder(String name, PsiElement provider) {
      myName = name;
      myProvider = provider;
    }

    public JSImplicitElementImpl toImplicitElement() {
      return new JSImplicitElementImpl(this);
    }
  }
}
