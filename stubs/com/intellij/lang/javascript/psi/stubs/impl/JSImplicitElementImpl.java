// Stand-in for the JavaScript plug-in's PSI: an element declared without a declaration of its own; here only its builder
// (a name and the element that provides it), which implicit functions are made of.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.psi.PsiElement;

public class JSImplicitElementImpl {
  public static class Builder {
    final String myName;
    final PsiElement myProvider;

    public Builder(String name, PsiElement provider) {
      myName = name;
      myProvider = provider;
    }
  }
}
