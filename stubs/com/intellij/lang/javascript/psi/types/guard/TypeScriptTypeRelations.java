// Stand-in for the JavaScript plug-in's TypeScript type relations: exotic literal types (none are here) to their canonical type.
package com.intellij.lang.javascript.psi.types.guard;

import com.intellij.lang.javascript.psi.JSType;

public final class TypeScriptTypeRelations {
  private TypeScriptTypeRelations() {}

  /**
   * Returns the argument as is; the plug-in converts exotic literals.
   */
  public static JSType getCanonicalTypeForExoticLiterals(JSType type) {
    return type;
  }

  /** A union with `undefined` among its types. */
  public static boolean isUnionWithUndefinedType(JSType type) {
    return type instanceof com.intellij.lang.javascript.psi.types.JSUnionOrIntersectionType &&
           ((com.intellij.lang.javascript.psi.types.JSUnionOrIntersectionType)type).getTypes().stream()
             .anyMatch(t -> t instanceof com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType);
  }

  /** The type with its aliases expanded; no alias is resolved here, so the type. */
  public static JSType expandAndOptimizeTypeRecursive(JSType type, com.intellij.psi.PsiElement context) {
    return type;
  }
}
