// Stand-in for the JavaScript plug-in's TypeScript generics: whether inferred generic arguments break their constraints; no
// constraint is checked here.
package com.intellij.lang.typescript.resolve;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.MultiMap;

public final class TypeScriptGenericTypesEvaluator {
  private TypeScriptGenericTypesEvaluator() {}

  public static boolean hasGenericsCompatibilityErrors(MultiMap<String, JSType> mapping, ProcessingContext context, Object location) {
    return false;
  }
}
