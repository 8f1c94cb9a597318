// Stand-in for the JavaScript plug-in's TypeScript generics: whether inferred generic arguments break their constraints; no
// constraint is checked here.
package com.intellij.lang.typescript.resolve;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.MultiMap;

public final class TypeScriptGenericTypesEvaluator {
  private static final TypeScriptGenericTypesEvaluator INSTANCE = new TypeScriptGenericTypesEvaluator();

  private TypeScriptGenericTypesEvaluator() {}

  public static TypeScriptGenericTypesEvaluator getInstance() {
    return INSTANCE;
  }

  /** The generic arguments of a call of the member: none are inferred here. */
  public com.intellij.lang.javascript.psi.types.JSTypeSubstitutor getTypeSubstitutorForMember(com.intellij.psi.PsiElement member,
                                                                                             com.intellij.psi.PsiElement location) {
    return com.intellij.lang.javascript.psi.types.JSTypeSubstitutor.EMPTY;
  }

  public static boolean hasGenericsCompatibilityErrors(MultiMap<String, JSType> mapping, ProcessingContext context, Object location) {
    return false;
  }
}
