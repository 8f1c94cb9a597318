// Stand-in for the JavaScript plug-in's TypeScript type relations: exotic literal types (none are here) to their canonical type.
package com.intellij.lang.javascript.psi.types.guard;

import com.intellij.lang.javascript.psi.JSType;

public final class TypeScriptTypeRelations {
  private TypeScriptTypeRelations() {}

  public static JSType getCanonicalTypeForExoticLiterals(JSType type) {
    return type;
  }
}
