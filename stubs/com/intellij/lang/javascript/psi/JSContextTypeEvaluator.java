// Stand-in for the JavaScript plug-in's contextual typing: a parameter's position, and a function type's parameter type at
// a position.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;
import java.util.List;

public final class JSContextTypeEvaluator {
  private JSContextTypeEvaluator() {}

  /** The parameter's index in its function's parameter list; -1 outside one. */
  public static int getParameterIndex(JSParameterListElement parameter) {
    PsiElement parent = parameter.getParent();
    if (!(parent instanceof JSParameterList)) return -1;
    return java.util.Arrays.asList(((JSParameterList)parent).getParameters()).indexOf(parameter);
  }

  /** The type of the function type's parameter at the index (the rest parameter's for the ones after it); none past them. */
  public static JSType getTypeByFunctionParamIndex(JSType type, int index) {
    if (!(type instanceof JSFunctionType)) return null;
    List<JSParameterTypeDecorator> parameters = ((JSFunctionType)type).getParameters();
    if (index < parameters.size()) return parameters.get(index).getSimpleType();
    if (!parameters.isEmpty() && parameters.get(parameters.size() - 1).isRest()) return parameters.get(parameters.size() - 1).getSimpleType();
    return null;
  }
}
