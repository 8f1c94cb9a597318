// Stand-in for the JavaScript plug-in's PSI: a function declared without a declaration of its own (a call signature's
// function, a class's default constructor): its name, parameters and return type.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.JSParameterItem;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.FakePsiElement;

public class JSImplicitFunctionImpl extends FakePsiElement implements JSFunctionItem {
  private final JSImplicitElementStructureImpl myStructure;
  private final JSParameterItem[] myParameters;
  private final JSType myReturnType;

  public JSImplicitFunctionImpl(JSImplicitElementStructureImpl structure, JSParameterItem[] parameters, JSType returnType) {
    myStructure = structure;
    myParameters = parameters;
    myReturnType = returnType;
  }

  @Override
  public String getName() {
    return myStructure.getName();
  }

  @Override
  public PsiElement getParent() {
    return myStructure.getProvider();
  }

  @Override
  public JSParameterItem[] getParameters() {
    return myParameters;
  }

  public JSType getReturnType() {
    return myReturnType;
  }
}
