// Stand-in for the JavaScript plug-in's PSI: an implicit function at a place in the code (a call signature of a callee's
// type), with the given parameters.
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementStructureImpl;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitFunctionImpl;
import com.intellij.psi.PsiElement;

public class JSLocalImplicitFunctionImpl extends JSImplicitFunctionImpl {
  public JSLocalImplicitFunctionImpl(String name, JSType returnType, PsiElement element, JSParameterTypeDecorator... parameters) {
    super(new JSImplicitElementStructureImpl(new JSImplicitElementImpl.Builder(name, element)), parameters, returnType);
  }
}
