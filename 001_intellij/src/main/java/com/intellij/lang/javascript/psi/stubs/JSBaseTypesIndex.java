/*
 * Registers a string-keyed stub index of JavaScript elements and supplies the key normalization
 * used for lookups in it. getTypeToSearchBaseTypes parses a type string, maps it to a qualified
 * name, and adds the static suffix for named types in a static context. It falls back to the raw
 * input string whenever parsing or naming fails.
 */
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.psi.stubs.StringStubIndexExtension;
import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;

public class JSBaseTypesIndex extends StringStubIndexExtension<JSElement> {
  public static final StubIndexKey<String, JSElement> KEY = StubIndexKey.createIndexKey("JS.base.types.index");
  private static final int VERSION = 1;

  @NotNull
  @Override
  public StubIndexKey<String, JSElement> getKey() {
    return KEY;
  }

  @Override
  public int getVersion() {
    // Adding VERSION to the inherited version means that raising VERSION changes the reported
    // index version, which makes the platform rebuild the stored index data.
    return super.getVersion() + VERSION;
  }

  @NotNull
  public static String getTypeToSearchBaseTypes(@NotNull String typeString) {
    JSType type = JSTypeUtils.createType(typeString, JSTypeSource.EMPTY_TS);

    if (type == null) return typeString;

    String result = JSTypeUtils.getQualifiedNameMatchingType(type, false);
    if (result != null && type instanceof JSNamedType && ((JSNamedType) type).isStaticOrInstance() == JSContext.STATIC) {
      result = JSNamedType.appendStaticSuffix(result);
    }
    return result != null ? result : typeString;
  }
}
