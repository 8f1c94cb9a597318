// Stand-in for the JavaScript plug-in's type system: the named types with a meaning of their own; here `unknown` in
// TypeScript, the other names are plain named types.
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public final class JSSpecialNamedTypeImpl {
  private JSSpecialNamedTypeImpl() {}

  public static JSType getSpecialType(String typeString, JSTypeSource source, JSTypeContext typeContext, boolean autocompleteInPrimitives) {
    if (source.getLanguage() == JSTypeSource.SourceLanguage.TS && "unknown".equals(typeString) && typeContext == JSTypeContext.INSTANCE) {
      return JSUnknownType.TS_INSTANCE;
    }
    return null;
  }
}
