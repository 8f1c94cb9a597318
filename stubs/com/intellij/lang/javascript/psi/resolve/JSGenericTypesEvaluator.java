// Stand-in for the JavaScript plug-in's generics: the keys that an evaluation's context carries the inferred generics under.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.openapi.util.Key;

public final class JSGenericTypesEvaluator {
  public static final Key<JSGenericMappings> ourGenericArgumentsMapKey = Key.create("js.generic.arguments");
  public static final Key<Boolean> ourHadContravariantGenerics = Key.create("js.generic.contravariant");
  public static final Key<Boolean> ourSuspendGenericEvaluation = Key.create("js.generic.suspend");
  public static final Key<Object> genericParametersProvider = Key.create("js.generic.parameters.provider");

  private JSGenericTypesEvaluator() {}
}
